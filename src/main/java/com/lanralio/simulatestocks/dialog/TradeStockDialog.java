/*
 * Shows a full-width modal asking the user to confirm a simulated buy or sell of one stock,
 * listing its code, name, price and quantity. Callers pass the trade through setDatas, register a
 * DialogCalbackListener, then call show. Show first lets super.show() create the dialog and bind
 * the views in onCreate, then writes the stored values into them. The type flag chooses the title
 * and the confirm-button wording. Either button reports to the listener if one is set and then
 * dismisses; back presses and outside touches cannot close it.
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
import android.widget.Button;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

/***
 * 确认股市交易的提示框
 */
public class TradeStockDialog extends Dialog implements
        View.OnClickListener {

    private Button btnConfirm, btnCancel;
    private TextView tvCode, tvName, tvPrice, tvCount, tvTitle;
    private DialogCalbackListener listener;
    private Activity context;
    private String stockCode, stockName, price, count; // 要交易的股票代码、股票名称、股票交易单价、股票数量
    /**
     * Defaults to buy when setDatas is never called; only 0 and 1 change the labels in show, so
     * any other value leaves the layout's own text.
     */
    private int type = 1; // 交易类型 1 :买入 0：卖出
    public TradeStockDialog(Activity context) {
		super(context);
		this.context = context;
		initConfig();
	}

	protected TradeStockDialog(Activity context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initConfig();

	}

	public TradeStockDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		initConfig();
	}

    private void initConfig() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is why it is the first step after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_confirm_trade);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the window to the activity's screen width; the height stays at the
        // MATCH_PARENT set above.
        p.width = (int) (d.getWidth());
        getWindow().setAttributes(p); // 设置生效
        // Blocking both cancel paths means the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findView();
    }

    /**
     * Runs after setContentView so the lookups find the inflated views.
     */
    private void findView() {
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvTitle = ( TextView ) findViewById( R.id.tv_dialog_title );

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    /**
     *
     * 设置买入卖出股票的交易数据
     *
     * @param stockCode
     * @param stockName
     * @param stockPrice
     * @param count
     * @param type
     *            1 :买入 0：卖出
     */
    public void setDatas(String stockCode, String stockName, String stockPrice,
            String count, int type) {
        // Stores only; the views are filled in show, so call this before showing.
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.price = stockPrice;
        this.count = count;
        this.type = type;

    }

    @Override
    public void show() {
        super.show();
        // Each field that is empty or the text "null" is skipped, keeping whatever text the view
        // already had rather than a placeholder.
        if (!TextUtils.isEmpty(stockCode) && !"null".equalsIgnoreCase(stockCode)) {

            tvCode.setText("代码：" + stockCode );
        }
        if (!TextUtils.isEmpty(stockName) && !"null".equalsIgnoreCase(stockName)) {

            tvName.setText("名称：" + stockName );
        }
        if (!TextUtils.isEmpty(price) && !"null".equalsIgnoreCase(price)) {

            tvPrice.setText("价格：" + price);
        }
        if (!TextUtils.isEmpty(count) && !"null".equalsIgnoreCase(count)) {

            tvCount.setText("数量：" +count);
        }
        // A value of 0 sets the sell wording on both the button and the title, and 1 sets the buy
        // wording.
        if (type == 0) {
            btnConfirm.setText("卖出");
            tvTitle.setText( "模拟盘交易--卖出" );
        } else if (type == 1){
            btnConfirm.setText("买入");
            tvTitle.setText( "模拟盘交易--买入" );
        }


    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still on screen.
        switch (v.getId()) {

            case R.id.btn_cancel:
                // 取消
                if (null != listener) {
                    listener.cancel();
                }
                dismiss();
                break;

            case R.id.btn_confirm:
                // 确认交易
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
     * A null listener is allowed; the buttons then just dismiss.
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
