/*
 * Collects the registration details for a 投顾 (adviser) sign-up on one form, checks each field as
 * it changes, and passes the gathered InterestInfo to UploadPhotoActivity. Certificate categories
 * come from the local CertifyDbDao table, or from the user net service when that table is empty;
 * that response also fills the JobDbDao position table. Category and position picks come back
 * through onActivityResult, while the start year and the area come from PopDialogs built on each
 * click. Picker results and accepted keystrokes call checkNextStep, which enables the next button
 * only when every field is filled. A Timer posts countdown messages to a Handler that relabels the
 * code button, and the code the server returns is kept to compare with what the user types.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.ValidateUtils;
import com.lanralio.common_library.view.CityPickerLayout;
import com.lanralio.common_library.view.WheelView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.entity.CertifyInfo;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.entity.JobInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.CertifyDbDao;
import com.lanralio.simulatestocks.sqlitedo.JobDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * description：投顾入驻
 */

public class InterestActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra key under which interInfo is handed to UploadPhotoActivity.
	 */
	public static final String INTEREST_INFO = "interestInfo";
	
	/**
	 * Request code for UploadPhotoActivity; an OK result for it finishes this screen as well.
	 */
	private static final int FINISH_ACTIVITY = 100;
	/**
	 * Request codes for CertifyJobActivity, in category mode and in position mode.
	 */
	private static final int CERTIFY_TYPE_CODE = 1001;
	private static final int JOB_CODE = 1002;
	public static final int JOBAGE_CODE = 1003;
	public static final int AREA_CODE = 1004;

	private EditText etOgtName;
	private EditText etCertificateNum;
	private EditText etName;
	private EditText etIdentity;
	private EditText etPhoneNum;
	private EditText etValidCode;
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private TextView tvCertifyType;
	private TextView tvArea;
	private TextView tvJob;
	private TextView tvJobAge;
	private Button btnGetValidCode;
	private Button btnNext;
	private WheelView yearPickView;
	private CityPickerLayout cityPickView;
	private PopDialog cityDialog;
	private PopDialog yearDialog;
	private LayoutInflater inflater;
	
	/**
	 * These fields are refreshed by checkNextStep from the inputs, and the next button's handler
	 * reads them, so they hold the values from the last checkNextStep call.
	 */
	private String certifyNo;
	private String userName;
	private String idCardNo;
	private String phoneNum;
	private String orgName;
	/**
	 * Set only by the area and year dialogs' confirm buttons, never from a keystroke.
	 */
	private String strArea;
	private String strJobAge;
	/**
	 * Current year; it is the last entry of yearDatas and the base for the years-in-service count.
	 */
	private int year;
	
	private InterestInfo interInfo;
	
	private IUserNet net;
	private String _code; //用于判断用户的输入验证码
	/**
	 * Shared by every watcher in this class: each beforeTextChanged stores its own field's
	 * sequence, and the matching afterTextChanged then reads its length.
	 */
	private CharSequence temp;//监听前的文本
	private int editStart;//光标开始位置
    private int editEnd;//光标结束位置
	
	/**
	 * -1 means nothing is chosen yet; checkNextStep requires both ids, and choosing a new category
	 * resets positionId to -1.
	 */
	private int certifyId = -1;
	private int positionId = -1;
	/**
	 * The typed code as read by checkNextStep; it is set to "" when the code request fails.
	 */
	private String validCode;
	/**
	 * Sent whole as the "infos" extra to the category picker.
	 */
	private ArrayList<CertifyInfo> certifyInfos = new ArrayList<>();
	/**
	 * Positions of the chosen category, reloaded from JobDbDao whenever a category comes back.
	 */
	private ArrayList<JobInfo> jobInfos = new ArrayList<>();
	private RadioGroup radioGroup;
	/**
	 * Either "M" or "W", as set by the radio group listener.
	 */
	private String sex = "M";//默认是男性
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		// Filled piecemeal: the pickers set ids, area and start date, and the next button's
		// handler sets the rest.
		interInfo = new InterestInfo();
		inflater = getLayoutInflater();
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		etOgtName = (EditText) findViewById(R.id.et_ogtname);
		etCertificateNum = (EditText) findViewById(R.id.et_certify_num);
		etName = (EditText) findViewById(R.id.et_realname);
		etIdentity = (EditText) findViewById(R.id.et_identity);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etValidCode = (EditText) findViewById(R.id.et_validate_code);
		tvCertifyType = (TextView) findViewById(R.id.tv_certify_type);
		tvJob = (TextView) findViewById(R.id.tv_job);
		tvJobAge = (TextView) findViewById(R.id.tv_jobage);
		tvArea = (TextView) findViewById(R.id.tv_area);
		btnGetValidCode = (Button) findViewById(R.id.btn_getvalid_code);
		btnNext = (Button) findViewById(R.id.btn_next);
		radioGroup = (RadioGroup) findViewById(R.id.group_sex);
		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("投顾入驻");
		laySearch.setVisibility(View.GONE);
		tvBack.setOnClickListener(this);
		tvCertifyType.setOnClickListener(this);
		tvJob.setOnClickListener(this);
		tvJobAge.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		btnGetValidCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		etOgtName.addTextChangedListener(new AlphaChinaWhatcher(etOgtName));
		etName.addTextChangedListener(new AlphaChinaWhatcher(etName));
		etCertificateNum.addTextChangedListener(new AlphaNumericWhatcher(etCertificateNum));
		etIdentity.addTextChangedListener(new AlphaNumericWhatcher(etIdentity));
		etPhoneNum.addTextChangedListener(phoneWatcher);
		etValidCode.addTextChangedListener(validCodeWatcher);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id instead of checkedId; any button other than
				// btn_man maps to "W".
				if (radioGroup.getCheckedRadioButtonId() == R.id.btn_man) {
					sex = "M";
				} else {
					sex = "W";
				}
			}
		});
		// Prefills the stored login phone when it passes validation. setText runs phoneWatcher
		// first, so enabling the button on the following line overrides whatever the watcher
		// decided.
		phoneNum = SharedKit.getLoginCode(this);
		if (!TextUtils.isEmpty(phoneNum) && ValidateUtils.mobileValidator(phoneNum)) {
			etPhoneNum.setText(phoneNum);
			btnGetValidCode.setEnabled(true);
		}
		// The certificate list is loaded before the year list is built; neither depends on the
		// other.
		getCertifyInfos();
		initYearData();
	}

	/** 初始化证书类别（从数据库获取） */
	private void getCertifyInfos() {
		certifyInfos.clear();
		certifyInfos.addAll(CertifyDbDao.getInstance(this).selectAll());
		// The network is asked only when the local table is empty, so a cached table is not
		// refreshed here.
		if (certifyInfos.size() == 0) {
			/* 网络请求数据 */
			getCertifyList();
		}
	}

	private void getCertifyList() {
		if (net == null) {
			// Created lazily and shared with getValidateCode.
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is added before the certificate request is sent.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getCertificateList(new TextHttpResponseHandler("UTF-8"){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);
				System.out.println("getCertificateList===================网络错误："+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCertificateList==================访问成功："+responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {//code=20000，说明获取证书类别成功
						JSONArray jay = response.optJSONArray("data");
						dealCertifyDatas(jay);
					} else {//code不是20000，则获取失败
						int code = response.optInt("code");
						showToast(code);
						// For these three codes the stored login is cleared after the toast.
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(InterestActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}
		});
	}
	
	/** 处理证书类别和岗位数据 */
	private void dealCertifyDatas(JSONArray jay) {
		certifyInfos.clear();
		if (jay != null && jay.length() > 0) {
			for (int i = 0; i < jay.length(); i++) {
				JSONObject job = jay.optJSONObject(i);
				CertifyInfo info = new CertifyInfo();
				// A missing or unparsable id becomes -1 and a missing name becomes "---"; the same
				// fallbacks apply to positions.
				info.setCertifyId(StringUtil.parseInt(job.optString("certification_id"), -1));
				info.setCertifyTitle(StringUtil.dealNullStr(job.optString("certification_name"), "---"));
				// Each category row is stored before its positions. For data like
				// {"certification_id":"3","position":[{"position_id":"7","certification_id":"3"}]},
				// category 3 and position 7 are inserted, and position 7 is later found by
				// selectAllByCertifyId(3).
				CertifyDbDao.getInstance(this).insertCertifyInfo(info);
				JSONArray ary = job.optJSONArray("position");
				if (ary != null && ary.length() > 0) {
					for (int k = 0; k < ary.length(); k++) {
						JSONObject obj = ary.optJSONObject(k);
						JobInfo jobInfo = new JobInfo();
						jobInfo.setPositionId(StringUtil.parseInt(obj.optString("position_id"), -1));
						jobInfo.setCertifyId(StringUtil.parseInt(obj.optString("certification_id"), -1));
						jobInfo.setPositionName(StringUtil.dealNullStr(obj.optString("position_name"), "---"));
						JobDbDao.getInstance(this).insertJobInfo(jobInfo);
					}
				}
				// The in-memory list is rebuilt alongside the database rows, so the picker works
				// without reading the table again.
				certifyInfos.add(info);
			}
		}
	}
	
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = etPhoneNum.getSelectionStart();  
            editEnd = etPhoneNum.getSelectionEnd();  
  
            int tempLength = temp.length();  
            // While isSending is true the countdown owns the code button, so length changes leave
            // it alone; otherwise it is enabled only at exactly 11 characters.
            if (tempLength == 11 && !isSending) {
            	/** 手机号码输入完成时获取按钮可点击 */
            	btnGetValidCode.setEnabled(true);
            } else if(!isSending){
            	/** 手机号码没输入完成时获取按钮不可点击 */
            	btnGetValidCode.setEnabled(false);
            }
            // Past 11 characters, the text before the cursor is trimmed and written back, which
            // runs this watcher again on the shorter text.
            if (tempLength > 11) {
                s.delete(editStart - 1, editEnd);  
                int tempSelection = editEnd;  
                etPhoneNum.setText(s);  
                etPhoneNum.setSelection(tempSelection);
            } else if(tempLength == 11){
            	// At exactly 11 characters the whole form is re-checked; at any shorter length
            	// next is disabled at once.
            	checkNextStep();
            } else {
            	btnNext.setEnabled(false);
            }
		}
	};
	private TextWatcher validCodeWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etValidCode.getSelectionStart();  
            editEnd = etValidCode.getSelectionEnd();  
            
            int tempLength = temp.length();  
            // Same pattern with a 6-character limit: over 6 trims, under 6 disables next, and
            // exactly 6 re-checks the form.
            if (tempLength > 6) {
                s.delete(editStart - 1, editEnd);  
                int tempSelection = editEnd;  
                etValidCode.setText(s);  
                etValidCode.setSelection(tempSelection);
            } else if(tempLength < 6) {
            	btnNext.setEnabled(false);
            } else {
            	checkNextStep();
            }
		}
	};
	
	/**
	 * Starts the countdown before sending the request. TimerTask runs on the Timer's own thread,
	 * so it only posts Messages, and the Handler changes the button on the thread it was created
	 * on.
	 */
	private void getValidateCode() {
		timer = new Timer();  
        timerTask = new TimerTask() {  
            public void run() {  
                // With mimute at 60, the first tick shows 59; the tick that brings it to 0 posts
                // what=1 instead.
                mimute--;
                if (mimute > 0) {
                	Message msg = handler.obtainMessage();
                	msg.what = 0;
                	msg.obj = "重发("+mimute+"s)";
                	msg.sendToTarget();
				} else {
					Message msg = handler.obtainMessage();
                	msg.what = 1;
                	msg.obj = "获取验证码";
                	msg.sendToTarget();
				}  
            }  
        };  
        // First tick after 1 s, then once per second, so the button is restored about 60 s after
        // the click.
        timer.schedule(timerTask, 1000, 1000);  
        if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		btnGetValidCode.setEnabled(false);
		// Marks the countdown as running, which phoneWatcher checks before changing the button.
		isSending = true;
		// phoneNum was just read and validated by the click handler.
		net.getValidCode(phoneNum, new TextHttpResponseHandler("UTF-8"){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);
				System.out.println("网络错误："+responseString);
				validCode = "";
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 响应中含有验证码，不输出响应内容
				System.out.println("访问成功");
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {//code=20000，说明验证码发送成功
						showToast("已发送验证码到您的手机");
						// The "data" field is kept in _code; the next button compares the typed
						// code against it.
						_code = response.optString("data");
					} else {//code不是20000，则验证码发送失败
						// Any other code is turned into a message by StringUtil.toastMessage.
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}
		});
	}
	/**
	 * Countdown seconds; the Handler puts it back to 60 when the countdown ends.
	 */
	private int mimute = 60;
	private boolean isSending = false;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * what=0 only relabels the button; what=1 restores the label, re-enables the button, clears
	 * isSending, resets mimute and stops the timer.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String message = (String) msg.obj;
				btnGetValidCode.setText(message);
				break;
			case 1:
				String message1 = (String) msg.obj;
				btnGetValidCode.setText(message1);
				btnGetValidCode.setEnabled(true);
				isSending = false;
				mimute = 60;
	            // Stops further ticks; nulling the timer also makes onDestroy skip the cancel.
	            timer.cancel();
	            timer = null;
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown and drops queued messages so no tick reaches the button
		// after destroy.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	ArrayList<String> yearDatas = new ArrayList<>();
	private void initYearData() {
		/** 初始化从业时间的年份数据 */
		year = StringUtil.parseInt(DateUtils.getCurrentTime("yyyy"), 2016);
		// One entry per year, inclusive. With a current year of 2024, this gives 35 strings from
		// "1990" to "2024"; a failed parse falls back to 2016.
		for (int i = 1990; i <= year; i++) {
			yearDatas.add(String.valueOf(i));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next://下一步
			// Checked in order: ID format, phone format, then the typed code against the one the
			// server returned.
			if (!ValidateUtils.identityValidator(idCardNo)) {
				showToast("身份证号格式错误");
			} else if (!ValidateUtils.mobileValidator(phoneNum)) {
				showToast("手机号格式错误");
			} else if (!validCode.equals(_code)) {
				showToast("验证码错误");
			} else {
				// Area, start date, certificate id and position id were already stored by the
				// pickers, so only the typed fields are copied here.
				interInfo.setIdName(userName);
				interInfo.setIdCardNo(idCardNo);
				interInfo.setSex(sex);
				interInfo.setOrganizationName(orgName);
				interInfo.setCertifyNo(certifyNo);
				interInfo.setMoble(phoneNum);
				Intent intent = new Intent(this, UploadPhotoActivity.class);
				intent.putExtra(INTEREST_INFO,interInfo);
				startActivityForResult(intent, FINISH_ACTIVITY);
			}
			break;
		case R.id.tv_back://返回
			finish();
			break;
		case R.id.btn_getvalid_code://获取验证码
			// The phone is read fresh here because the request sends phoneNum.
			phoneNum = etPhoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("手机号不能为空");
			} else if (!ValidateUtils.mobileValidator(phoneNum)) {
				showToast("手机号格式错误");
			} else {
				getValidateCode();
			}
			break;
		case R.id.tv_certify_type://选择分析师证书类别
			// The picker opens only when the category list loaded; the current id is sent so the
			// picker can know the current choice.
			if (certifyInfos.size() > 0) {
				Intent certifyIntent = new Intent(this, CertifyJobActivity.class);
				certifyIntent.putExtra("certifyId", certifyId);
				certifyIntent.putExtra("infos", certifyInfos);
				startActivityForResult(certifyIntent, CERTIFY_TYPE_CODE);
			} else {
				showToast("未获取到证书类别");
			}
			break;
		case R.id.tv_job://选择岗位
			// A position can be chosen only after a category, because jobInfos is filled from the
			// category's id.
			if (certifyId == -1) {
				showToast("请先选择证书类别");
			} else if (jobInfos.size() > 0) {
				Intent certifyIntent = new Intent(this, CertifyJobActivity.class);
				// type 1 switches CertifyJobActivity to positions; category mode sends no type.
				certifyIntent.putExtra("type", 1);
				certifyIntent.putExtra("certifyId", certifyId);
				certifyIntent.putExtra("positionId", positionId);
				certifyIntent.putExtra("infos", jobInfos);
				startActivityForResult(certifyIntent, JOB_CODE);
			} else {
				showToast("未查询到对应的岗位");
			}
			break;
		case R.id.tv_jobage://选择从业年份
			// A new dialog view is built on each click, and the wheel starts at index 0 ("1990").
			// Its two buttons route back into this onClick.
			View popView = inflater.inflate(R.layout.dialog_year_picker, null);
			yearPickView = (WheelView) popView.findViewById(R.id.wheelview);
			TextView btnNo = (TextView) popView.findViewById(R.id.btn_no);
			TextView btnYes = (TextView) popView.findViewById(R.id.btn_yes);
			yearPickView.setData(yearDatas);
			yearPickView.setDefault(0);
			btnNo.setOnClickListener(this);
			btnYes.setOnClickListener(this);

			yearDialog = new PopDialog(this, R.style.DialogTheme, popView);
			Window window = yearDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// Offsets the dialog by the display height and stretches it to full width, with its
			// height wrapping the content.
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			yearDialog.onWindowAttributesChanged(wl);
			yearDialog.show();
			break;
		case R.id.tv_area://选择地区
			View areaView = inflater.inflate(R.layout.dialog_city_picker, null);
			cityPickView = (CityPickerLayout) areaView.findViewById(R.id.city_picker);
			TextView btnCancel = (TextView) areaView.findViewById(R.id.btn_cancel);
			TextView btnOk = (TextView) areaView.findViewById(R.id.btn_ok);
			btnCancel.setOnClickListener(this);
			btnOk.setOnClickListener(this);

			cityDialog = new PopDialog(this, R.style.DialogTheme, areaView);
			Window window1 = cityDialog.getWindow();
			WindowManager.LayoutParams wl1 = window1.getAttributes();
			wl1.x = 0;
			wl1.y = getWindowManager().getDefaultDisplay().getHeight();
			wl1.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl1.height = WindowManager.LayoutParams.WRAP_CONTENT;
			cityDialog.onWindowAttributesChanged(wl1);
			cityDialog.show();
			break;
		case R.id.btn_ok:
			cityDialog.dismiss();
			// Province and city are joined for display and for strArea, and they are also stored
			// separately in interInfo.
			strArea = cityPickView.getProvince()+cityPickView.getCity();
			interInfo.setProvince(cityPickView.getProvince());
			interInfo.setCity(cityPickView.getCity());
			tvArea.setText(cityPickView.getProvince()+cityPickView.getCity());
			checkNextStep();
			break;
		case R.id.btn_cancel:
			cityDialog.dismiss();
			break;
		case R.id.btn_no:
			yearDialog.dismiss();
			break;
		case R.id.btn_yes:
			yearDialog.dismiss();
			strJobAge = yearPickView.getSelectedText();
			interInfo.setEmployDate(strJobAge);
			// Counts both ends of the range: with year 2024 and a start of 2020, 2024 − 2020 + 1 =
			// 5 years.
			int _year = year - StringUtil.parseInt(strJobAge, 2016)+1;
			tvJobAge.setText(yearPickView.getSelectedText()+"年至今("+_year+"年)");
			checkNextStep();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick leaves the earlier choice in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CERTIFY_TYPE_CODE://选择证书类别返回后
				if (data != null) {
					// A new category invalidates the old position, so its id and label are cleared
					// before the new category is read.
					positionId = -1;
					tvJob.setText("");
					interInfo.setPositionId(positionId);
					certifyId = data.getIntExtra("certifyId", -1);
					tvCertifyType.setText(data.getStringExtra("curTitle"));//当前标题显示
					System.out.println(data.getStringExtra("curTitle"));
					interInfo.setCertifyId(certifyId);
					// The position list is reloaded only for a real id; with -1 the list is left
					// as it was.
					if (certifyId != -1) {
						jobInfos.clear();
						jobInfos.addAll(JobDbDao.getInstance(this).selectAllByCertifyId(certifyId));
					}
				}
				// Runs even when no data came back, so the next button follows the cleared
				// position.
				checkNextStep();
				break;
			case JOB_CODE://选择岗位之后
				if (data != null) {
					positionId = data.getIntExtra("positionId", -1);
					tvJob.setText(data.getStringExtra("curTitle"));//当前标题显示
					System.out.println(data.getStringExtra("curTitle"));
					interInfo.setPositionId(positionId);
				}
				checkNextStep();
				break;
			case FINISH_ACTIVITY://上传成功之后
				finish();
				break;
			}
		}
	}
	
	/** 监听文本输入，当所有项都输入完全时，按钮设置可点击，否则不可点击 */
	private boolean checkNextStep() {
		// The checks are nested in field order, and each level stores its trimmed value before
		// going deeper, so fields after the first empty one are not refreshed. Any empty field
		// leaves flag false.
		boolean flag = false;
		orgName = etOgtName.getText().toString().trim();
		if (!TextUtils.isEmpty(orgName) && certifyId != -1 && positionId != -1) {
			certifyNo = etCertificateNum.getText().toString().trim();
			if (!TextUtils.isEmpty(certifyNo) && !TextUtils.isEmpty(strJobAge)) {
				userName = etName.getText().toString().trim();
				if (!TextUtils.isEmpty(userName)) {
					idCardNo = etIdentity.getText().toString().trim();
					if (!TextUtils.isEmpty(idCardNo)) {
						phoneNum = etPhoneNum.getText().toString().trim();
						if (!TextUtils.isEmpty(phoneNum)) {
							validCode = etValidCode.getText().toString().trim();
							if (!TextUtils.isEmpty(validCode) && !TextUtils.isEmpty(strArea)) {
								btnNext.setEnabled(true);
								flag = true;
							}
						}
					}
				}
			}
		} 
		// This final call also disables next on every path that failed.
		btnNext.setEnabled(flag);
		return flag;
	}
	
	/**
	 * Accepts only a Chinese character (per StringUtil.isChineseStr), an ASCII letter or a digit
	 * as the last character. Typing "张三!" deletes the "!", and that deletion runs this watcher
	 * again.
	 */
	private class AlphaChinaWhatcher implements TextWatcher {
		
		private EditText editText;
		
		public AlphaChinaWhatcher(EditText editText) {
			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();  
            editEnd = editText.getSelectionEnd();  
            // An empty field disables next without checking anything else.
            if (temp.length() < 1) {
            	btnNext.setEnabled(false);
            } else {
            	try {
            		// This local temp shadows the shared field and holds the text after the edit.
            		String temp = s.toString();
            		String tem = temp.substring(temp.length()-1, temp.length());
            		int mind = tem.toCharArray()[0];
            		if (StringUtil.isChineseStr(tem) || 
            				(mind >= 65 && mind <=90) ||
            				(mind >= 97 && mind <= 122) ||
            				(mind >= 48 && mind <= 57) ) {
            			checkNextStep();
            		} else {
            			s.delete(temp.length()-1, temp.length());  
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
		}
	}
	/**
	 * Like AlphaChinaWhatcher but without Chinese, and with an 18-character cap. Past 18, the last
	 * character is removed whatever it is; otherwise only a letter or digit is kept.
	 */
	private class AlphaNumericWhatcher implements TextWatcher {
		
		private EditText editText;
		
		public AlphaNumericWhatcher(EditText editText) {
			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();  
            editEnd = editText.getSelectionEnd();  
            
            int tempLength = temp.length();  
            if (tempLength < 1) {
            	btnNext.setEnabled(false);
            } else {
            	try {
            		String temp = s.toString();
            		String tem = temp.substring(temp.length()-1, temp.length());
            		char[] temC = tem.toCharArray();
            		int mind = temC[0];
            		// The cap is checked on the length from beforeTextChanged, before the
            		// character test.
            		if (tempLength > 18) {
            			s.delete(temp.length()-1, temp.length());
            		} else {
        				if ((mind >= 65 && mind <=90) || (mind >= 97 && mind <= 122) || (mind >= 48 && mind <= 57)) {
        					checkNextStep();
        				} else {
        					s.delete(temp.length()-1, temp.length());
        				}
				}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
		}
	}

}
