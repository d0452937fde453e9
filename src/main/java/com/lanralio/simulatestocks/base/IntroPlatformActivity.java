/*
 * Shows the platform introduction screen: a back button that closes it, a title, and one row per
 * guide step from the version centre's guide metadata. onCreate sets the layout, then findView
 * wires the views, then initData adds the rows. initData needs layIntro from findView, so that
 * order matters.
 */
package com.lanralio.simulatestocks.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.MetaGuide;
import com.lanralio.simulatestocks.util.Config;

import java.util.ArrayList;

/**
 * 平台介绍: 介绍文字加上向导页的各个步骤
 */
public class IntroPlatformActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private LinearLayout layIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_platform);
        findView();
        initData();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layIntro = (LinearLayout) findViewById(R.id.lay_intro);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("平台介绍");
        tvBack.setOnClickListener(this);
    }

    /**
     * 每个向导步骤一行: 标题、描述、子描述
     */
    private void initData() {
        ArrayList<MetaGuide> guides = Config.getInstance().getVersionCenter().getGuideMeta();
        // With no guide metadata the screen keeps only its title and back button.
        if (guides == null) {
            return;
        }
        for (MetaGuide guide : guides) {
            // Inflated with layIntro as parent but not attached, so the row gets the container's
            // layout params and is then added explicitly.
            View item = getLayoutInflater().inflate(R.layout.item_intro_platform, layIntro, false);
            ((TextView) item.findViewById(R.id.tv_intro_title)).setText(guide.getTitle());
            ((TextView) item.findViewById(R.id.tv_intro_descrip)).setText(guide.getDescrip() + "，" + guide.getSubDescrip());
            // Rows are appended in the list's order. Nothing clears layIntro first, so each call
            // to initData adds another full set of rows.
            layIntro.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
