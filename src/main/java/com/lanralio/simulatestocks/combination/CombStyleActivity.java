/*
 * Lets the user pick up to three combination styles from a grid and returns the selection. All
 * styles and the current selection arrive as extras, and each style's flag and checked state are
 * set so selected items are checked, and once three are selected every unselected item is cleared.
 * The public addBestContent and deleteBestContent keep selItems, canAddDef and those item states
 * in step, and each ends with operateChange, which enables saving only when something is selected
 * and refreshes the grid. Either save button returns the selection under "selStyles" with
 * RESULT_OK.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

import java.util.ArrayList;

public class CombStyleActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<CombStyleItem> styleItems = new ArrayList<CombStyleItem>();
	private ArrayList<CombStyleItem> selItems = new ArrayList<CombStyleItem>();
	private CombStyleAdapter adapter;
	/**
	 * False while three styles are selected; it decides whether removing an item must reopen the
	 * whole grid.
	 */
	private boolean canAddDef = true;

	// 包含顶部tv
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;

	private GridView gridView;
	private TextView tvDetail;
	private Button btnSave;
	private Button btnOperate;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comb_style);
		selItems = (ArrayList<CombStyleItem>) this.getIntent().getSerializableExtra("selStyles");
		styleItems = (ArrayList<CombStyleItem>) this.getIntent().getSerializableExtra("allStyles");
		if (selItems == null) {
			selItems = new ArrayList<CombStyleItem>();
		}
		if (styleItems == null) {
			styleItems = new ArrayList<CombStyleItem>();
		}
		// Exactly three incoming selections start in the full state.
		if (selItems.size() == 3) {
			canAddDef = false;
		}
		for (int i = 0; i < styleItems.size(); i++) {
			CombStyleItem info = styleItems.get(i);
			// In the full state every item is cleared first, then the inner loop re-checks the
			// selected ones; otherwise unselected items keep their incoming state.
			if (!canAddDef) {
				info.setFlag(false);
				info.setChecked(false);
			}
			for (int k = 0; k < selItems.size(); k++) {
				if (info.getId() == selItems.get(k).getId()) {
					info.setFlag(false);
					info.setChecked(true);
					break;
				}
			}
		}
		findView();
	}

	private void findView() {
		tvBack = (TextView) this.findViewById(R.id.tv_back);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) this.findViewById(R.id.lay_search);

		gridView = (GridView) this.findViewById(R.id.gridview_comb_style);
		tvDetail = (TextView) this.findViewById(R.id.tv_style_detail);
		btnSave = (Button) this.findViewById(R.id.btn_save);
		btnOperate = (Button) this.findViewById(R.id.btn_operate);

		tvBack.setVisibility(View.VISIBLE);
		laySearch.setVisibility(View.GONE);
		tvTitle.setText("组合风格");
		btnOperate.setText("保存");
		btnOperate.setVisibility(View.VISIBLE);

		adapter = new CombStyleAdapter(this, gridView, styleItems);
		gridView.setAdapter(adapter);

		tvBack.setOnClickListener(this);
		tvDetail.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnOperate.setOnClickListener(this);
		operateChange();
	}

	/**
	 * Removes the first selected entry with a matching id.
	 */
	public void deleteBestContent(CombStyleItem item) {
		if (item == null) {
			return;
		}
		for (int j = 0; j < selItems.size(); j++) {
			if (item.getId() == (selItems.get(j)).getId()) {
				selItems.remove(j);
				break;
			}
		}
		// Below the limit only the removed style is reopened; coming down from three, every style
		// is reopened and the remaining selections re-checked.
		if (canAddDef) {
			for (int i = 0; i < styleItems.size(); i++) {
				CombStyleItem info = styleItems.get(i);
				if (item.getId() == (info).getId()) {
					(info).setFlag(true);
					(info).setChecked(false);
				}
			}
		} else {
			canAddDef = true;
			for (int i = 0; i < styleItems.size(); i++) {
				CombStyleItem info = styleItems.get(i);
				(info).setFlag(true);
				(info).setChecked(false);
				for (int k = 0; k < selItems.size(); k++) {
					if (info.getId() == selItems.get(k).getId()) {
						info.setFlag(false);
						info.setChecked(true);
						break;
					}
				}
			}
		}
		operateChange();
	}

	/**
	 * Appends without a duplicate check; reaching exactly three locks the grid.
	 */
	public void addBestContent(CombStyleItem item) {
		if (item == null) {
			return;
		}
		selItems.add(item);
		// Example: the third pick sets canAddDef false, clears every style, then re-checks the
		// three selected ones so only they stay checked.
		if (selItems.size() == 3) {
			canAddDef = false;
			for (int i = 0; i < styleItems.size(); i++) {
				CombStyleItem info = styleItems.get(i);
				(info).setFlag(false);
				(info).setChecked(false);
				for (int k = 0; k < selItems.size(); k++) {
					if (info.getId() == selItems.get(k).getId()) {
						info.setFlag(false);
						info.setChecked(true);
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < styleItems.size(); i++) {
				CombStyleItem info = styleItems.get(i);
				if (item.getId() == (info).getId()) {
					(info).setFlag(false);
					(info).setChecked(true);
				}
			}
		}
		operateChange();
	}

	private void operateChange() {
		if (selItems.size() > 0) {
			btnOperate.setEnabled(true);
		} else {
			btnOperate.setEnabled(false);
		}
		// The adapter holds the same styleItems list, so this redraw shows the flags just changed.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
		case R.id.btn_operate:
			// btn_save and btn_operate share this branch and both return the current selItems.
			Intent intent = new Intent();
			intent.putExtra("selStyles", selItems);
			setResult(RESULT_OK, intent);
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
