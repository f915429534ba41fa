// Stand-in for MPAndroidChart: the chart's drawing area. Nothing is drawn, so it holds nothing; it is handed to value
// formatters as the library does.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
