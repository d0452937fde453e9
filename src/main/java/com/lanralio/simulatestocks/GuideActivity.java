/*
 * First-run guide screen: builds ViewPager pages from the guide list held by Config's version
 * center, with a row of dots for the image pages. On the last dot's page the skip button is
 * swapped for the login and use buttons. Either of those buttons opens the next screen from
 * Config's intent center, calls SharedKit.saveFirstState with false, and finishes the activity. If
 * no guide list is set, the activity finishes at once. The back key is consumed, so the guide can
 * only be left through its buttons.
 */
package com.lanralio.simulatestocks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.adapter.GuidePageAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.MetaGuide;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout layoutDots;
	private GuidePageAdapter adapter;
    private LayoutInflater inflater;
    private Resources res;
    private LinearLayout layOperate;
    private Button btnSkip,btnLogin,btnUse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inflater and res must be set before findView, because findView uses both to build the
		// pages.
		setContentView(R.layout.activity_guide);
		inflater= getLayoutInflater();
		res=this.getResources();
		findView();
	}
	
	private  void findView(){
		viewPager=(ViewPager)findViewById(R.id.view_pager);
		layoutDots=(LinearLayout)findViewById(R.id.layout_dots);
		layOperate=(LinearLayout)findViewById(R.id.lay_operate);
		btnSkip=(Button)findViewById(R.id.btn_skip);
		btnLogin=(Button)findViewById(R.id.btn_login);
		btnUse=(Button)findViewById(R.id.btn_use);
		
		btnSkip.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnUse.setOnClickListener(this);
		
		// dots is created on first use and cleared together with layoutDots, so a repeated
		// findView starts with no leftover dots.
		if(dots==null){
			dots=new ArrayList<View>();
		}
		dots.clear();
		layoutDots.removeAllViews();
		if(Config.getInstance().getVersionCenter().getGuideMeta()!=null){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewPager.setLayoutParams(params);

			ArrayList<MetaGuide> guides = Config.getInstance().getVersionCenter().getGuideMeta();
			ArrayList<View> pageViews = new ArrayList<View>();

			for (int i = 0; i < guides.size(); i++) {
				MetaGuide guide = guides.get(i);
				// The resource type picks the page kind. drawable and mipmap ids get the standard
				// item layout with an image and texts, layout ids are inflated as the whole page,
				// and any other type adds no page.
				String resType=res.getResourceTypeName(guide.getResId());
				if(resType.equals("drawable")||resType.equals("mipmap")){
					View view = inflater.inflate(R.layout.activity_vpitem, null);
					ImageView imgGuide = (ImageView) view
							.findViewById(R.id.img_guide);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvDescrip = (TextView) view
							.findViewById(R.id.tv_descrip);
					TextView tvSubDescrip = (TextView) view
							.findViewById(R.id.tv_subdescrip);

					// Empty guide texts leave the item layout's own text in place.
					if (!TextUtils.isEmpty(guide.getTitle())) {
						tvTitle.setText(guide.getTitle());
					}

					if (!TextUtils.isEmpty(guide.getDescrip())) {
						tvDescrip.setText(guide.getDescrip());
					}

					if (!TextUtils.isEmpty(guide.getSubDescrip())) {
						tvSubDescrip.setText(guide.getSubDescrip());
					}

					// Dots are added only here, for image pages, so layout pages get none; e.g.
					// guides [image, layout, image] give 3 pages but 2 dots.
					if (guide.getResId() != 0) {
						imgGuide.setImageResource(guide.getResId());
						initDots(i);
					}
					pageViews.add(view);
				} else if(resType.equals("layout")){
					
					View view = LayoutInflater.from(this).inflate(guide.getResId(), null);
					pageViews.add(view);
					
				}
				 
			}

			adapter = new GuidePageAdapter(this, pageViews);
			viewPager.setAdapter(adapter);

			setPagerChangeListner();
		} else {
			finish();
		}
		
	}
	protected ArrayList<View> dots=null;
	private int oldPosition = 0;
	/**
	 * Each dot is a 20x20 px view with 10 px side margins. Index 0 starts focused to match the
	 * pager's first page and oldPosition's start value of 0.
	 */
	private void initDots(int i) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,
				20);

		View dot = new View(this, null, R.style.dotGuidestyle);

		lp.setMargins(10, 0, 10, 0);

		if (i == 0) {
			dot.setBackgroundResource(R.mipmap.dot_focused);
		} else {
			dot.setBackgroundResource(R.mipmap.dot_normal);
		}

		dot.setLayoutParams(lp);
		dots.add(dot);

		layoutDots.addView(dot);
	}

	private void setPagerChangeListner() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Dots change only when position is below the dot count. oldPosition remembers the
				// previously focused dot so it can be reset to normal.
				if ((dots != null) && (dots.size() > 0)) {
					if (position < dots.size()) {
						dots.get(oldPosition).setBackgroundResource(
								R.mipmap.dot_normal);
						dots.get(position).setBackgroundResource(
								R.mipmap.dot_focused);
						oldPosition = position;
					}
					
					// The last dot index counts as the final page; e.g. with 3 dots, position 2
					// shows layOperate and hides skip, and any other position reverses this.
					if(position==dots.size()-1){
						layOperate.setVisibility(View.VISIBLE);
						btnSkip.setVisibility(View.GONE);
					}else{
						btnSkip.setVisibility(View.VISIBLE);
						layOperate.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			// Jumps to the page at the last dot's index, which also triggers onPageSelected to
			// show the final buttons.
			viewPager.setCurrentItem(dots.size()-1);
			break;
		case R.id.btn_login:
			// Same exit sequence as btn_use, but it opens the register screen instead of the main
			// one.
			Intent intent = Config.getInstance().getIntentCenter().getRegisterIntent(this);
			startActivity(intent);
			SharedKit.saveFirstState(GuideActivity.this, false);
			this.finish();
			break;
		case R.id.btn_use:
			intent = Config.getInstance().getIntentCenter().getMainIntent(this);
			startActivity(intent);
			SharedKit.saveFirstState(GuideActivity.this, false);
			this.finish();
			break;

		default:
			break;
		}
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Returning true consumes the back key, so the guide is not closed from here.
	        if (KeyEvent.KEYCODE_BACK == keyCode) {
	        	return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
}
