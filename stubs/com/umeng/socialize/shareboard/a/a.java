/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves: its share board, the class that the first commit's b.java (same package) needs.
 * It shows a plain dialog at the bottom of the screen with one button per entry added through
 * ShareAction.addButton, labelled by the string resource named by the entry's word (the word
 * itself when there is none) with the drawable named by its icon above it when there is one.
 * Each button gets a b, which dismisses the board (field c) and, when the network is up
 * (checked with field b, the Context), hands the click to the ShareBoardlistener through
 * access$5400. It shares nothing itself.
 */
package com.umeng.socialize.shareboard.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class a {

    /** 面板所在的 Context。 */
    final Context b;

    /** 分享面板。 */
    final Dialog c;

    private final ShareBoardlistener d;

    public a(Context context, List<SnsPlatform> platforms, ShareBoardlistener listener) {
        this.b = context;
        this.d = listener;
        this.c = new Dialog(context);
        c.requestWindowFeature(Window.FEATURE_NO_TITLE);
        c.setCanceledOnTouchOutside(true);

        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(Color.WHITE);
        board.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("分享到");
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(16);
        title.setPadding(0, 0, 0, pad);
        board.addView(title);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (SnsPlatform platform : platforms) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.BLACK);
            item.setTextSize(13);
            item.setPadding(0, pad / 2, 0, pad / 2);
            item.setText(label(context, platform.mShowWord));
            int icon = resource(context, platform.mIcon, "drawable");
            if (icon == 0) {
                icon = resource(context, platform.mIcon, "mipmap");
            }
            if (icon != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            item.setOnClickListener(new b(this, platform));
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        board.addView(row);
        c.setContentView(board);

        Window window = c.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** 显示分享面板。 */
    public void show() {
        c.show();
    }

    private static int resource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static String label(Context context, String word) {
        int id = resource(context, word, "string");
        return id != 0 ? context.getString(id) : word;
    }

    /** 把面板上的点击交给 ShareBoardlistener。 */
    private void a(SnsPlatform platform, SHARE_MEDIA share_media) {
        d.onclick(platform, share_media);
    }

    /** b 调用的入口（b 不能直接调用私有方法 a）。 */
    static void access$5400(a board, SnsPlatform platform, SHARE_MEDIA share_media) {
        board.a(platform, share_media);
    }
}
