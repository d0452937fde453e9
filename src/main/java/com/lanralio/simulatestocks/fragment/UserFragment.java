/*
 * Builds the account tab of MainActivity: a login-dependent profile block, a new-message icon and
 * a set of entries that open other screens. onCreateView inflates the layout, registers a receiver
 * for the two message broadcasts on the host activity and wires the click listeners, and
 * onDestroyView unregisters that receiver. onResume fills the profile and requests the balance
 * from the server, caching it in SharedKit, and onHiddenChanged redraws from that cache. The
 * advisor and combination entries set intentType and then call checkIaStatus, whose response
 * toIntentTarget routes using that field. The message icon state is shared with MainActivity
 * through its static hasNewMsg flag.
 */
package com.lanralio.simulatestocks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SettingActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.combination.CombinationActivity;
import com.lanralio.simulatestocks.interest.ExamResultActivity;
import com.lanralio.simulatestocks.interest.InterestActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.orderform.OrderHomeActivity;
import com.lanralio.simulatestocks.user.EvaluateResultActivity;
import com.lanralio.simulatestocks.user.EvaluateTreatyActivity;
import com.lanralio.simulatestocks.user.UserActiveActivity;
import com.lanralio.simulatestocks.user.UserInfoActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.wallet.MyWalletActivity;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every use of a Context, intent, toast or receiver registration goes through weakReference, which
 * is cast from getActivity(), so the host must be a MainActivity.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

	private View view;

	/**
	 * Holds this fragment so that getActivity() can be reached in onCreateView; MyHandler checks
	 * it for null before handling a message.
	 */
	private WeakReference<UserFragment> weak;
	/**
	 * Set in onCreateView and never cleared, so every method that dereferences it assumes the view
	 * has been created.
	 */
	private WeakReference<MainActivity> weakReference;
	private MyBroadcastReceive myReceive;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * fragment.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * These three values are matched only against msg.what in MyHandler.
	 */
	private static final int ERROR = 400;
	private static final int SUCCESS = 200;
	private static final int MESSAGE_NEW = 331;

	private TextView tvTitle, tvUserName, tvIntro, tvInverstLevel, tvCombDesc,
			tvActiveDesc, tvWalletDesc, tvOrderDesc, tvInviteDesc,
			tvOpenDesc;
	private RelativeLayout laySearch, layMsg, laySetting, layInverst,
			layRiskEval;
	private LinearLayout layUser, layCombination, layActive, layWallet, layOrder,
			layInviteFriend, layOpenAccount;
	private ImageView imgMsg, imgPhoto;

	private IUserNet net;
	private ICombNet combNet;

	// 0=>跳转投顾入驻界面，1=>跳转组合认购界面
	private int intentType = 0;

	/**
	 * Actions the receiver listens for; senders must use the same strings, although the receiver
	 * compares them ignoring case.
	 */
	public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.fragment.user.new_message";
	public static final String OPEN_MESSAGE = "com.lanralio.simulatestocks.fragment.user.open_message";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		weak = new WeakReference<>(this);
		// weak.get() returns this same fragment here, so this is getActivity() cast to
		// MainActivity.
		weakReference = new WeakReference<>((MainActivity) weak.get()
				.getActivity());
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_userhome, container, false);
		myReceive = new MyBroadcastReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NEW_MESSAGE);
		filter.addAction(OPEN_MESSAGE);
		// Registered on the activity, so this must be paired with the unregister in onDestroyView;
		// otherwise a later onCreateView would add a second receiver.
		weakReference.get().registerReceiver(myReceive, filter);
		findView();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the single registration made in onCreateView for this view.
		weakReference.get().unregisterReceiver(myReceive);
	}

	/**
	 * Must run after view is inflated, since every lookup goes through it; it also sets the fixed
	 * header state and attaches the click listeners.
	 */
	private void findView() {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		layMsg = (RelativeLayout) view.findViewById(R.id.lay_msg);
		laySetting = (RelativeLayout) view.findViewById(R.id.lay_setting);
		laySearch = (RelativeLayout) view.findViewById(R.id.lay_search);

		imgMsg = (ImageView) view.findViewById(R.id.img_msg);

		layUser = (LinearLayout) view.findViewById(R.id.lay_user);
		imgPhoto = (ImageView) view.findViewById(R.id.img_userphoto);
		tvUserName = (TextView) view.findViewById(R.id.tv_username);
		tvIntro = (TextView) view.findViewById(R.id.tv_intro);
		tvInverstLevel = (TextView) view.findViewById(R.id.tv_inverst_level);

		layInverst = (RelativeLayout) view.findViewById(R.id.lay_inverst);
		layRiskEval = (RelativeLayout) view
				.findViewById(R.id.lay_risk_evaluate);

		layCombination = (LinearLayout) view
				.findViewById(R.id.lay_combination);
		layActive = (LinearLayout) view.findViewById(R.id.lay_active);
		layWallet = (LinearLayout) view.findViewById(R.id.lay_mywallet);
		layOrder = (LinearLayout) view.findViewById(R.id.lay_orderform);
		layInviteFriend = (LinearLayout) view
				.findViewById(R.id.lay_invitefriend);
		layOpenAccount = (LinearLayout) view
				.findViewById(R.id.lay_openaccount);

		tvCombDesc = (TextView) view.findViewById(R.id.tv_comb_desc);
		tvActiveDesc = (TextView) view.findViewById(R.id.tv_active_desc);
		tvWalletDesc = (TextView) view.findViewById(R.id.tv_wallet_desc);
		tvOrderDesc = (TextView) view.findViewById(R.id.tv_order_desc);
		tvInviteDesc = (TextView) view.findViewById(R.id.tv_invite_desc);
		tvOpenDesc = (TextView) view.findViewById(R.id.tv_open_desc);

		tvTitle.setText("我的");
		laySearch.setVisibility(View.GONE);
		layMsg.setVisibility(View.VISIBLE);
		laySetting.setVisibility(View.VISIBLE);

		// Sets the starting icon from the static flag; later changes come from the receiver,
		// onHiddenChanged or the message click.
		if (MainActivity.hasNewMsg) {
			imgMsg.setImageResource(R.mipmap.icon_message_sel);
		} else {
			imgMsg.setImageResource(R.mipmap.icon_message_nomal);
		}

		// Only these eleven containers get this listener, and onClick dispatches on their ids; the
		// search bar is hidden and has none.
		layMsg.setOnClickListener(this);
		laySetting.setOnClickListener(this);
		layUser.setOnClickListener(this);
		layInverst.setOnClickListener(this);
		layRiskEval.setOnClickListener(this);
		layCombination.setOnClickListener(this);
		layActive.setOnClickListener(this);
		layWallet.setOnClickListener(this);
		layOrder.setOnClickListener(this);
		layInviteFriend.setOnClickListener(this);
		layOpenAccount.setOnClickListener(this);
	}

	/**
	 * Refreshes the profile on every resume, so changes made in the login or profile screens
	 * appear on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (SharedKit.isLogin(weakReference.get())) {// 用户已登录
			tvUserName.setText(SharedKit.getUserName(weakReference.get()));
			String strIntro = SharedKit.getUserIntro(weakReference.get());
			tvIntro.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(strIntro)) {
				tvIntro.setText(strIntro);
			} else {
				tvIntro.setText("暂无简介");
			}
			// Loads asynchronously; on failure or cancellation the placeholder head image is set,
			// and on success the loader sets the bitmap itself.
			ImageLoader.getInstance().displayImage(
					SharedKit.getPhotoUrl(weakReference.get()), imgPhoto,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View v) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View v,
								FailReason failReason) {
							imgPhoto.setImageResource(R.mipmap.head_test);
						}

						@Override
						public void onLoadingComplete(String imageUri, View v,
								Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View v) {
							imgPhoto.setImageResource(R.mipmap.head_test);
						}
					});
			tvInverstLevel.setVisibility(View.VISIBLE);
			// The level label is fixed text and is not read from stored user data.
			tvInverstLevel.setText("金牌投顾");
			// The wallet text changes only when this request succeeds, so until then it keeps
			// whatever it showed before.
			getUserBalance();
		} else {// 用户未登录
			tvUserName.setText("立即登录");
			tvIntro.setText("");
			tvIntro.setVisibility(View.GONE);
			imgPhoto.setImageResource(R.mipmap.head_test);
			tvInverstLevel.setVisibility(View.GONE);
			tvWalletDesc.setText("账户余额");
		}
	}

	/**
	 * Called when the host shows or hides this fragment, where onResume does not run; on showing,
	 * it redraws the icon and the cached balance without a new request.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (MainActivity.hasNewMsg) {
				imgMsg.setImageResource(R.mipmap.icon_message_sel);
			} else {
				imgMsg.setImageResource(R.mipmap.icon_message_nomal);
			}

			if (SharedKit.isLogin(weakReference.get())) {// 用户已登录
				// The currency sign is prefixed to the string cached by getUserBalance, so the
				// text matches what onResume displayed.
				tvWalletDesc.setText("\u00a5" + SharedKit.getUserBalance(weakReference.get()));
			} else {// 用户未登录
				tvWalletDesc.setText("账户余额");
			}
		}
	}

	/**
	 * 获取用户余额
	 */
	private void getUserBalance() {
		// Created on first use and reused for later requests.
		if (combNet == null) {
			combNet = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// Added just before each request so the header reflects the login state at that moment.
		HttpClientContext.getInstance().addTokenHeader(weakReference.get());
		combNet.getUserBalance(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failure is only logged; the wallet text is left unchanged.
				System.out.println("getUserBalance获取用户余额================网络错误："
						+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getUserBalance获取用户余额================访问成功："
						+ responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					int code = json.optInt("code");
					// Only a body code of 20000 counts as success; the HTTP status code is not
					// checked.
					if (code == 20000) {// 请求成功
						JSONObject jsonData = json.optJSONObject("data");
						if (jsonData != null) {
							String usable_money = jsonData
									.optString("usable_money");// 可用余额
							// The same formatted string is cached and displayed, so
							// onHiddenChanged later shows identical text.
							SharedKit.saveUserBalance(weakReference.get(), StringUtil.formatValue(usable_money, "#0.00"));// 保存账户余额
							tvWalletDesc.setText("\u00a5" + StringUtil.formatValue(usable_money, "#0.00"));
						}
					} else {// 请求失败
						int flag = json.optInt("code");
						switch (flag) {
						// Any of these three codes clears the stored login; the visible profile is
						// not redrawn here, only on the next onResume or onHiddenChanged.
						case 10010:
						case 10011:
						case 10012:
							// 登录信息失效，清除登录信息
							SharedKit.clearLogin(weakReference.get());
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Settings opens without any login check; the user entry goes straight to LoginActivity when
	 * logged out; the other entries pass through Config.isLoginOperate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_user:// 登录页面
			if (!SharedKit.isLogin(weakReference.get())) {// 如果用户未登录
				Intent user = new Intent(weakReference.get(), LoginActivity.class);
				startActivity(user);
			} else {// 如果用户已登录
				Intent i = new Intent(weakReference.get(), UserInfoActivity.class);
				Config.getInstance().isLoginOperate(weakReference.get(), i, 0);
			}
			break;
		case R.id.lay_msg:// 消息
			Intent msg = new Intent(weakReference.get(), MessageHomeActivity.class);
			// The icon and the shared flag are cleared only when isLoginOperate returns true.
			if (Config.getInstance().isLoginOperate(weakReference.get(), msg,
					0)) {
				imgMsg.setImageResource(R.mipmap.icon_message_nomal);
				MainActivity.hasNewMsg = false;
			}
			break;
		case R.id.lay_setting:// 设置页面
			Intent setting = new Intent(weakReference.get(), SettingActivity.class);
			startActivity(setting);
			break;
		case R.id.lay_inverst:// 投顾入驻信息
			// intentType must be set before checkIaStatus, because the asynchronous response reads
			// it in toIntentTarget.
			if (Config.getInstance().isLoginOperate(weakReference.get())) {
				intentType = 0;
				checkIaStatus();
			}
			break;
		case R.id.lay_risk_evaluate:// 风险评估信息
			if (Config.getInstance().isLoginOperate(weakReference.get())) {

				// A stored user type equal to the empty string opens the treaty screen; any other
				// value, including null, opens the result screen.
				if ("".equals(SharedKit.getUserType(weakReference.get()))) {// 如果风险等级为空，即没有参加过风评测试
					Intent intentRisk = new Intent(weakReference.get(),
							EvaluateTreatyActivity.class);
					Config.getInstance().isLoginOperate(weakReference.get(), intentRisk, 0);
				} else {// 如果风险等级不为空，表示用户已经参加过风评测试
					Intent i = new Intent(weakReference.get(),
							EvaluateResultActivity.class);
					// The stored score string is parsed with 0 as the fallback.
					i.putExtra("count", StringUtil.parseInt(
							SharedKit.getEvalScore(weakReference.get()), 0));
					i.putExtra("answer",
							SharedKit.getEvalAnswer(weakReference.get()));
					Config.getInstance().isLoginOperate(weakReference.get(), i, 0);
				}

			}
			break;
		case R.id.lay_combination:// 组合认购信息
			if (Config.getInstance().isLoginOperate(weakReference.get())) {
				// Value 1 makes toIntentTarget open CombinationActivity for an approved advisor
				// instead of the result screen.
				intentType = 1;
				checkIaStatus();
			}
			break;
		case R.id.lay_active:// 我的活动信息
			Intent active = new Intent(weakReference.get(), UserActiveActivity.class);
			Config.getInstance().isLoginOperate(weakReference.get(), active, 0);
			break;
		case R.id.lay_mywallet:// 我的钱包信息
			Intent wallet = new Intent(weakReference.get(), MyWalletActivity.class);
			Config.getInstance().isLoginOperate(weakReference.get(), wallet, 0);
			break;
		case R.id.lay_orderform:// 我的订单信息
			Intent orderForm = new Intent(weakReference.get(), OrderHomeActivity.class);
			Config.getInstance().isLoginOperate(weakReference.get(), orderForm, 0);
			break;
		case R.id.lay_invitefriend:// 邀请好友信息
			Intent inviteFriend = new Intent(weakReference.get(), WebActivity.class);
			inviteFriend.putExtra("title", "邀请好友");
			inviteFriend.putExtra("url",
					"http://stocks.example/invite/index");
			Config.getInstance().isLoginOperate(weakReference.get(), inviteFriend,
					0);
			break;
		case R.id.lay_openaccount:// 开启实盘交易
			Intent open = new Intent(weakReference.get(), WebActivity.class);
			// Besides the title, WebActivity receives showTitle set to false.
			open.putExtra("showTitle", false);
			open.putExtra("title", "交易实盘");
			open.putExtra("url",
					"https://stocks.example/kaihu/index");
			Config.getInstance().isLoginOperate(weakReference.get(), open, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验用户是否已申请投顾
	 */
	private void checkIaStatus() {
		// Created on first use and reused for later requests.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The status check goes through HttpClientContext, so the token is added there.
		HttpClientContext.getInstance().addTokenHeader(weakReference.get());
		net.checkIaStatus(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Network failure passes the ERROR constant to the host's showToast.
				weakReference.get().showToast(ERROR);
				System.out.println("checkIaStatus=============网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("checkIaStatus=============访问成功：" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					int code = json.optInt("code");
					if (code == 20000) {// 请求成功
						JSONObject jsonData = json.optJSONObject("data");
						if (jsonData != null) {
							// Status, id and reason are saved to SharedKit before navigating, so
							// other screens can read them later.
							int ia_status = jsonData.optInt("ia_status");// 投顾认购状态,-1表示用户未申请投顾，0表示正在审核中，2表示投顾入驻未通过
							String ia_id = jsonData.optString("ia_id");// 投顾id
							String disagree_desc = jsonData
									.optString("disagree_desc");// 未通过原因
							SharedKit.saveIaStatus(weakReference.get(), ia_status);// 保存申请投顾状态
							SharedKit.saveIaId(weakReference.get(), ia_id);// 保存投顾id
							SharedKit.saveErrorIaMsg(weakReference.get(),
									disagree_desc);// 保存申请投顾失败原因
							// Navigation happens only for code 20000 with a non-null data object;
							// other codes open nothing.
							toIntentTarget(ia_status, disagree_desc);
						}
					} else {// 请求失败
						int flag = json.optInt("code");
						switch (flag) {
						case 10010:
						case 10011:
						case 10012:
							// 登录信息失效，清除登录信息
							SharedKit.clearLogin(weakReference.get());
							break;
						default:
							break;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body shows a format-error toast instead of navigating.
					weakReference.get().showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					weakReference.get().showToast("异常错误");
				}
			}
		});
	}

	/**
	 * Picks the screen from the advisor status and intentType; for example, status -1 with
	 * intentType 1 shows a toast and returns without opening anything, while status 1 with
	 * intentType 1 opens CombinationActivity.
	 */
	private void toIntentTarget(int ia_status, String disagree_desc) {
		Intent intent;
		if (ia_status == -1) {// 用户未申请过投顾，需要申请投顾
			if (intentType != 0) {
				weakReference.get().showToast("用户还未申请投顾，请先申请投顾");
				return;
			}
			intent = new Intent(weakReference.get(), InterestActivity.class);
		} else if (ia_status == 0) {// 投顾入驻正在审核中
			if (intentType != 0) {
				weakReference.get().showToast("投顾入驻正在审核中，没有组合相关信息");
				return;
			}
			// Status 0 with intentType 0 opens the result screen marked as success.
			intent = new Intent(weakReference.get(), ExamResultActivity.class);
			intent.putExtra("status", ia_status);
			intent.putExtra("success", true);
		} else if (ia_status == 2) {// 投顾入驻不通过
			if (intentType != 0) {
				weakReference.get().showToast("投顾入驻不通过，没有组合相关信息");
				return;
			}
			intent = new Intent(weakReference.get(), ExamResultActivity.class);
			intent.putExtra("status", ia_status);
			// The reason is sent under the key spelled reson, so the result screen must read that
			// exact key.
			intent.putExtra("reson", disagree_desc);
			intent.putExtra("success", false);
		} else {
			// Every status other than -1, 0 and 2 reaches this branch and is treated as approved.
			if (intentType == 0) {
				intent = new Intent(weakReference.get(), ExamResultActivity.class);
				intent.putExtra("status", ia_status);
				intent.putExtra("success", true);
			} else {
				intent = new Intent(weakReference.get(), CombinationActivity.class);
			}
		}

		// Reached only when a branch assigned intent; the early returns skip it.
		startActivity(intent);
	}
	
	/**
	 * Changes only the icon and leaves MainActivity.hasNewMsg as it is, so onHiddenChanged may
	 * later redraw from the flag.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(NEW_MESSAGE)) {// 如果是有新消息广播
				imgMsg.setImageResource(R.mipmap.icon_message_sel);
			} else if (action.equalsIgnoreCase(OPEN_MESSAGE)) {// 如果是打开查看新消息广播
				imgMsg.setImageResource(R.mipmap.icon_message_nomal);
			}
		}
	}

	/**
	 * Returns early while either reference field is null, which is the case before onCreateView;
	 * ERROR and SUCCESS cast msg.obj to String for showToast, and MESSAGE_NEW turns the icon on.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (weak == null || weakReference == null) {
				return;
			}
			switch (msg.what) {
			case ERROR:
				weakReference.get().showToast((String) msg.obj);
				break;
			case SUCCESS:
				weakReference.get().showToast((String) msg.obj);
				break;
			case MESSAGE_NEW:
				imgMsg.setImageResource(R.mipmap.icon_message_sel);
				break;
			}

		}
	}
}
