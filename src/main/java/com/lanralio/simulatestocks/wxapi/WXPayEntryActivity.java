package com.lanralio.simulatestocks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanralio.simulatestocks.orderform.OrderPayActivity;
import com.lanralio.simulatestocks.wallet.DepositWalletActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with a payment's result (its SDK requires this package and name). The
 * result goes on as the PAY_* broadcast that the paying screen (充值 or 在线支付) listens for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {// 支付成功
			send(DepositWalletActivity.PAY_SUCCESS, OrderPayActivity.PAY_SUCCESS);
		} else if (resp.errCode == -1) {// 支付失败
			send(DepositWalletActivity.PAY_FAIL, OrderPayActivity.PAY_FAIL);
		} else if (resp.errCode == -2) {// 用户取消
			send(DepositWalletActivity.PAY_CANCEL, OrderPayActivity.PAY_CANCEL);
		}
	}

	private void send(String... actions) {
		for (String action : actions) {
			sendBroadcast(new Intent(action).setPackage(getPackageName()));
		}
	}
}
