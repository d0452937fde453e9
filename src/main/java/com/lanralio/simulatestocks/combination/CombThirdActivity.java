/*
 * Third screen of creating a combination. It takes the name, idea, chosen style items, start time,
 * running time and the two yield values from the launching intent. It lets the user choose between
 * free and charged, entering a fee when charged. It sends everything on to ConfimInfoActivity for
 * a result. When that screen returns RESULT_OK, this screen also returns RESULT_OK and closes, so
 * the creation flow unwinds. The toggle listener keeps isFree and the fee panel's visibility in
 * step, and the operate button reads them when it builds the next intent.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

import java.util.ArrayList;

public class CombThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult; the confirmation screen is started with
     * FINISH_ACTIVITY.
     */
    private static final int FINISH_ACTIVITY = 1000;
    private final static int INVEST_IDEA = 1001;
    private final static int COMBIN_STYLE = 1002;
    private LayoutInflater mInflater;
    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch, layChargeMsg;
    private LinearLayout layChage;
    private Button btnNext, btnOperate;
    private EditText etCharge;
    private ToggleButton btnToggle;
    private CheckBox checkBox;
    private int editStart;
    private int editEnd;
    private CharSequence temp;
    private final int introMaxNum = 10;
    /**
     * Extra keys used when filling the intent for ConfimInfoActivity.
     */
    public static final String SUBSCRIBE_FEE = "subscribeFee";
    public static final String IS_FREE = "isFree";
    private String sgName, sgIdea, startTime;
    private String subscribeFee;
    private int runningTime;
    private int targetYield = 2;
    private int endYield = 1;
    /**
     * 1 means free and 0 means charged. It starts at 1, so the fee is skipped unless the toggle is
     * switched on.
     */
    private int isFree = 1;
    private ArrayList<CombStyleItem> selItems = new ArrayList<CombStyleItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comb_third);
        sgName = getIntent().getStringExtra("combName");
        sgIdea = getIntent().getStringExtra("sgIdea");
        // Unchecked cast of the serializable extra; the list is passed on unchanged to the next
        // screen under the same key.
        selItems = (ArrayList<CombStyleItem>) getIntent().getSerializableExtra("sgStyleIds");
        startTime = getIntent().getStringExtra("startTime");
        // Missing extras fall back to 0 running days, target yield 2 and end yield 1.
        runningTime = getIntent().getIntExtra("runningTime", 0);
        targetYield = getIntent().getIntExtra("targetYield", 2);
        endYield = getIntent().getIntExtra("endYield", 1);
        mInflater = getLayoutInflater();
        // findView looks up views from the layout, so it must run after setContentView.
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layChargeMsg = (RelativeLayout) findViewById(R.id.lay_charge_msg);
        layChage = (LinearLayout) findViewById(R.id.lay_charge);
        etCharge = (EditText) findViewById(R.id.et_charge);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        btnToggle = (ToggleButton) findViewById(R.id.btn_toggle);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnOperate = (Button) findViewById(R.id.btn_operate);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("创建组合");
        laySearch.setVisibility(View.GONE);
        btnOperate.setText("完成");
        btnOperate.setEnabled(true);
        btnOperate.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        layChargeMsg.setOnClickListener(this);
        btnOperate.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // 收费监听
        btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggle on means charged: isFree becomes 0 and the fee input panel is shown.
                // Toggle off restores free and hides it.
                if (isChecked) {
                    isFree = 0;
                    layChage.setVisibility(View.VISIBLE);
                } else {
                    isFree = 1;
                    layChage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                // This path starts the confirmation screen the same way as the operate button.
                onClick(btnOperate);
                break;
            case R.id.btn_operate:
                Intent intent = new Intent(CombThirdActivity.this, ConfimInfoActivity.class);
                // The fee is read and checked only when charged. A blank entry, after trimming,
                // shows a toast and returns before any activity starts. When free, no fee extra is
                // added.
                if (isFree == 0) {    //收费
                    subscribeFee = etCharge.getText().toString().trim();
                    if (TextUtils.isEmpty(subscribeFee)) {
                        showToast("订阅费用金额不能为空");
                        return;
                    }
                    intent.putExtra(SUBSCRIBE_FEE, subscribeFee);
                }

                intent.putExtra("combName", sgName);
                intent.putExtra("sgIdea", sgIdea);
                intent.putExtra("sgStyleIds", selItems);
                intent.putExtra("runningTime", runningTime);
                intent.putExtra("startTime", startTime);
                intent.putExtra("targetYield", targetYield);
                intent.putExtra("endYield", endYield);
                intent.putExtra(IS_FREE, isFree);
                // The confirmation screen's result comes back to onActivityResult under
                // FINISH_ACTIVITY.
                startActivityForResult(intent, FINISH_ACTIVITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A successful confirmation is passed up to
        // whoever started this screen before it finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FINISH_ACTIVITY:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case COMBIN_STYLE:
                    break;
                case INVEST_IDEA:
                    if (data != null) {
                        String idea = data.getStringExtra("idea");
                    }
                    break;
            }
        }
    }

    /**
     * Enables the next button without any check.
     */
    private void checkCanNext() {
        btnNext.setEnabled(true);
    }

    /**
     * beforeTextChanged stores the text as it was before the edit in temp, and afterTextChanged
     * measures that earlier text, not s. Under 2 characters disables the next button, and over
     * introMaxNum (10) deletes from the Editable.
     */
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
            int number = temp.length();
            if (number < 2) {
                btnNext.setEnabled(false);
            }
            if (number > introMaxNum) {
                s.delete(editStart - 1, editEnd);
                int tempSelection = editEnd;
            }
        }
    };
}
