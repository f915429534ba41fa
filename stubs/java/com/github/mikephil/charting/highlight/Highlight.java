// Stand-in for MPAndroidChart: a selected value.
package com.github.mikephil.charting.highlight;

/**
 * Empty, unlike the library's, which carries x, y and a data set index.
 */
public class Highlight {
}
