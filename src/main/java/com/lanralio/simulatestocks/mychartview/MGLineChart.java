/*
 * A line chart that draws a TrendMarkView popup for a highlighted x index. The popup lists the
 * date label and each stored line set's value at that index. setMarker must run first to give the
 * marker view, the line sets and the x labels. setHighlightValue stores one highlight and redraws,
 * and drawMarkers then builds and places the popup.
 */
package com.lanralio.simulatestocks.mychartview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanralio.simulatestocks.view.view.TrendMarkView;

import java.util.ArrayList;

public class MGLineChart extends LineChart {
	private TrendMarkView markView;
	/**
	 * Private copies filled by setMarker; a null argument leaves the matching list empty.
	 */
	private ArrayList<ILineDataSet> lineDatas=new ArrayList<ILineDataSet>();
	private ArrayList<String> xValues=new ArrayList<String>();
	private Highlight highlight;

	public MGLineChart(Context context) {
		super(context);
	}

	public MGLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setMarker(TrendMarkView markView,ArrayList<ILineDataSet> lineDatas,ArrayList<String> xValues){
		this.markView = markView;
		this.xValues.clear();
		if(xValues!=null){
			this.xValues.addAll(xValues);
		}
		this.lineDatas.clear();
		if(lineDatas!=null){
			this.lineDatas.addAll(lineDatas);
		}
	}
	
	public void setHighlightValue(Highlight h) {
		highlight = h;
		// With no chart data the highlight is cleared rather than kept, so nothing is marked.
		if (this.mData == null) {
			mIndicesToHighlight = null;
		} else {
			Highlight[] highlights = new Highlight[1];
			highlights[0] = h;
			this.mIndicesToHighlight = highlights;
		}
		// Forces a redraw so drawMarkers runs with the new highlight.
		this.invalidate();
	}

	@Override
	protected void drawMarkers(Canvas canvas) {

		if (!mDrawMarkerViews || !valuesToHighlight())
			return;

		for (int i = 0; i < this.mIndicesToHighlight.length; i++) {

			// check bounds
			Highlight highlight = mIndicesToHighlight[i];
			int xIndex = mIndicesToHighlight[i].getXIndex();
			mIndicesToHighlight[i].getDataSetIndex();

			float xAxisMax = mXAxis != null ? mXAxis.mAxisRange
					: ((mData == null ? 0.f : mData.getXValCount()) - 1.f);

			// Skips indices past the axis range or not yet revealed by the x animation; with a
			// range of 10 and phase 0.5, index 6 is skipped.
			if (xIndex > xAxisMax || xIndex > xAxisMax * mAnimator.getPhaseX()) {
				continue;
			}

			Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
			// Skips a highlight whose entry is missing or sits at a different x index.
			if (e == null || e.getXIndex() != mIndicesToHighlight[i].getXIndex())
				continue;

			// get the position
			float[] pos = getMarkerPosition(e, highlight);

			// check bounds
			if (!mViewPortHandler.isInBounds(pos[0], pos[1]) || highlight == null)
				continue;
			int x = highlight.getXIndex();
			// Reads the x label by index, so xValues must hold at least x+1 items.
			String content = "日期："+xValues.get(x)+"\n";
			for(int k = 0;k<lineDatas.size();k++){
				// Each stored set must be a LineDataSet for this cast to succeed.
				LineDataSet lineDataSet = (LineDataSet)lineDatas.get(k);
				String name = lineDataSet.getLabel();
				content +=name+"：";
				// Entries are looked up by x index. A set with no entry at x shows "---".
				Entry yVal = lineDataSet.getEntryForXIndex(x);
				if(yVal!=null){
					// Only the last set omits the newline. With sets A and B and no B entry, the
					// text is 日期：label, then A：value, then B：---.
					if(k==lineDatas.size()-1){
						content +=yVal.getVal();
					}else{
						content +=yVal.getVal()+"\n";
					}
					
				}else{
					if(k==lineDatas.size()-1){
						content +="---";
					}else{
						content +="---\n";
					}
				}
			}


			markView.setDataContent(content);
			// callbacks to update the content
			markView.refreshContent(mData.getEntryForHighlight(highlight), highlight);

			// measure and layout the markerview
			markView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// The view is measured unbounded and laid out at its measured size before drawing at
			// the marker position.
			markView.layout(0, 0, markView.getMeasuredWidth(),
					markView.getMeasuredHeight());

			markView.draw(canvas, pos[0], pos[1]);
		}
	}

}
