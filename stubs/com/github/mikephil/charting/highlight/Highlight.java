/*
 * Small replacement for MPAndroidChart (not served by any registry here): a selected value of a chart.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
