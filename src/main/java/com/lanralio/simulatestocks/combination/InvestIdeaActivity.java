/*
 * Edits a portfolio's investment idea, up to 25 characters, prefilled from the "idea" extra. The
 * save button returns the text as the "idea" extra with RESULT_OK, and does nothing when the text
 * is empty. A TextWatcher keeps the remaining-character counter and the save button's enabled
 * state in step with the text, and deletes characters beyond the limit.
 */
package com.lanralio.simulatestocks.combination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.SoftWareUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

/**
 * 投资理念界面
 */
public class InvestIdeaActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private EditText etIntro;
	private TextView tvCount;
	private Button btnSave, btnOperate;
	private String strIdea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_idea);
		strIdea = getIntent().getStringExtra("idea");
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		etIntro = (EditText) findViewById(R.id.et_intro);
		tvCount = (TextView) findViewById(R.id.tv_count);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnOperate = (Button) findViewById(R.id.btn_operate);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("投资理念");
		laySearch.setVisibility(View.GONE);
		
		btnOperate.setText("保存");
		btnOperate.setVisibility(View.VISIBLE);

		// The watcher is attached before the prefill setText, so the counter and button state also
		// update for the initial text.
		etIntro.addTextChangedListener(introWatcher);

		etIntro.setFocusableInTouchMode(true);
		etIntro.requestFocus();
		SoftWareUtils.showSoftInputMethod(this, etIntro);
		
		if(!TextUtils.isEmpty(strIdea)){
			etIntro.setText(strIdea);
			// Places the cursor after the prefilled text.
			etIntro.setSelection(strIdea.length());
		}

		tvBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnOperate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_operate:// 保存
			String content = etIntro.getText().toString();
			// Empty text neither returns a result nor closes the screen.
			if (!TextUtils.isEmpty(content)) {
				Intent intent = new Intent();
				intent.putExtra("idea", content);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private CharSequence temp;
	private int editStart;
	private int editEnd;
	/**
	 * onTextChanged uses the literal 25 rather than this field, so both must be changed together.
	 */
	private final int introMaxNum = 25;

	private TextWatcher introWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int length = s.length();
			// Example: 20 characters show "5"; above 25 the counter keeps its last value.
			if (length <= 25) {// 25总长度
				tvCount.setText("" + (25 - length));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is read before any trimming, because the deletion below is
			// placed relative to it.
			editStart = etIntro.getSelectionStart();
			editEnd = etIntro.getSelectionEnd();

			int tempLength = temp.length();
			// The save button is enabled only while the text is non-empty.
			if (tempLength > 0) {
				btnOperate.setEnabled(true);
			} else {
				btnOperate.setEnabled(false);
			}

			// Over the limit, the excess characters just before the cursor are
			// removed. Typing a 26th character at the end removes that character.
			if (tempLength > introMaxNum) {
				int over = tempLength - introMaxNum;
				// Example: 27 characters with the cursor at 27 give over 2 and from 25, deleting
				// the last two characters. With the cursor at 1, from would be -1, so it falls
				// back to 25 and trims the tail.
				int from = Math.max(editStart, 0) - over;
				if (from < 0) {
					from = introMaxNum;
				}
				s.delete(from, from + over);
				int tempSelection = from;
				// setText runs the watcher again, but the text is then within the limit, so no
				// further trimming happens; the cursor goes to where the deletion was.
				etIntro.setText(s);
				etIntro.setSelection(tempSelection);
			}
		}
	};

}
