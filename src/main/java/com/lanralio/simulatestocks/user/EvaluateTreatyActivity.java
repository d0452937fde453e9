/*
 * Shows the risk assessment terms and loads the questionnaire from the server as soon as the
 * screen is built. The reply's title and description fill the terms text, and its question_list is
 * parsed into RiskQuestion objects with their QuestOption entries. Agreeing passes that list to
 * EvaluateStepActivity starting at step 0.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.QuestOption;
import com.lanralio.simulatestocks.entity.RiskQuestion;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateTreatyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvBack, tvTitle,tvDescTitle;
	private TextView tvTreaty;
	private RelativeLayout laySearch;
	private Button btnCancel, btnAgree;
	/**
	 * Filled by dealQuestList from the server reply and read by the agree button to start the
	 * steps.
	 */
	private List<RiskQuestion> questList = new ArrayList<RiskQuestion>();
	private IUserNet net;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_treaty);
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTreaty = (TextView) findViewById(R.id.tv_treaty);
		tvDescTitle=(TextView)findViewById(R.id.tv_desctitle);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnAgree = (Button) findViewById(R.id.btn_agree);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("风险评估");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		
		getQuestionNaire();
	}

	private void getDataByXml() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_agree:
			// Agreeing does nothing until the questionnaire has loaded at least one question, so a
			// tap before the reply arrives is ignored.
			if (questList != null && questList.size() > 0) {
				Intent intent = new Intent(this, EvaluateStepActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(EvaluateStepActivity.QUESTION_LIST,
						(Serializable) questList);
				// The static step and the bundle's STEP are both set to 0. No COUNT or ANSWER is
				// sent, so the first step screen falls back to 0 and an empty string.
				EvaluateStepActivity.step = 0;
				bundle.putInt(EvaluateStepActivity.STEP, 0);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getQuestionNaire() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getQuestionNaire(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络错误");
				System.out.println("getQuestionNaire=========网络错误："
						+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out
						.println("getQuestionNaire===================访问成功："
								+ responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						String title=data.optString("title");
						String desc=data.optString("description");
						// optString gives the text "null" for a JSON null, so both that literal
						// and an empty value are skipped, leaving the layout's own text in place.
						if(!TextUtils.isEmpty(title)&&!"null".equalsIgnoreCase(title)){
							tvDescTitle.setText(title);
						}
						if(!TextUtils.isEmpty(desc)&&!"null".equalsIgnoreCase(desc)){
							tvTreaty.setText(desc);
						}
						JSONArray jay=data.optJSONArray("question_list");
						dealQuestList(jay);
					} else {
						showToast(StringUtil.toastMessage(response
								.optInt("code")));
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
	 * Each question object gives its content as the title, a multi flag and an options array.
	 * Items that are not objects are skipped, and a question with no options is still added with
	 * none.
	 */
	private void dealQuestList(JSONArray jay) {
		if (jay != null && jay.length() > 0) {
			for (int i = 0; i < jay.length(); i++) {
				JSONObject data = jay.optJSONObject(i);
				if (data != null) {
					RiskQuestion info = new RiskQuestion();
					info.setTitle(data.optString("content"));
					info.setMulti(data.optBoolean("multi"));
					JSONArray answer = data.optJSONArray("options");
					if (answer != null && answer.length() > 0) {
						for (int j = 0; j < answer.length(); j++) {
							JSONObject ans=answer.optJSONObject(j);
							// The score is kept as a string; EvaluateStepActivity parses it, and a
							// value that does not parse counts as 0.
							QuestOption option=new QuestOption(ans.optString("answer"),ans.optString("score"));
							info.addOption(option);
						}
					}
					questList.add(info);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The question list is cleared and dropped when the screen is destroyed, which normally
		// follows the finish after agreeing or cancelling.
		if (questList != null) {
			questList.clear();
			questList = null;
		}
	}
}
