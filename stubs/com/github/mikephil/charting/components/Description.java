/*
 * Small replacement for MPAndroidChart (not served by any registry here): the chart's description text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
