/*
 * Small replacement for MPAndroidChart (not served by any registry here): shows a value as a percentage with one decimal.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
