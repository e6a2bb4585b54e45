/*
 * Small replacement for MPAndroidChart (not served by any registry here): a ready set of slice colours.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFFE53935};
}
