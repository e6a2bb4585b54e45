/*
 * Small replacement for MPAndroidChart (not served by any registry here): the slices of a pie and their colours.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float sliceSpace) {
    }

    public void setSelectionShift(float selectionShift) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Colours repeat when there are more slices than colours; with none, slices are grey. */
    @Override
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF9E9E9E : colors.get(index % colors.size());
    }
}
