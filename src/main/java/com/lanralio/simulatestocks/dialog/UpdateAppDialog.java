/*
 * Shows a full-screen, non-cancelable prompt announcing a new app version, with the version number
 * and an HTML-rendered change description. Callers supply the version, message, force flag and the
 * confirm click handler through setUpdateInfo, then call show. Show fills the views only after
 * super.show() has created them in onCreate. The later button just dismisses, but it is hidden
 * when the force flag is "Y", leaving only the confirm button.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

public class UpdateAppDialog extends Dialog {
    private TextView tvVersion, tvMessage;
    private Button btnOk , btnLater;
    /**
     * isForceUpdate is a string flag; only "Y" in either case counts as forced.
     */
    private String strVersion, strMsg, isForceUpdate;
    private View.OnClickListener listener;
    private FragmentActivity context;

    public UpdateAppDialog(FragmentActivity context) {
		super(context);
		this.context = context;
		initConfig();
	}

	protected UpdateAppDialog(FragmentActivity context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initConfig();

	}

	public UpdateAppDialog(FragmentActivity context, int theme) {
		super(context, theme);
		this.context = context;
		initConfig();
	}

	private void initConfig() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		setContentView(R.layout.dialog_update_app);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Both dimensions are set to the display size, so the dialog covers the whole screen.
		p.width = (int) (d.getWidth());
		p.height = (int) (d.getHeight());
		getWindow().setAttributes(p); // 设置生效
        setCanceledOnTouchOutside(false);
        setCancelable(false);

		findView();
	}

	private void findView() {
		btnOk = (Button) findViewById(R.id.btn_confirm);
        btnLater = ( Button ) findViewById( R.id.btn_later );
        // Dismisses without notifying anyone, since no callback is given for this button.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvMessage = (TextView) findViewById(R.id.tv_update_msg);
	}


	/**
	 * 设置软件升级需要加载的数据
	 * 
	 * @param version
	 *            版本号
	 * @param message
	 *            升级描述
	 * @param isForceUpdate
	 *            是否强制更新
	 * @param listener
	 *            单击事件
	 */

	public void setUpdateInfo(String version, String message,
			String isForceUpdate, android.view.View.OnClickListener listener) {
		this.strVersion = version;
		this.strMsg = message;
		this.isForceUpdate = isForceUpdate;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (!TextUtils.isEmpty(strMsg)) {
			// The message goes through Html.fromHtml, so the "<br />" becomes a line break and any
			// markup in strMsg is rendered.
			CharSequence msg = Html.fromHtml("更新内容：<br />\t" + strMsg);
			tvMessage.setText(msg);
		}
		if (!TextUtils.isEmpty(strVersion)) {
			tvVersion.setText("版本号："+strVersion);
		}
		// Hiding the later button on a forced update leaves no way to close the dialog except
		// through the confirm handler, because canceling is disabled.
		if (!TextUtils.isEmpty(isForceUpdate)
				&& "Y".equalsIgnoreCase(isForceUpdate)) {


            btnLater.setVisibility(View.GONE);

		}
		// The confirm button gets no handler unless one was supplied, and the dialog never
		// dismisses itself on confirm, so any closing is up to the listener.
		if (null != listener) {
			btnOk.setOnClickListener(listener);
		}

	}

}
