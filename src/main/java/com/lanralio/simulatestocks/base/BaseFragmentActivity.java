/*
 * Base activity for the app's fragment screens. It hides the title bar, registers itself with the
 * application singleton for as long as it lives, and reports resume and pause to Umeng analytics.
 * It also gives subclasses two ways to show feedback: a free-text message, or a numeric status
 * code that is translated to fixed Chinese text and shown as a toast.
 */
package com.lanralio.simulatestocks.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.StocksApplication;
import com.lanralio.simulatestocks.dialog.ErrorFragmentDialog;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.UIToast;

/**
 * Subclasses must call super in each overridden lifecycle method so that the registration and
 * analytics pairs below stay balanced.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs right after super.onCreate so that it comes before any setContentView in a
		// subclass. Android rejects window features requested after the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This pairs with removeActivity in onDestroy, so the application's list holds exactly the
		// activities that are alive.
		StocksApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume must be matched by onPause below for the session to be counted.
		// Both use this activity as the context.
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
		// This runs after super.onDestroy and removes the reference added in onCreate, so the
		// application singleton does not keep a destroyed activity.
		StocksApplication.getInstance().removeActivity(this);
	}

	/**
	 * Messages containing the "network error" text open an ErrorFragmentDialog, but only when
	 * Config.debug is true. All other messages become a toast. If debug is off, contains is never
	 * evaluated, so a null message reaches UIToast unchecked. If debug is on, a null message
	 * throws NullPointerException.
	 */
	public void showToast(String message) {
		if(Config.debug && message.contains("网络错误")) {
			// The dialog is built with this activity and R.style.DialogTheme. setErrorMessage is
			// called before show so the message is in place when the dialog appears.
			ErrorFragmentDialog dialog = new ErrorFragmentDialog(this,R.style.DialogTheme);
			dialog.setErrorMessage(message);
			dialog.show();
		} else {
			UIToast.showToast(this, message);
		}
	}

	/**
	 * This method translates a server or local status code into a user-facing message. For
	 * example, 524 yields the text about whole multiples of 100 shares. An unlisted code such as
	 * 12345 falls through to default and keeps the generic failure text set just below.
	 */
	public void showToast(int success) {
		// This is the fallback text for any code the switch does not match.
		String message = "操作失败";
		switch (success) {
		// Codes 211 and 1321 produce the same "added" text.
		case 211:
			message = "添加成功";
			break;
		// Code 400 maps to a weak-signal message, but this overload always toasts it. It never
		// opens the debug dialog that the String overload uses.
		case 400:
			message = "网络信号不佳";
			break;
		// Codes 521 to 527 carry buy-order messages. Codes 531 to 535 carry sell and cancel-order
		// messages.
		case 521:// 股票代码/简拼
			message = "请输入股票代码/简拼";
			break;
		case 522:// 股票已停牌
			message = "该股票已停牌，不能买入";
			break;
		case 523:// 委托数量
			message = "请输入委托数量";
			break;
		case 524:// 委托股数
			message = "委托数量只能为100的整数倍";
			break;
		case 525:// 成功
			message = "委托成功";
			break;
		case 526:// 买入成功
			message = "买入成功";
			break;
		case 527:// 买入失败
			message = "买入失败";
			break;
		case 531:// 股票已停牌
			message = "该股票已停牌，不能卖出";
			break;
		case 532:// 委托数量
			message = "卖出委托数量只能是100的整数倍或全部";
			break;
		case 533:// 委托数量大于可卖数量
			message = "委托数量不可超过可卖数量";
			break;
		case 534:// 撤单成功
			message = "撤单成功";
			break;
		case 535:// 撤单失败
			message = "撤单失败";
			break;
		case 701:
			message = "不可以与自己对比";
			break;
		case 1321:// 添加自选成功
			message = "添加成功";
			break;
		case 1322:// 添加自选失败
			message = "添加失败";
			break;
		case 1323:// 取消自选成功
			message = "已取消自选";
			break;
		// Codes 1401 to 1416 cover login, registration, verification code, password and feedback
		// messages.
		case 1401:// 登陆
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
		case 1406:// 发送验证码
			message = "已发送验证码到您的手机";
			break;
		case 1407:// 验证码错误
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
		case 1411:// 两次密码输入不一致
			message = "两次输入的密码不一致";
			break;
		case 1412:// 用户注册成功
			message = "注册成功";
			break;
		case 1413:// 原始密码不正确
			message = "原始密码不正确";
			break;
		case 1414:
			message = "找回密码成功";
			break;
		case 1415:// 清除成功
			message = "清除成功";
			break;
		case 1416:// 提交成功
			message = "建议已提交，感谢您的支持！";
			break;
		// The codes from 10000 upward come from the server. Several of them, such as 30702, 30703,
		// 30706 and 30801, share the same missing-field text.
		case 10000:
			message = "没有登陆";
			break;
		case 10001:// 用户不存在
			message = "用户不存在";
			break;
		case 10002:// 密码错误
			message = "密码错误";
			break;
		case 10003:// 参数缺失
			message = "参数缺失";
			break;
		case 10004:// 缺失用户名类型
			message = "缺失用户名类型";
			break;
		case 10005:// 缺失账户名
			message = "缺失账户名";
			break;
		case 10006:// 缺失密码
			message = "缺失密码";
			break;
		case 10007:// 用户已存在
			message = "用户已存在";
			break;
		case 10010:// sing内容为空
			message = "sing内容为空";
			break;
		case 10011:// sing格式错误
			message = "sign格式错误";
			break;
		case 10012:// sing验证错误
			message = "sign验证错误";
			break;
		case 10013:// sing超时
			message = "sing超时";
			break;
		case 10020:// 用户信息创建失败
			message = "用户信息创建失败";
			break;
		case 10033:// 缺失确认密码
			message = "缺失确认密码";
			break;
		case 19999:// 未知系统错误
			message = "系统未知错误";
			break;
		case 20000:
			message = "操作成功";
			break;
		case 30000:// 权限错误
			message = "权限错误";
			break;
		case 30001:// 登陆错误
			message = "登陆错误";
			break;
		case 30002:// 注册错误
			message = "注册错误";
			break;
		case 30003:// 注册错误
			message = "注册错误";
			break;
		case 30004:// 数据创建错误
			message = "数据创建错误";
			break;
		case 30005:// 上传头像失败
			message = "上传头像失败";
			break;
		case 30006:// 缺失确认密码
			message = "缺失确认密码";
			break;
		case 30007:// 缺失用户信息字段
			message = "缺失用户信息字段";
			break;
		case 30008:// 缺失用户信息字段值
			message = "缺失用户信息字段值";
			break;
		case 30009:// 接口参数不被允许
			message = "接口参数不被允许";
			break;
		case 30010:// 两次密码不一致
			message = "两次密码不一致";
			break;
		case 30011:// 反馈信息为空
			message = "反馈信息为空";
			break;
		case 30012:// 反馈信息提交失败
			message = "反馈信息提交失败";
			break;
		case 30013:// 缺失电话号码
			message = "缺失电话号码";
			break;
		case 30014:// 发送验证码失败
			message = "发送验证码失败";
			break;
		case 30015:// 缺失验证码
			message = "缺失验证码";
			break;
		case 30016:// 验证码错误或失效
			message = "验证码错误或失效";
			break;
		case 30101:// 账户可用余额不足
			message = "可用余额不足";
			break;
		case 30102:
			message = "买入手超过限制";
			break;
		case 30103:// 卖出手大于持有数
			message = "卖出手大于持有数";
			break;
		case 30104:
			message = "持股不能进行操作";
			break;
		case 30105:// 委托错误
			message = "委托错误";
			break;
		case 30106:// 委托卖出修改可用数错误
			message = "委托卖出修改可用数错误";
			break;
		case 30107:// 缺失股票代码
			message = "股票代码为空";
			break;
		case 30501:// 赛事不存在
			message = "赛事不存在";
			break;
		case 30502:// 加入赛事区错误
			message = "加入赛事区错误";
			break;
		case 30503:// 缺失赛事Id
			message = "缺失赛事Id";
			break;
		case 30504:// 已加入过赛事
			message = "已加入过赛事";
			break;
		case 30601:// 自选股已存在
			message = "自选股已存在";
			break;
		case 30602:// 添加自选股失败
			message = "添加自选股失败";
			break;
		case 30603:
			message = "自选股不存在";
			break;
		case 30701:// 提交问卷调查失败
			message = "提交问卷调查失败";
			break;
		case 30702:
			message = "字段缺失";
			break;
		case 30703:
			message = "字段缺失";
			break;
		case 30704:// 创建消息失败
			message = "创建消息失败";
			break;
		case 30705:
			message = "字段缺失或类型错误";
			break;
		case 30706:
			message = "字段缺失";
			break;
		case 30801:// 字段缺失
			message = "字段缺失";
			break;
		case 30802:// 投顾申请错误
			message = "投顾申请错误";
			break;
		case 30803:// 投顾申请错误
			message = "投顾申请错误";
			break;
		case 30804:// 投顾信息不存在
			message = "投顾不存在";
			break;
		case 30805:
			message = "投顾审核中";
			break;
		case 30901:// 组合创建失败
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
		case 30905:// 组合调仓失败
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
		case 40010:// 用户积分变更日志记录失败
			message = "用户积分变更日志记录失败";
			break;
		case 40011:// 用户积分不足
			message = "用户积分不足";
			break;
		case 40012:// 邀请处理系统错误
			message = "邀请处理系统错误";
			break;
		case 40100:// 订单数据创建失败
			message = "订单数据创建失败";
			break;
		case 40200:// 缺少组合ID
			message = "缺少组合ID";
			break;
		case 40212:// 组合不存在
			message = "组合不存在";
			break;
		case 40213:// 组合是免费，不能通过该该接口进行购买
			message = "组合是免费，不能通过该该接口进行购买";
			break;
		case 40215:// 组合数据错误
			message = "组合数据错误";
			break;
		case 40300:// 订单信息不存在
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
		case 40304:// 余额充值不能使用余额支付
			message = "余额充值不能使用余额支付";
			break;
		case 40305:// 未知的操作数据
			message = "未知的操作数据";
			break;
		case 40310:// 账户余额不足，无法进行支付
			message = "余额不足";
			break;
		case 40311:// 订单支付数据错误
			message = "订单支付数据错误";
			break;

		// This keeps the initial failure text for unknown codes.
		default:
			break;
		}
		// Every code, matched or not, ends in exactly one toast with the chosen text.
		UIToast.showToast(this, message);
	}
}
