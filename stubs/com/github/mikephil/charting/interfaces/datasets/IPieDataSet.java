// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): marker type of a data set; the stand-in's data sets keep everything in data.DataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
}
