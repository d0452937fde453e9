/*
 * Shows a read-only summary of a new portfolio's settings, passed in as Intent extras, and then
 * submits them to the server to create it. onCreate copies the extras into fields, then findView
 * sets up the title bar and listeners and calls setDataToView, which fills the text views and
 * builds the comma-joined style id string. The create button opens a LoginOutDialog, whose
 * cancel() callback calls createCombina. createCombina sends every field through ICombNet; a
 * response code of 20000 returns RESULT_OK to the caller and closes the screen.
 */
package com.lanralio.simulatestocks.combination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.view.MultiLineRadioGroup;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认信息
 */
public class ConfimInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private TextView tvCombName;
	private TextView tvInvestIdea;
	private TextView tvRunDay;
	private TextView tvRunDate;
	private TextView tvTargetProfit;
	private TextView tvLossProfit;
	private TextView tvCombPrice;
	private TextView tvRiskType;
	private MultiLineRadioGroup layCombStyle;
	private Button btnOperate;

	private LayoutInflater mInflater;

	private String sgName;// 组合名称
	private String sgIdea;// 投资理念
	private String startTime;
	/**
	 * Maximum loss as a positive percentage; it is shown and sent with a leading minus sign, and
	 * it alone picks the risk label.
	 */
	private int endYield = 1;// 最大亏损
	private int targetYield = 2;// 目标收益率
	private int runningTime;// 运行时间
	/**
	 * 1 means free; any other value shows subscribeFee and sends it with the request.
	 */
	private int isFree = 1;// 是否免费
	private String subscribeFee;// 收费
	/**
	 * Created on the first createCombina call and reused for later calls.
	 */
	private ICombNet net;

	private static final int FINISH_ACTIVITY = 1000;
	private static final int INVEST_IDEA = 1001;// 投资理念
	private static final int COMBIN_STYLE = 1002;// 组合风格

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combinfo_confirm);
		sgName = getIntent().getStringExtra("combName");
		sgIdea = getIntent().getStringExtra("sgIdea");
		// This replaces the empty list from the field initializer; when the extra is absent the
		// value is null, which setDataToView checks for.
		selItems = (ArrayList<CombStyleItem>) getIntent().getSerializableExtra("sgStyleIds");
		startTime = getIntent().getStringExtra("startTime");
		// Defaults to 0 when absent, which matches no case in setDataToView's switch and leaves
		// the run-day text empty.
		runningTime = getIntent().getIntExtra("runningTime", 0);
		targetYield = getIntent().getIntExtra("targetYield", 2);
		endYield = getIntent().getIntExtra("endYield", 1);
		isFree = getIntent().getIntExtra("isFree", 1);
		subscribeFee = getIntent().getStringExtra("subscribeFee");
		mInflater = getLayoutInflater();
		// Runs after the extras are read, because findView ends by rendering them through
		// setDataToView.
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		tvCombName = (TextView) findViewById(R.id.tv_comb_name);
		tvInvestIdea = (TextView) findViewById(R.id.tv_invest_idea);
		tvRunDay = (TextView) findViewById(R.id.tv_runday);
		tvRunDate = (TextView) findViewById(R.id.tv_run_date);
		tvTargetProfit = (TextView) findViewById(R.id.tv_target_profit);
		tvLossProfit = (TextView) findViewById(R.id.tv_loss_profit);
		tvCombPrice = (TextView) findViewById(R.id.tv_comb_price);
		tvRiskType = (TextView) findViewById(R.id.tv_risk_type);
		layCombStyle = (MultiLineRadioGroup) findViewById(R.id.lay_comb_style);
		btnOperate = (Button) findViewById(R.id.btn_operate);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("创建组合");
		laySearch.setVisibility(View.GONE);
		btnOperate.setText("创建");
		btnOperate.setEnabled(true);
		btnOperate.setVisibility(View.VISIBLE);

		tvBack.setOnClickListener(this);
		btnOperate.setOnClickListener(this);

		setDataToView();
	}

	private ArrayList<CombStyleItem> selItems = new ArrayList<CombStyleItem>();

	/**
	 * Built by appending in setDataToView, so it is only correct if that method runs once per
	 * instance; a second call would append the ids again.
	 */
	private String sgStyleIds = "";

	private void setDataToView() {
		tvCombName.setText(sgName);
		tvInvestIdea.setText(sgIdea);

		// Example: items with ids 3, 7 and 9 give "3,7,9", with no comma after the last id; an
		// empty or null list leaves "".
		if (selItems != null) {
			for (int i = 0; i < selItems.size(); i++) {
				layCombStyle.append(selItems.get(i).getTitle());// 标题
				if (i == selItems.size() - 1) {
					sgStyleIds += (selItems.get(i).getId());
				} else {
					sgStyleIds += (selItems.get(i).getId() + ",");
				}
			}
		}

		String strRunTime = "";
		// Only 15, 30, 60, 90 and 180 days have labels; any other value leaves the text empty.
		switch (runningTime) {
		case 15:// 半个月
			strRunTime = "半个月(15天)";
			break;
		case 30:// 一个月
			strRunTime = "1个月(30天)";
			break;
		case 60:// 2个月
			strRunTime = "2个月(60天)";
			break;
		case 90:// 3个月
			strRunTime = "3个月(90天)";
			break;
		case 180:// 6个月
			strRunTime = "6个月(180天)";
			break;
		default:
			break;
		}
		tvRunDay.setText(strRunTime);

		// startTime must be in yyyy-MM-dd form for DateUtils to add runningTime days and produce
		// the end date.
		tvRunDate.setText(startTime + " 至 " + DateUtils.addDayToNewDate("yyyy-MM-dd", startTime, runningTime));
		tvTargetProfit.setText(targetYield + "%");
		tvLossProfit.setText("-" + endYield + "%");

		// The thresholds are checked in ascending order, so the first bound that fits wins; for
		// example, endYield 8 fails <=5 and passes <=10, giving 稳健型. The last branch covers every
		// value above 30.
		String strRiskType = "保守型";
		if (endYield <= 5) {// 保守型
			strRiskType = "保守型";
		} else if (endYield <= 10) {
			strRiskType = "稳健型";
		} else if (endYield <= 20) {
			strRiskType = "积极型";
		} else if (endYield <= 30) {
			strRiskType = "进取型";
		} else if (endYield > 30) {// 激进型
			strRiskType = "激进型";
		}
		tvRiskType.setText(strRiskType);

		if (isFree == 1) {
			tvCombPrice.setText("免费");
		} else {
			tvCombPrice.setText(subscribeFee + "元");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// The button only opens a confirmation dialog; the request is sent from the dialog
		// listener's cancel() callback, and confirm() does nothing.
		case R.id.btn_operate:// 创建组合
			LoginOutDialog endDialog = new LoginOutDialog(this, R.style.DialogTheme);
			endDialog.setContentShow(true);
			endDialog.setNegtiveBtnColorId(R.color.tab_selected);
			endDialog.setPositText("创建", "再看看", "确定完成组合创建？", "组合一经创建将不可修改");
			endDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
				@Override
				public void confirm() {

				}

				@Override
				public void cancel() {
					createCombina();
				}
			});
			endDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 创建组合
	 */
	private void createCombina() {
		// The comb network object is fetched from the shared config factory only once.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// The login token header goes onto the shared client before the request is issued.
		HttpClientContext.getInstance().addTokenHeader(ConfimInfoActivity.this);
		// Numbers are sent as strings, and the loss is negated, for example endYield 5 becomes
		// "-5"; sgStyleIds is the comma-joined string built in setDataToView.
		net.createCombinaton(sgName, SharedKit.getIaId(ConfimInfoActivity.this), sgIdea, sgStyleIds, startTime,
				runningTime + "", targetYield + "", "-" + endYield + "", isFree + "", subscribeFee,
				new TextHttpResponseHandler("UTF-8") {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showToast(400);
						System.out.println("createCombinaton===================网络错误：" + responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						System.out.println("createCombinaton==================访问成功：" + responseString);
						JSONObject object;
						try {
							object = new JSONObject(responseString);
							// setResult is called before finish so that the caller's
							// onActivityResult receives RESULT_OK.
							if (object.optInt("code") == 20000) {// 成功
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								int code = object.optInt("code");
								showToast(code);
								// These three codes are treated as an expired login: the toast for
								// the code is shown first, then the stored login is cleared.
								if (code == 10010
										|| code == 10011
										|| code == 10012) {// 过期
									SharedKit.clearLogin(ConfimInfoActivity.this);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only handled when the result is RESULT_OK and the request code is
		// INVEST_IDEA.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case INVEST_IDEA:// 投资理念选择
				if (data != null) {
					String idea = data.getStringExtra("idea");
				}
				break;

			default:
				break;
			}
		}
	}

}
