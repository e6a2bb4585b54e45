/*
 * Small replacement for MPAndroidChart (not served by any registry here): a part of a chart that can be switched off; the pie draws neither its description nor its legend.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
