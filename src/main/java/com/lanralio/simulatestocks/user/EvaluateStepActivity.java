/*
 * Shows one question of the risk questionnaire for each activity instance and carries the running
 * answer and score forward. Each instance reads the question list, its step index, the score so
 * far and the answer string so far from the intent bundle. It then builds radio buttons for a
 * single-choice question or checkboxes for a multi-choice one. On next, it adds the chosen
 * options' letters and scores, and either starts a new instance for the following step or passes
 * the totals to EvaluateResultActivity, then finishes itself.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.QuestOption;
import com.lanralio.simulatestocks.entity.RiskQuestion;
import com.lanralio.simulatestocks.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluateStepActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Bundle keys. The values of COUNT and ANSWER match the extras that EvaluateResultActivity
	 * reads.
	 */
	public static final String QUESTION_LIST = "questionList";
	public static final String ANSWER = "answer";
	public static final String COUNT = "count";
	public static final String STEP = "step";

	private TextView tvBack, tvTitle, tvStep;
	private RelativeLayout laySearch;
	private LinearLayout layCheckRisk;
	/**
	 * The letter for each option position, so the first option is recorded as A and the third as
	 * C.
	 */
	private static final String[] ary = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private Button btnNext;
	private RadioGroup radioGroup;
	private List<RiskQuestion> questions = new ArrayList<RiskQuestion>();
	ArrayList<QuestOption> options;
	private RiskQuestion info;
	/**
	 * Static and public: EvaluateTreatyActivity sets it to 0 before starting the first step, and
	 * each onCreate overwrites it from the bundle.
	 */
	public static int step = 0;
	private int count = 0;
	private String answer = "";

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_step);
		inflater = getLayoutInflater();
		Bundle bundle = getIntent().getExtras();
		questions = (List<RiskQuestion>) bundle.get(QUESTION_LIST);
		// The terms screen sends no COUNT or ANSWER, so the first step starts from a score of 0
		// and an empty answer.
		step = bundle.getInt(STEP);
		count = bundle.getInt(COUNT, 0);
		answer = bundle.getString(ANSWER, "");
		findView();

	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvStep = (TextView) findViewById(R.id.tv_step);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		btnNext = (Button) findViewById(R.id.btn_next);
		layCheckRisk = (LinearLayout) findViewById(R.id.lay_checkrisk);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("风险评估");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// 设置radiogroup选项选择
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						// The option ids start at 201, so any real selection has a non-zero id and
						// enables the next button.
						if (i != 0) {
							btnNext.setEnabled(true);
						}
					}
				});
		// With no question list, or a step past its end, only a toast is shown and no options are
		// built.
		if (questions != null && questions.size() > step) {
			if (step == questions.size() - 1) {
				btnNext.setText("提交");
			} else {
				btnNext.setText("下一步");
			}
			info = questions.get(step);
			tvStep.setText((step + 1) + "/" + questions.size() + " "
					+ info.getTitle() + "：");
			options = info.getOptions();
			if (options != null && options.size() > 0) {
				if (!info.isMulti()) {// 单选
					// 显现RadioGroup
					radioGroup.setVisibility(View.VISIBLE);
					layCheckRisk.setVisibility(View.GONE);
					for (int i = 0; i < options.size(); i++) {
						// The ids are 201 plus the option index; onClick maps selections back by
						// child position, not by id.
						addRadioButton(201 + i, options.get(i).getAnswer());
					}
				} else {
					// 显现CheckBox
					radioGroup.setVisibility(View.GONE);
					layCheckRisk.setVisibility(View.VISIBLE);
					for (int i = 0; i < options.size(); i++) {
						addCheckBox(201 + i, options.get(i).getAnswer());
					}
				}
			}
		} else {
			showToast("数据为空或步骤不能大于数据长度！");
		}
	}

	// 添加RadioButton
	private void addRadioButton(int id, String text) {
		// The view is inflated against the group so it gets the right layout attributes, but it is
		// not attached; addView adds it after its params are set.
		RadioButton button = (RadioButton) inflater.inflate(
				R.layout.item_evaluate_single, radioGroup, false);
		final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 4个参数按顺序分别是左上右下
		params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics()), 0, 0);
		button.setLayoutParams(params);
		button.setId(id);
		button.setText(text);
		radioGroup.addView(button);
	}

	// 添加CheckBox
	private void addCheckBox(int id, String text) {
		final CheckBox checkBox = (CheckBox) inflater.inflate(
				R.layout.item_evaluate_multiple, layCheckRisk, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics()), 0, 0);
		checkBox.setLayoutParams(params);
		checkBox.setId(id);
		checkBox.setText(text);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// On an uncheck, the boxes are scanned: the button stays enabled if any box is
				// still checked, and is disabled only when the scan reaches the last box without
				// finding one.
				if (!isChecked) {
					for (int i = 0; i < layCheckRisk.getChildCount(); i++) {
						CheckBox box = (CheckBox) layCheckRisk.getChildAt(i);

						if (box.isChecked()) {
							btnNext.setEnabled(true);
							break;
						} else if (i == layCheckRisk.getChildCount() - 1) {
							btnNext.setEnabled(false);
						}
					}
				} else {
					btnNext.setEnabled(true);
				}
			}
		});
		layCheckRisk.addView(checkBox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (!info.isMulti()) {// 单选
				// Child position equals option position because the buttons were added in option
				// order, so i picks both the option and its letter.
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) radioGroup
							.getChildAt(i);
					if (radioButton.isChecked()) {
						QuestOption option = questions.get(step)
								.getOptionByIndex(i);
						// Picking the second option adds B to the answer and that option's score
						// to count; a score that does not parse counts as 0.
						answer += ary[i];
						count += StringUtil.parseInt(option.getScore(), 0);
						break;
					}
				}
			} else {// 多选
				for (int i = 0; i < layCheckRisk.getChildCount(); i++) {
					CheckBox box = (CheckBox) layCheckRisk.getChildAt(i);
					if (box.isChecked()) {
						QuestOption option = questions.get(step)
								.getOptionByIndex(i);
						answer += ary[i];
						count += StringUtil.parseInt(option.getScore(), 0);
					}
				}
			}
			step++;
			if (step < questions.size()) {
				// The hyphen separates questions, so choosing B on the first question and A and C
				// on the second gives B-AC.
				answer = answer + "-";
				Intent intent = new Intent(this, EvaluateStepActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(QUESTION_LIST, (Serializable) questions);
				bundle.putInt(STEP, step);
				bundle.putString(ANSWER, answer);
				bundle.putInt(COUNT, count);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, EvaluateResultActivity.class);
				intent.putExtra(COUNT, count);
				intent.putExtra(ANSWER, answer);
				startActivity(intent);
			}
			// The current step closes in both branches, so Back from the next screen does not
			// return to the previous question.
			finish();

			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
