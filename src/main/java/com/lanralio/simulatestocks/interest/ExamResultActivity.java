/*
 * Shows the outcome of a profile review from three extras: a success flag, a numeric status and an
 * optional rejection reason. A failure swaps in the error icon, shows the reason block and
 * relabels the button. Success with status 1 shows an already-an-advisor message; other success
 * statuses keep the layout's defaults. The button routes by status alone: 1 opens
 * CombinationActivity, 2 opens InterestActivity, and any other value just closes this screen.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.combination.CombinationActivity;

/**
 * 资料审核  页面
 * @packgename com.lanralio.simulatestocks.interest
 */
public class ExamResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvTitle,tvDesc ,tvPhone,tvReson;
    private ImageView imgResultMark;
    private RelativeLayout laySearch;
    private Button btnComplete;
    private LinearLayout layReson,layBottom;
    /**
     * Defaults to passed so that, without extras, the layout's success view is shown.
     */
    private boolean success = true;
    private int status = 0;
    private String reson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // A missing "success" extra is read as true, so the failure branch runs only when false is
        // passed explicitly.
        success = getIntent().getBooleanExtra("success",true);
        status = getIntent().getIntExtra("status",0);
        reson = getIntent().getStringExtra("reson");
        findView();
    }
    private void findView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        imgResultMark = (ImageView) findViewById(R.id.img_result_mark);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        layReson = (LinearLayout) findViewById(R.id.lay_reson);
        layBottom = (LinearLayout) findViewById(R.id.lay_bottom);
        tvReson = (TextView) findViewById(R.id.tv_reson);
        laySearch.setVisibility(View.GONE);
        tvTitle.setText("资料审核");
        if(!success){
            imgResultMark.setImageResource(R.mipmap.icon_exam_error);
            tvDesc.setText("抱歉，您的资料未通过审核，理由如下:");
            // With an empty or absent reason the text view keeps its layout text, but the reason
            // block is still made visible.
            if(!TextUtils.isEmpty(reson)){
                tvReson.setText(reson);
            }
            layReson.setVisibility(View.VISIBLE);
            btnComplete.setText("重新填写资料");
        }else {
            switch (status){
                case 1:
                    imgResultMark.setImageResource(R.mipmap.icon_exam_success);
                    tvDesc.setText("您已经是投资顾问了,无需重复申请\n感谢您对智能炒股的支持！");
                    // INVISIBLE hides the bottom area while keeping its space, unlike GONE.
                    layBottom.setVisibility(View.INVISIBLE);
                    btnComplete.setText("前往我的组合");
                    tvTitle.setText("投顾入驻");
                    break;
            }
        }
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.btn_complete:
                // Routing ignores success, so a failed review with status 2 also opens
                // InterestActivity.
                switch (status){
                    case 1:
                        intent = new Intent(this, CombinationActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(this,InterestActivity.class);
                        startActivity(intent);
                        break;
                }
                // Runs for every status, so this screen always closes after the button is pressed.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
