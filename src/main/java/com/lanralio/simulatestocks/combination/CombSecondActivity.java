/*
 * Collects the second step of building a combination: a running time chosen from a wheel dialog, a
 * start date chosen from a calendar fragment, and a target yield and maximum loss set on two
 * linked seek bars. The combination name, idea and selected styles arrive as intent extras and go
 * on unchanged to CombThirdActivity, together with the four values chosen here. The two seek-bar
 * adapters share targetYield and endYield and move each other's bar so the target stays near 1.5
 * times the loss, and each loss change recomputes the risk label. When the next screen returns
 * RESULT_OK, this activity also returns RESULT_OK and finishes, closing the chain.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.view.WheelView;
import com.lanralio.common_library.widget.MarkerSeekBar;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.mycalendar.CalendarDate;
import com.lanralio.simulatestocks.mycalendar.CalendarViewFragment;
import com.lanralio.simulatestocks.mycalendar.CalendarViewPagerFragment;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**
 * 运行时长(必选)、目标收益率（必选）、最大止损率(必选)
 */

public class CombSecondActivity extends BaseFragmentActivity implements
		View.OnClickListener, CalendarViewPagerFragment.OnPageChangeListener,
		CalendarViewFragment.OnDateClickListener,
		CalendarViewFragment.OnDateCancelListener {

	/**
	 * Request code for CombThirdActivity; onActivityResult matches on it to finish this screen as
	 * well.
	 */
	private final static int FINISH_ACTIVITY = 1000;
	private final static int INVEST_IDEA = 1001;
	private final static int COMBIN_STYLE = 1002;
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private RelativeLayout layRunMsg;
	private RelativeLayout layTargetProfit;
	private RelativeLayout layLossProfit;
	private TextView tvRunDate;
	private TextView tvStartDate;
	private TextView tvEndDate;
	private TextView tvTargetMin;
	private TextView tvTargetMax;
	private EditText etTargetValue;
	private TextView tvLossMin;
	private TextView tvLossMax;
	private EditText etLossValue;
	private TextView tvRiskType;
	private Button btnNext;
	private MarkerSeekBar seekBarTarget;
	private MarkerSeekBar seekBarLoss;
	private Button btnOperate;
	private RelativeLayout layPrevMonth;
	private RelativeLayout layNextMonth;
	private RelativeLayout layCalendar;
	private TextView tvCalendarMonth;

	private LayoutInflater mInflater;
	private String sgName;
	private String sgIdea;

	/**
	 * Maximum loss as a positive percent, shown negated; 1 matches the loss bar's progress 0 plus
	 * its offset of 1.
	 */
	private int endYield = 1;
	/**
	 * Target yield percent; 2 matches the target bar's progress 0 plus its offset of 2.
	 */
	private int targetYield = 2;
	/**
	 * Days of running time; 0 means none chosen yet, which blocks moving to the next step.
	 */
	private int runningTime = 0;
	private ArrayList<CombStyleItem> selItems = new ArrayList<CombStyleItem>();

	public final static String RUNNING_TIME = "runningTime";
	public final static String START_TIME = "startTime";
	public final static String TARGET_YIELD = "targetYield";
	public final static String END_YIELD = "endYield";
	/**
	 * Cleared by the first toText call of each adapter, which returns the default text without
	 * touching the shared yields.
	 */
	private boolean isTargetFirst = true;
	private boolean isEndFirst = true;
	private String strRiskType = "";
	private final int introMaxNum = 10;

	private CharSequence temp;
	private int editStart;
	private int editEnd;
	// 名称少于2个字时禁用下一步，超过10个字时删除多余部分
	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int tempLength = temp.length();
			if (tempLength < 2) {
				btnNext.setEnabled(false);
			}
			if (tempLength > 10) {
				s.delete(editStart - 1, editEnd);
			}
		}
	};

	/**
	 * The extras read here are only stored and forwarded to the next step in btn_operate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combin_second);
		sgName = this.getIntent().getStringExtra("combName");
		sgIdea = this.getIntent().getStringExtra("sgIdea");
		selItems = (ArrayList<CombStyleItem>) this.getIntent()
				.getSerializableExtra("sgStyleIds");
		mInflater = this.getLayoutInflater();
		findView();
	}

	private void findView() {
		tvBack = (TextView) this.findViewById(R.id.tv_back);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) this.findViewById(R.id.lay_search);
		layRunMsg = (RelativeLayout) this.findViewById(R.id.lay_run_msg);
		layTargetProfit = (RelativeLayout) this
				.findViewById(R.id.lay_target_msg);
		layLossProfit = (RelativeLayout) this.findViewById(R.id.lay_loss_msg);
		tvRunDate = (TextView) this.findViewById(R.id.tv_run_date);
		tvStartDate = (TextView) this.findViewById(R.id.tv_start_date);
		tvEndDate = (TextView) this.findViewById(R.id.tv_end_date);
		tvTargetMin = (TextView) this.findViewById(R.id.tv_target_min);
		tvTargetMax = (TextView) this.findViewById(R.id.tv_target_max);
		etTargetValue = (EditText) this.findViewById(R.id.et_target_value);
		tvLossMin = (TextView) this.findViewById(R.id.tv_loss_min);
		tvLossMax = (TextView) this.findViewById(R.id.tv_loss_max);
		etLossValue = (EditText) this.findViewById(R.id.et_loss_value);
		tvRiskType = (TextView) this.findViewById(R.id.tv_risk_type);
		btnNext = (Button) this.findViewById(R.id.btn_next);
		seekBarTarget = (MarkerSeekBar) this.findViewById(R.id.seekbar_target);
		seekBarLoss = (MarkerSeekBar) this.findViewById(R.id.seekbar_loss);
		btnOperate = (Button) this.findViewById(R.id.btn_operate);
		layPrevMonth = (RelativeLayout) this.findViewById(R.id.lay_prev);
		layNextMonth = (RelativeLayout) this.findViewById(R.id.lay_next);
		layCalendar = (RelativeLayout) this.findViewById(R.id.lay_calendar);
		tvCalendarMonth = (TextView) this.findViewById(R.id.tv_calendar_month);

		tvBack.setVisibility(View.VISIBLE);

		tvTitle.setText("创建组合");
		laySearch.setVisibility(View.GONE);
		btnOperate.setText("下一步");
		btnOperate.setEnabled(true);
		btnOperate.setVisibility(View.VISIBLE);

		tvBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvRunDate.setOnClickListener(this);
		tvStartDate.setOnClickListener(this);
		btnOperate.setOnClickListener(this);
		layPrevMonth.setOnClickListener(this);
		layNextMonth.setOnClickListener(this);

		etTargetValue.setText("2");
		seekBarTarget.setProgress(0);
		// Maps progress p to a target of p + 2 percent and pulls the loss down when the target
		// falls below 1.5 times the loss.
		seekBarTarget.setProgressAdapter(new MarkerSeekBar.ProgressAdapter() {
			@Override
			public String toText(int progress) {
				String res = "2";
				if (!isTargetFirst) {
					int value = progress + 2;
					if (value < targetYield
							&& value < (endYield * 1.5)) {
						endYield = (int) (value / 1.5);
						seekBarLoss.setProgress(endYield - 1);
						checkRiskType();
					}
					targetYield = value;
					etTargetValue.setText(targetYield + "");
					res = value + "";
				} else {
					isTargetFirst = false;
				}
				return res;
			}

			@Override
			public String onMeasureLongestText(int seekBarMax) {
				// The text toText would give for the maximum, without touching the yields or the
				// edit texts.
				return (seekBarMax + 2) + "";
			}
		});
		etLossValue.setText("-1");
		seekBarLoss.setProgress(0);
		// Maps progress p to a loss of p + 1 percent and pushes the target up when it would fall
		// below 1.5 times the new loss.
		seekBarLoss.setProgressAdapter(new MarkerSeekBar.ProgressAdapter() {
			@Override
			public String toText(int progress) {
				String res = "-1";
				if (!isEndFirst) {
					int value = progress + 1;
					if (value > endYield
							&& targetYield < (value * 1.5)) {
						targetYield = StringUtil.parseInt(StringUtil.formatValue(value * 1.5f, "#0"), 0);
						seekBarTarget.setProgress(targetYield - 2);
					}
					endYield = value;
					etLossValue.setText("-" + endYield);
					checkRiskType();
					// The marker shows the loss as a negative number, matching the edit text.
					res = -endYield + "";
				} else {
					isEndFirst = false;
				}
				return res;
			}

			@Override
			public String onMeasureLongestText(int seekBarMax) {
				return -(seekBarMax + 1) + "";
			}
		});
		initFragment();
		initTimeData();
		checkRiskType();
	}

	/**
	 * Picks the label from endYield bands: up to 5, 6 to 10, 11 to 20, 21 to 30, above 30; e.g. 12
	 * falls in the third band.
	 */
	private void checkRiskType() {
		if (endYield <= 5) {
			strRiskType = "保守型";
		} else if (endYield <= 10) {
			strRiskType = "稳健型";
		} else if (endYield <= 20) {
			strRiskType = "积极型";
		} else if (endYield <= 30) {
			strRiskType = "进取型";
		} else if (endYield > 30) {
			strRiskType = "激进型";
		}
		tvRiskType.setText(strRiskType);
	}

	ArrayList<String> yearDatas = new ArrayList<String>();
	private PopDialog yearDialog;
	private WheelView yearPickView;

	/**
	 * Each label holds its day count between "(" and "天", which the btn_yes branch parses into
	 * runningTime.
	 */
	private void initTimeData() {
		yearDatas.add("半个月(15天)");
		yearDatas.add("1个月(30天)");
		yearDatas.add("2个月(60天)");
		yearDatas.add("3个月(90天)");
		yearDatas.add("6个月(180天)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 进入下一步界面, with the same checks and values as the title bar's 下一步
			onClick(btnOperate);
			break;
		case R.id.tv_run_date:// 运行时长
			// Builds a fresh picker dialog on each tap, starting on the first entry; its buttons
			// route back to this onClick as btn_no and btn_yes.
			View popView = mInflater
					.inflate(R.layout.dialog_year_picker, null);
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
			wl.x = 0;
			// The dialog spans the full width and its y offset is set to the display height.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			yearDialog.onWindowAttributesChanged(wl);
			yearDialog.show();
			break;
		case R.id.tv_start_date:// 开始时间
			layCalendar.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_back:
			// 点击返回
			finish();
			break;
		case R.id.btn_operate:
			// 操作按钮
			if (runningTime == 0) {
				showToast("必须选择运行时长");
				return;
			} else if (startTime == null) {
				showToast("必须选择开始时间");
				return;
			}
			Intent intentAdd = new Intent(this, CombThirdActivity.class);
			intentAdd.putExtra(RUNNING_TIME, runningTime);
			intentAdd.putExtra(START_TIME, startTime);
			intentAdd.putExtra(TARGET_YIELD, targetYield);
			intentAdd.putExtra(END_YIELD, endYield);
			intentAdd.putExtra("combName", sgName);
			intentAdd.putExtra("sgIdea", sgIdea);
			intentAdd.putExtra("sgStyleIds", selItems);
			// Uses FINISH_ACTIVITY so a successful result from the next step also closes this
			// screen.
			startActivityForResult(intentAdd, FINISH_ACTIVITY);
			break;
		case R.id.btn_no:// 取消
			yearDialog.dismiss();
			break;
		case R.id.btn_yes:// 保存
			yearDialog.dismiss();
			String strDay = yearPickView.getSelectedText().toString().trim();
			tvRunDate.setText(strDay);
			// Example: "1个月(30天)" yields the substring "30" and runningTime 30; parsing falls back
			// to 0 on bad text.
			runningTime = StringUtil.parseInt(strDay.substring(strDay.indexOf("(") + 1,
					strDay.indexOf("天")), 0);
			// The end date needs both a clicked calendar date and a running time; otherwise
			// onDateClick fills it in later.
			if (year != 0 && month != 0 && day != 0 && runningTime != 0) {
				tvEndDate.setText(DateUtils.addDayToNewDate("yyyy-MM-dd",
						year + "-" + month + "-" + day, runningTime));
			}
			break;
		default:
			break;
		}
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		Fragment fragment = CalendarViewPagerFragment.newInstance(true);
		tx.replace(R.id.fl_content, fragment);
		tx.commit();
	}

	/**
	 * Only RESULT_OK for FINISH_ACTIVITY is acted on; other codes or results leave this screen
	 * open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FINISH_ACTIVITY:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void checkCanNext() {
		btnNext.setEnabled(true);
	}

	@Override
	public void onDateCancel(CalendarDate calendarDate) {

	}

	/**
	 * All three stay 0 until a calendar date is reported, which the btn_yes branch uses to tell
	 * that no date exists yet.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private boolean isFirst = true;
	private String startTime;

	@Override
	public void onDateClick(CalendarDate calendarDate) {
		year = calendarDate.getSolar().solarYear;
		month = calendarDate.getSolar().solarMonth;
		day = calendarDate.getSolar().solarDay;
		// The first date callback only records year, month and day; later callbacks validate and
		// apply the date.
		if (isFirst) {
			isFirst = false;
		} else {
			// Dates that DateUtil does not report as after today are refused, leaving startTime
			// and the calendar as they were.
			if (!DateUtil.isAfterToday(year, month, day)) {
				showToast("开始时间不能选择今天以前");
				return;
			}
			// Built without zero padding, so single-digit months and days appear as one digit.
			startTime = year + "-" + month + "-" + day;
			tvStartDate.setText(startTime);
			if (runningTime != 0) {
				tvEndDate.setText(DateUtils.addDayToNewDate("yyyy-MM-dd",
						startTime, runningTime));
			}
			layCalendar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageChange(int year, int month) {
		// Shows the calendar page's year and month as "year年-month月".
		tvCalendarMonth.setText(year + "年" + "-" + month + "月");
	}
}
