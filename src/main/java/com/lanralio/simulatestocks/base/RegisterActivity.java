/*
 * Drives one screen that either registers a new phone-number account or resets its password,
 * chosen by the OPERATE_TYPE intent extra read in onCreate. Three text watchers cap the phone,
 * code and password fields and gate the get-code and submit buttons, while the agreement checkbox
 * also toggles submit. Requesting a code starts a one-second Timer whose ticks reach the UI thread
 * through the handler, and stores the code the server returns so the submit click can compare it
 * locally. Registration saves the returned token and chains to getUserInfo, which persists the
 * profile, broadcasts a login action and finishes; reset submits behind a progress dialog.
 */
package com.lanralio.simulatestocks.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.dialog.DealDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.PushUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back, get-code, submit and agreement views, dispatched
 * by view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key; any value other than REGIST_CODE selects the reset flow, because findView
	 * and onClick only test for REGIST_CODE.
	 */
	public static final String OPERATE_TYPE="operateType";
	public static final int REGIST_CODE=0;
	public static final int RESET_PSW=1;
	private int type=0;
	private TextView tvBack,tvClose,btnOperate,tvTitle,btnGetValCode,tvDeal;
	private EditAbleDelete etUserCode,etPassword,etConfirmPsw;
	private EditText etValidate;
	private CheckBox checkBox;
	private Button btnRegister;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Defaults to registration when the extra is absent.
		type=getIntent().getIntExtra(OPERATE_TYPE, REGIST_CODE);
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvClose = (TextView) findViewById(R.id.tv_close);
		btnOperate = (TextView) findViewById(R.id.btn_operate);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etUserCode = (EditAbleDelete) findViewById(R.id.et_usercode);
		etPassword=(EditAbleDelete) findViewById(R.id.et_password);
		etConfirmPsw=(EditAbleDelete) findViewById(R.id.et_confirmpsw);
		etValidate=(EditText) findViewById(R.id.et_validatecode);
		btnRegister=(Button) findViewById(R.id.btn_register);
		btnGetValCode=(TextView) findViewById(R.id.btn_validatecode);
		tvDeal=(TextView) findViewById(R.id.tv_deal);
		checkBox=(CheckBox) findViewById(R.id.checkbox);
		tvBack.setVisibility(View.VISIBLE);
		tvClose.setVisibility(View.GONE);
		btnOperate.setVisibility(View.GONE);
		if(type==REGIST_CODE){
			tvTitle.setText("注册账号");
		}else{
			tvTitle.setText("重置密码");
			btnRegister.setText("确  定");
		}
		
		tvBack.setOnClickListener(this);
		btnGetValCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvDeal.setOnClickListener(this);
		// The box is checked before its listener is attached, so this call fires no callback.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btnRegister.setEnabled(true);
				}else{
					btnRegister.setEnabled(false);
				}
			}
		});
		// Submit starts disabled even though the box is checked; the password watcher enables it
		// once a valid password of six or more characters is typed, and unchecking the box
		// disables it again.
		btnRegister.setEnabled(false);
		etUserCode.addTextChangedListener(phoneWatcher);
		etValidate.addTextChangedListener(validWatcher);
		etPassword.addTextChangedListener(pswWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_validatecode:
			// The number is stored in the shared field so getValidateCode sends exactly the value
			// validated here.
			userCode = etUserCode.getText().toString().trim();
			if (TextUtils.isEmpty(userCode)) {
				showToast("手机号不能为空");
				return;
			}
			if (!ValidateUtils.mobileValidator(userCode)) {
				showToast("手机号格式错误");
				return;
			}
			getValidateCode();
			break;
		case R.id.btn_register://注册或重置密码
			// All four inputs are re-read on each click; register and resetPsw work from these
			// fields rather than from the views.
			userCode = etUserCode.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			rePassword=etConfirmPsw.getText().toString().trim();
			strEtValidCode=etValidate.getText().toString().trim();
			if(TextUtils.isEmpty(userCode)){
				showToast("请输入手机号");
				return;
			}
			if (!ValidateUtils.mobileValidator(userCode)) {
				showToast("手机号格式错误");
				return;
			}
			if(password.length()<MIN_PSW){
				showToast("请输入6位或6位以上密码");
				return;
			}
			
			// validCode holds the code from the last successful getValidCode response and is
			// cleared when a request starts or fails, so an empty value rejects submission until a
			// code has arrived.
			if (TextUtils.isEmpty(validCode) || !strEtValidCode.equals(validCode)){
				showToast("验证码错误");
				return;
			}
			// Matching against the confirm field is checked inside register and resetPsw, not
			// here.
			if(type==REGIST_CODE){
				register();
			}else{
				resetPsw();
			}
			break;
		case R.id.tv_deal:
			DealDialog dialog=new DealDialog(this, R.style.DialogTheme);
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks for non-empty credentials and a matching confirmation, then posts the registration; a
	 * response code of 20000 stores the data string as the token and chains to getUserInfo, and
	 * any other code is turned into a message by StringUtil.toastMessage.
	 */
	private void register() {
		// The client is created lazily; each network method repeats this check because any of them
		// can be the first to run.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		if(TextUtils.isEmpty(userCode) || TextUtils.isEmpty(password)){
			showToast("用户名或密码不能为空!");
			return ;
		}
		if(!password.equals(rePassword)){
			showToast("两次密码不一致");
			return;
		}
		net.register(userCode,password, rePassword, new TextHttpResponseHandler("UTF-8") {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("register=================访问成功");
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.optInt("code") == 20000) { // 注册成功
								showToast("注册成功");
								MobclickAgent.onEvent(RegisterActivity.this, "register");
								String str=json.optString("data");
								//保存token
								SharedKit.saveToken(RegisterActivity.this, str);
								//获取用户信息
								getUserInfo();
							} else { 
								showToast(StringUtil.toastMessage(json.optInt("code")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据格式错误");
						} catch (Exception e) {
							e.printStackTrace();
							showToast("异常错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showToast(400);
						System.out.println("register================网络错误："+ responseString);
					}

				});
	}
	/**
	 * Runs only after register has saved the token. On success it marks the user logged in,
	 * returns RESULT_OK to the caller, broadcasts the login action, stores profile fields and push
	 * bindings, then finishes the activity.
	 */
	private void getUserInfo(){
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is added before the request is sent.
		HttpClientContext.getInstance().addTokenHeader(RegisterActivity.this);
		net.getUserInfo(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getUserInfo================访问成功："+ responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.optInt("code") == 20000) { // 登录成功
						
						SharedKit.saveLoginCode(RegisterActivity.this, userCode);
						SharedKit.saveLoginState(RegisterActivity.this, true);
						setResult(Activity.RESULT_OK);
						// If data is missing, job is null and its first use throws, which the
						// generic catch below turns into an error toast without finishing.
						JSONObject job=json.optJSONObject("data");
						Intent intent=new Intent();
						intent.setAction("com.lanralio.simulatestocks.stock.login_in");
						RegisterActivity.this.sendBroadcast(intent);
						
						String str= StringUtil.dealNullStr(job.optString("sim_uid"));
						MobclickAgent.onProfileSignIn(str);
						//清除图片缓存
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
						SharedKit.saveUserId(RegisterActivity.this, str);
						// Passes the stored login code, saved a few steps above, as the second
						// argument to dealNullStr for the nickname.
						SharedKit.saveUserName(RegisterActivity.this, StringUtil.dealNullStr(job.optString("nick_name"), SharedKit.getLoginCode(RegisterActivity.this)));
						SharedKit.saveUserIntro(RegisterActivity.this, StringUtil.dealNullStr(job.optString("signature")));
						SharedKit.savePhotoUrl(RegisterActivity.this, "http://files.example"+job.optString("user_image_path"));
						SharedKit.saveMobile(RegisterActivity.this, userCode);
						JSONArray jArray=job.optJSONArray("indentification");
						// Joins the entries of the indentification array with commas, skipping
						// those that are empty after dealNullStr; for example ["a","b","c"] gives
						// "a,b,c", and a missing or empty array leaves an empty string.
						String identify="";
						if(jArray!=null&&jArray.length()>0){
							for(int i=0;i<jArray.length();i++){
								String strID=StringUtil.dealNullStr(jArray.optString(i));
								if(!TextUtils.isEmpty(strID)){
									if(TextUtils.isEmpty(identify)){
										identify=strID;
									}else{
										identify=identify+","+strID;
									}
								}
							}
						}
						//保存标签
						PushUtils.getInstance().resetBindTags(RegisterActivity.this, identify);
						PushUtils.getInstance().bindAlias(RegisterActivity.this, str);
						SharedKit.saveIdentify(RegisterActivity.this, identify);
                        // The questionnaire object is optional; without it the evaluation fields
                        // keep whatever was stored before.
                        JSONObject jobt=job.optJSONObject("questionnaire");
                        if(jobt!=null){
                        	SharedKit.saveEvalAnswer(RegisterActivity.this, StringUtil.dealNullStr(jobt.optString("options")));
    						SharedKit.saveEvalScore(RegisterActivity.this, StringUtil.dealNullStr(jobt.optString("total_score")));
    						SharedKit.saveUserType(RegisterActivity.this,StringUtil.dealNullStr( jobt.optString("user_type")));
                        }
						
						// finish runs only on the success path, so an error code keeps the screen
						// open for another try.
						finish();
					} else { // 返回错误码
						showToast(StringUtil.toastMessage(json.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);
				System.out.println("getUserInfo================网络错误："+ responseString);
			}

		});
	}
	
	/**
	 * Enables the get-code button only when the field holds exactly 11 characters and no countdown
	 * is running, and trims input beyond 11.
	 */
	private TextWatcher phoneWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// temp is shared by all three watchers; each beforeTextChanged overwrites it just
			// before its own afterTextChanged reads it.
			temp=s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etUserCode.getSelectionStart();
			editEnd = etUserCode.getSelectionEnd();
			int length = temp.length();
			// While isSending is true the button state is left to the countdown handler.
			if (length == 11 && !isSending) {
				btnGetValCode.setEnabled(true);
			} else if (!isSending) {
				btnGetValCode.setEnabled(false);
			}
			if (length > 11) {
				// Removes the character before the cursor, the one just typed; for example, typing
				// a twelfth digit at the end with the cursor at 12 deletes the range 11 to 12.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				etUserCode.setText(s);
				etUserCode.setSelection(tempSelection);
			}
		}
	};
	/**
	 * Caps the code field at six characters using the same delete-before-cursor step.
	 */
	private TextWatcher validWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp=s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etValidate.getSelectionStart();
			editEnd = etValidate.getSelectionEnd();
			if (temp.length() > 6) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				etValidate.setText(s);
				etValidate.setSelection(tempSelection);
			}
		}
	};
	/**
	 * Caps the password at 16 characters and, below that, checks only the last character typed,
	 * deleting it unless it is allowed.
	 */
	private TextWatcher pswWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp=s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etPassword.getSelectionStart();
			editEnd = etPassword.getSelectionEnd();
			int length=temp.length();
			if (length > 16) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				etPassword.setText(s);
				etPassword.setSelection(tempSelection);
			} else {
				// 只允许数字、字母和特殊字符，其余字符删除
				try {
					String pat=s.toString();
					// Clearing the field disables submit.
					if(pat.length()==0){
						btnRegister.setEnabled(false);
						return;
					}
					// Only the final character is inspected on each change.
					String patStr=pat.substring(pat.length()-1, pat.length());
					int str=patStr.toCharArray()[0];
					// 48 to 57, 65 to 90 and 97 to 122 are the ASCII ranges of digits, upper-case
					// and lower-case letters; for example, typing 'a' (97) as the sixth character
					// with the box checked enables submit.
					if((str>=48&&str<=57)){
						if(checkBox.isChecked()&&length>=6){
							btnRegister.setEnabled(true);
						}else{
							btnRegister.setEnabled(false);
						}
					}else if(str>=65&&str<=90){
						if(checkBox.isChecked()&&length>=6){
							btnRegister.setEnabled(true);
						}else{
							btnRegister.setEnabled(false);
						}
					}else if(str>=97&&str<=122){
						if(checkBox.isChecked()&&length>=6){
							btnRegister.setEnabled(true);
						}else{
							btnRegister.setEnabled(false);
						}
					}else if (ValidateUtils.spercialCharactValidator(patStr)) {
						if(checkBox.isChecked()&&length>=6){
							btnRegister.setEnabled(true);
						}else{
							btnRegister.setEnabled(false);
						}
					}else{
						// Deleting from the Editable inside afterTextChanged makes Android call
						// this watcher again with the shorter text, which then checks the new last
						// character.
						s.delete(pat.length()-1, pat.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
		}
	};

	/**
	 * Same credential checks as register, then sends the phone, the entered code and both
	 * passwords; a progress dialog stays up until either callback dismisses it and clears the
	 * field.
	 */
	private void resetPsw() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		if(TextUtils.isEmpty(userCode) || TextUtils.isEmpty(password)){
			showToast("用户名或密码不能为空!");
			return ;
		}
		if(!password.equals(rePassword)){
			showToast("两次密码不一致");
			return ;
		}
		dialog=new ProBarDialog(RegisterActivity.this, R.style.DialogTheme);
		dialog.setDealMessage("提交中...");
		dialog.show();
		net.resetPassword(userCode, strEtValidCode,password,rePassword, new TextHttpResponseHandler("UTF-8") {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("resetPassword============访问成功："+ responseString);
						try {
							JSONObject json = new JSONObject(responseString);
							if (json.optInt("code") == 20000) { // 重置成功
								showToast("密码重置成功");
								finish();
							} else { // 返回错误码
								showToast(StringUtil.toastMessage(json.optInt("code")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据格式错误");
						} catch (Exception e) {
							e.printStackTrace();
							showToast("异常错误");
						}finally{
							if(dialog!=null){
								dialog.dismiss();
								dialog=null;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showToast(400);
						System.out.println("resetPassword====================网络错误："+ responseString);
						if(dialog!=null){
							dialog.dismiss();
							dialog=null;
						}
					}

				});
	}

	private CharSequence temp;
	/**
	 * mimute is the countdown in seconds, reset to 60 when it reaches zero; editStart and editEnd
	 * hold the cursor range read by the watchers.
	 */
	private int mimute = 60, editStart,editEnd;
	/**
	 * True from a code request until the countdown ends, so phoneWatcher does not re-enable the
	 * get-code button mid-countdown.
	 */
	private boolean isSending = false;
	/**
	 * The first two and last two hold field values captured on click; validCode instead holds the
	 * server-supplied code.
	 */
	private String userCode, strEtValidCode,validCode,password,rePassword;
	private TimerTask timerTask;
	private Timer timer;
	private IUserNet net;
	private static final int MIN_PSW=6;
	private ProBarDialog dialog;

	/**
	 * Cancels the countdown timer and drops pending handler messages so no tick updates views
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Starts the countdown before the request is sent, so the button stays disabled for the full
	 * 60 seconds even if the request fails.
	 */
	private void getValidateCode() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so views are touched only through the handler.
				// Starting from 60, the first tick posts what 0 with 59 seconds; the sixtieth tick
				// reaches 0 and posts what 1.
				mimute--;
				if (mimute > 0) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = "重发(" + mimute + "s)";
					msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = "获取验证码";
					msg.sendToTarget();
				}
			}
		};
		// First run after one second, then every second.
		timer.schedule(timerTask, 1000, 1000);

		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		btnGetValCode.setEnabled(false);
		isSending = true;
		// Clears any earlier code so an old value cannot match while the new one is pending.
		validCode="";
		net.getValidCode(userCode, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("访问成功");
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.optInt("code") == 20000) { // 获取验证码成功
						
						showToast("已发送验证码到您的手机");
						// The data field is kept as the expected code for the submit check in
						// onClick.
						validCode=json.optString("data");
					} else { // 返回错误码
						showToast(StringUtil.toastMessage(json.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("网络错误：" + responseString);
				System.out.println("网络错误：" + responseString);
				validCode="";
			}

		});
	}
	
    /**
     * Created as a field on the UI thread, so messages posted from the Timer thread are handled
     * there. What 0 only updates the label; what 1 restores the button, clears isSending, resets
     * mimute to 60 and cancels the timer so the next request creates a fresh one.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				btnGetValCode.setText((String) msg.obj);
				break;
			case 1:
				btnGetValCode.setText((String) msg.obj);
				btnGetValCode.setEnabled(true);
				isSending = false;
				mimute = 60;
				timer.cancel();
				timer = null;
				break;
			default:
				break;
			}
		}
	};

}
