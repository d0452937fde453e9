/*
 * Reuses PlateAllAdapter's row binding and rate colouring in a grid, swapping in only the grid
 * cell layout, which needs the same four view ids.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.widget.GridView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.PlateInfo;

import java.util.ArrayList;

/**
 * 行情页热门板块九宫格：与 PlateAllAdapter 相同的字段，显示在格子里。
 */
public class QuotatHotAdapter extends PlateAllAdapter {

	public QuotatHotAdapter(Context context, GridView gridView, ArrayList<PlateInfo> datas) {
		super(context, datas, R.layout.item_quotat_hot);
	}
}
