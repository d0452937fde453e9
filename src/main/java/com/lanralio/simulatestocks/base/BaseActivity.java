/*
 * Base activity for the app's screens. On creation it hides the title bar and registers itself
 * with the application object, and on destruction it unregisters, so the registry holds each
 * activity from onCreate to onDestroy. Resume and pause are forwarded to the Umeng analytics
 * agent. Two showToast overloads give user feedback: one shows a text result, and the other maps a
 * numeric result code to a fixed Chinese message.
 */
package com.lanralio.simulatestocks.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.StocksApplication;
import com.lanralio.simulatestocks.dialog.ErrorDialog;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.UIToast;

/**
 * Subclasses that override the lifecycle methods must call super, or registration, analytics and
 * unregistration are skipped.
 */
public class BaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before any content view is set, so subclasses
		// should call setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with removeActivity in onDestroy so the application's list does not keep
		// destroyed activities.
		StocksApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent sees each visible period of
		// this activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StocksApplication.getInstance().removeActivity(this);
	}

	/**
	 * Because of the short-circuit, result is dereferenced only when Config.debug is true, and it
	 * must then be non-null. In that case, text containing "网络错误" (network error) opens an
	 * ErrorDialog showing the full message. Any other text is shown as a toast.
	 */
	public void showToast(String result) {
		if (Config.debug && result.contains("网络错误")) {
			ErrorDialog dialog = new ErrorDialog(this, R.style.DialogTheme);
			dialog.setErrorMessage(result);
			dialog.show();
		} else
			UIToast.showToast(this, result);
	}

	/**
	 * Maps a result code to a message and always shows it as a toast, never as a dialog. For
	 * example, 30101 gives "可用余额不足" (insufficient available balance), while an unlisted code such
	 * as 12345 keeps the default. Some codes share one text, such as 30002 and 30003.
	 */
	public void showToast(int rescode) {
		// Default for any code the switch does not match: "异常错误" (abnormal error).
		String message = "异常错误";
		switch (rescode) {
		// 20000 is the only 2xxxx code and the one success code among the server codes here.
		case 20000:
			message = "操作成功";
			break;
		case 30000:
			message = "权限错误";
			break;
		case 30001:
			message = "登陆错误";
			break;
		case 30002:
			message = "注册错误";
			break;
		case 30003:
			message = "注册错误";
			break;
		case 30004:
			message = "数据创建错误";
			break;
		case 30005:
			message = "上传头像失败";
			break;
		case 30006:
			message = "缺失确认密码";
			break;
		case 30007:
			message = "缺失用户信息字段";
			break;
		case 30008:
			message = "缺失用户信息字段值";
			break;
		case 30009:
			message = "接口参数不被允许";
			break;
		case 30010:
			message = "两次密码不一致";
			break;
		case 30011:
			message = "反馈信息为空";
			break;
		case 30012:
			message = "反馈信息提交失败";
			break;
		case 30013:
			message = "缺失电话号码";
			break;
		case 30014:
			message = "发送验证码失败";
			break;
		case 30015:
			message = "缺失验证码";
			break;
		case 30016:
			message = "验证码错误或失效";
			break;
		// The 301xx codes cover simulated trading: balance, lot limits, holdings and orders.
		case 30101:
			message = "可用余额不足";
			break;
		case 30102:
			message = "买入手超过限制";
			break;
		case 30103:
			message = "卖出手大于持有数";
			break;
		case 30104:
			message = "持股不能进行操作";
			break;
		case 30105:
			message = "委托错误";
			break;
		case 30106:
			message = "委托卖出修改可用数错误";
			break;
		case 30107:
			message = "股票代码为空";
			break;
		case 30501:
			message = "赛事不存在";
			break;
		case 30502:
			message = "加入赛事区错误";
			break;
		case 30503:
			message = "缺失赛事Id";
			break;
		case 30504:
			message = "已加入过赛事";
			break;
		case 30601:
			message = "自选股已存在";
			break;
		case 30602:
			message = "添加自选股失败";
			break;
		case 30603:
			message = "自选股不存在";
			break;
		case 30701:
			message = "提交问卷调查失败";
			break;
		case 30702:
			message = "字段缺失";
			break;
		case 30703:
			message = "字段缺失";
			break;
		case 30704:
			message = "创建消息失败";
			break;
		case 30705:
			message = "字段缺失或类型错误";
			break;
		case 30706:
			message = "字段缺失";
			break;
		case 30801:
			message = "字段缺失";
			break;
		case 30802:
			message = "投顾申请错误";
			break;
		case 30803:
			message = "投顾申请错误";
			break;
		case 30804:
			message = "投顾不存在";
			break;
		case 30805:
			message = "投顾审核中";
			break;
		case 30901:
			message = "组合创建失败";
			break;
		case 30902:
			message = "组合名称重复";
			break;
		case 30903:
			message = "组合不存在";
			break;
		case 30904:
			message = "该组合不属于该投顾，无权操作";
			break;
		case 30905:
			message = "组合调仓失败";
			break;
		case 30906:
			message = "组合临时限制条件，只可创建一个组合";
			break;
		case 30907:
			message = "组合仓位错误";
			break;
		case 30908:
			message = "组合订阅失败";
			break;
		case 30909:
			message = "组合已结束";
			break;
		// The 40xxx codes cover points, orders and payment of portfolios.
		case 40010:
			message = "用户积分变更日志记录失败";
			break;
		case 40011:
			message = "用户积分不足";
			break;
		case 40012:
			message = "邀请处理系统错误";
			break;
		case 40100:
			message = "订单数据创建失败";
			break;
		case 40200:
			message = "缺少组合ID";
			break;
		case 40212:
			message = "组合不存在";
			break;
		case 40213:
			message = "组合是免费，不能通过该该接口进行购买";
			break;
		case 40215:
			message = "组合数据错误";
			break;
		case 40300:
			message = "订单信息不存在";
			break;
		case 40301:
			message = "订单已被支付成功";
			break;
		case 40302:
			message = "订单已被取消";
			break;
		case 40303:
			message = "订单无法进行支付";
			break;
		case 40304:
			message = "余额充值不能使用余额支付";
			break;
		case 40305:
			message = "未知的操作数据";
			break;
		case 40310:
			message = "余额不足";
			break;
		case 40311:
			message = "订单支付数据错误";
			break;
		// The 100xx codes cover login, account fields and request signing.
		case 10000:
			message = "没有登陆";
			break;
		case 10001:
			message = "用户不存在";
			break;
		case 10002:
			message = "密码错误";
			break;
		case 10003:
			message = "参数缺失";
			break;
		case 10004:
			message = "缺失用户名类型";
			break;
		case 10005:
			message = "缺失账户名";
			break;
		case 10006:
			message = "缺失密码";
			break;
		case 10007:
			message = "用户已存在";
			break;
		case 10010:
			message = "sing内容为空";
			break;
		case 10011:
			message = "sign格式错误";
			break;
		case 10012:
			message = "sign验证错误";
			break;
		case 10013:
			message = "sing超时";
			break;
		case 10020:
			message = "用户信息创建失败";
			break;
		case 10033:
			message = "缺失确认密码";
			break;
		case 701:
			message = "不可以与自己对比";
			break;
		case 19999:
			message = "系统未知错误";
			break;
		// The 14xx codes are client-side prompts and include success messages, so a code does not
		// always mean an error.
		case 1401:
			message = "账号不存在";
			break;
		case 1402:
			message = "账号或密码错误";
			break;
		case 1403:
			message = "网络不佳，登录失败";
			break;
		case 1404:
			message = "请输入手机号";
			break;
		case 1405:
			message = "手机号格式错误";
			break;
		case 1406:
			message = "已发送验证码到您的手机";
			break;
		case 1407:
			message = "验证码错误";
			break;
		case 1408:
			message = "验证码已过期，请重新获取";
			break;
		case 1409:
			message = "手机号已被注册";
			break;
		case 1410:
			message = "请输入6位以上密码";
			break;
		case 1411:
			message = "两次输入的密码不一致";
			break;
		case 1412:
			message = "注册成功";
			break;
		case 1413:
			message = "原始密码不正确";
			break;
		case 1414:
			message = "找回密码成功";
			break;
		case 1415:
			message = "清除成功";
			break;
		// The 5xx codes validate the buy and sell forms, such as the rule that quantities come in
		// multiples of 100.
		case 211:
			message = "添加成功";
			break;
		case 521:
			message = "请输入股票代码/简拼";
			break;
		case 522:
			message = "该股票已停牌，不能买入";
			break;
		case 523:
			message = "请输入委托数量";
			break;
		case 524:
			message = "委托数量只能为100的整数倍";
			break;
		case 525:
			message = "委托成功";
			break;
		case 526:
			message = "买入成功";
			break;
		case 527:
			message = "买入失败";
			break;
		case 531:
			message = "该股票已停牌，不能卖出";
			break;
		case 532:
			message = "卖出委托数量只能是100的整数倍或全部";
			break;
		case 533:
			message = "委托数量不可超过可卖数量";
			break;
		case 534:
			message = "撤单成功";
			break;
		case 535:
			message = "撤单失败";
			break;
		case 1416:
			message = "建议已提交，感谢您的支持！";
			break;
		case 1321:
			message = "添加成功";
			break;
		case 1322:
			message = "添加失败";
			break;
		case 1323:
			message = "已取消自选";
			break;
		// 400 reports a weak network. Unlike the string overload, it still uses a plain toast.
		case 400:
			message = "网络信号不佳";
			break;
		}
		// BaseActivity.this is the same object as this here, because no inner class is involved.
		UIToast.showToast(BaseActivity.this, message);
	}
}
