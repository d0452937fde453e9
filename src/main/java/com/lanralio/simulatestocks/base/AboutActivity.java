/*
 * About screen: shows the installed version, fills in the title bar and sends taps to the matching
 * action. A tap on the rating row opens the app's store page, the agreement text opens a dialog,
 * and other rows start the guide or the platform introduction screen. The back button closes the
 * activity.
 */
package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.AppInfoKit;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.dialog.DealDialog;
import com.lanralio.simulatestocks.util.Config;

public class AboutActivity extends BaseActivity implements View.OnClickListener{


    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private RelativeLayout layVersion;
    private TextView tvVersion;
    private TextView tvUpdate;
    private TextView tvGrade;
    private TextView tvDeal;
    private LinearLayout layGrade;
    private LinearLayout layGuid;
    private LinearLayout layAbout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, since findViewById can only find views after the layout is
        // inflated.
        findView();
    }

    private void findView(){
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        layVersion = (RelativeLayout)findViewById(R.id.lay_version);
        tvVersion = (TextView)findViewById(R.id.tv_version);
        tvUpdate = (TextView)findViewById(R.id.tv_update);
        tvGrade = (TextView)findViewById(R.id.tv_grade);
        tvDeal = (TextView)findViewById(R.id.tv_deal);
        layGrade = (LinearLayout)findViewById(R.id.lay_grade);
        layGuid = (LinearLayout)findViewById(R.id.lay_guid);
        layAbout = (LinearLayout)findViewById(R.id.lay_about);

        // The title bar gets a visible back button and a fixed title, and the search area is
        // hidden on this screen.
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("关于我们");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        layGrade.setOnClickListener(this);
        layVersion.setOnClickListener(this);
        tvDeal.setOnClickListener(this);
        layGuid.setOnClickListener(this);
        layAbout.setOnClickListener(this);

        // Prefixes the version name with "V", so version 1.2 shows as "V1.2".
        tvVersion.setText("V"+AppInfoKit.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.lay_grade:
                markMK();
                break;
            case R.id.tv_deal:
                // The agreement dialog uses the DialogTheme style.
                DealDialog dialog = new DealDialog(this,R.style.DialogTheme);
                dialog.show();
                break;
            case R.id.lay_guid:
                // The guide intent comes from the Config singleton's intent center, not from a
                // fixed activity class.
                Intent intent = Config.getInstance().getIntentCenter().getGuideIntent(this);
                startActivity(intent);
                break;
            case R.id.lay_about:
                Intent it = new Intent(this, IntroPlatformActivity.class);
                startActivity(it);
                break;
        }
    }

    private void markMK(){
        String uri = "market://details?id=com.lanralio.simulatestocks";

        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            showToast("找不到应用市场，无法对智能炒股进行评分！");
        }

    }
}
