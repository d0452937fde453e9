/*
 * Shows a full-width modal confirmation for subscribing to a simulated-trading portfolio, listing
 * running days, current profit, target profit and subscription fee. Callers pass the four values
 * as strings through setSubscribeCombInfo, register a DialogCalbackListener, then call show. Show
 * runs super.show() first, which creates the dialog and binds its views in onCreate, and only then
 * copies the stored strings into those views, so the info must be set before show. Either button
 * notifies the listener if one is set and then dismisses. Back presses and outside touches cannot
 * close the dialog.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.util.StringUtil;

/***
 * 模拟盘购买组合提示框
 */
public class SubscribeCombDialog extends Dialog implements
        View.OnClickListener {

    private TextView btnConfirm, btnCancel;
    private TextView tvRunDay, tvCurrentProfit, tvTargetProfit, tvSubscribeFee;
    private DialogCalbackListener listener;
    private Activity context;

    /**
     * Raw display strings held until show; for days, current profit and target profit, an empty
     * value or the text "null" is shown as "---".
     */
    private String runningTime, curProfit, targetProfit, subscribeFee;
    public SubscribeCombDialog(Activity context) {
		super(context);
		this.context = context;
		initConfig();
	}

	protected SubscribeCombDialog(Activity context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initConfig();

	}

	public SubscribeCombDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		initConfig();
	}

    private void initConfig() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_subscribe_comb);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is forced to the activity's screen width; the height keeps the MATCH_PARENT
        // set just above.
        p.width = (int) (d.getWidth());
        getWindow().setAttributes(p); // 设置生效
        // Together these leave the two buttons as the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findView();
    }

    /**
     * Must run after setContentView, since findViewById returns views from the inflated layout;
     * both buttons are plain TextViews here.
     */
    private void findView() {
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvRunDay = (TextView) findViewById(R.id.tv_runday);
        tvCurrentProfit = (TextView) findViewById(R.id.tv_currentprofit);
        tvTargetProfit = (TextView) findViewById(R.id.tv_target_profit);
        tvSubscribeFee = (TextView) findViewById(R.id.tv_subscrip_fee);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    /**
     *
     * 设置要订阅的组合信息
     *
     * @param runningTime
     *            运行天数
     * @param prifit
     *            当前收益
     * @param targetProfit
     *            目标收益
     * @param subscribeFee
     *            订阅费用
     */
    public void setSubscribeCombInfo(String runningTime, String prifit, String targetProfit, String subscribeFee) {
        // Only stores the values; nothing changes on screen until the next call to show.
        this.runningTime = runningTime;
        this.curProfit = prifit;
        this.targetProfit = targetProfit;
        this.subscribeFee = subscribeFee;

    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(runningTime) && !"null".equalsIgnoreCase(runningTime)) {

            tvRunDay.setText( runningTime + "天");
        }else{
            tvRunDay.setText( "---" );
        }
        if (!TextUtils.isEmpty(curProfit) && !"null".equalsIgnoreCase(curProfit)) {

            // True only when the sole minus sign is the first character: "-3.5%" turns green,
            // "3.5%" turns red, and "-3-1" (last minus at index 2) also turns red.
            if(curProfit.lastIndexOf("-")==0){
                tvCurrentProfit.setTextColor(context.getResources()
                        .getColor(R.color.green));
            }else{
                tvCurrentProfit.setTextColor(context.getResources().getColor(R.color.text_red));
            }

            tvCurrentProfit.setText( curProfit );

        }else{
            tvCurrentProfit.setText( "---" );
        }

        if (!TextUtils.isEmpty(targetProfit) && !"null".equalsIgnoreCase(targetProfit)) {

            // The target is formatted with the integer pattern "#0" and then given a percent sign.
            tvTargetProfit.setText( StringUtil.formatValue( targetProfit,"#0")+"%");
        }else{
            tvTargetProfit.setText("---");
        }

        // With no else branch, an empty or "null" fee leaves the fee view's existing text
        // unchanged.
        if (!TextUtils.isEmpty(subscribeFee) && !"null".equalsIgnoreCase(subscribeFee)) {
            float money = StringUtil.parseFloat(subscribeFee, 0f);
            // A fee that parses to zero or less, including the 0f passed as default, is labelled
            // free; otherwise it is shown with two decimals and the currency unit.
            if (money>0){
                tvSubscribeFee.setText(StringUtil.formatValue(money,"#0.00")  + "元");
            }else{
                tvSubscribeFee.setText("免费");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        switch (v.getId()) {

            case R.id.btn_cancel:
                // 取消
                if (null != listener) {
                    listener.cancel();
                }
                dismiss();
                break;

            case R.id.btn_confirm:
                // 确认支付
                if (null != listener) {
                    listener.confirm();
                }
                dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * May be left unset; the buttons then only dismiss the dialog.
     */
    public void setDialogListener(DialogCalbackListener listener) {
        this.listener = listener;
    }

    public interface DialogCalbackListener {
        /**
         * 取消操作
         */
        void cancel();

        /**
         * 确定操作
         */
        void confirm();

    }

}
