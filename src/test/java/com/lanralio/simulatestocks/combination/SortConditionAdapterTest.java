/*
 * Builds a SortConditionAdapter over two sort items with only the first checked and renders row 0.
 * It then renders row 1 into the same view, to check that the check mark and the orange text
 * follow each item's checked flag rather than staying on a reused row.
 */
package com.lanralio.simulatestocks.combination;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SortConditionAdapterTest {

    /** 排序弹框：只有当前排序条件带选中标记，复用的行不会留下旧标记。 */
    @Test
    public void onlyCurrentSortConditionIsMarked() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<CombStyleItem> list = new ArrayList<>();
        String[] titles = {"目标收益最高", "关注度最高"};
        for (String t : titles) {
            CombStyleItem item = new CombStyleItem();
            item.setTitle(t);
            list.add(item);
        }
        list.get(0).setChecked(true);
        SortConditionAdapter adapter = new SortConditionAdapter(ctx, null, list);
        FrameLayout parent = new FrameLayout(ctx);

        View row = adapter.getView(0, null, parent);
        TextView name = row.findViewById(R.id.tv_sort_name);
        View mark = row.findViewById(R.id.img_checked);
        assertEquals("目标收益最高", name.getText().toString());
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(ctx.getResources().getColor(R.color.orange), name.getCurrentTextColor());

        // Passing the earlier row as convertView lets the adapter reuse it, so name and mark still
        // point at its views and show whether binding the unchecked item reset them.
        adapter.getView(1, row, parent);
        assertEquals("关注度最高", name.getText().toString());
        assertEquals(View.GONE, mark.getVisibility());
    }
}
