/*
 * Controls what a TextView accepts as numeric input by attaching listeners and filters to it. The
 * key listener is attached at construction. The length watcher and decimal watcher are attached
 * only when setMaxLength or setDecimalPlaces is called. setInputLocked switches between a filter
 * that blocks insertions and one that passes input through.
 */
package ru.raltenex.crca_v_2.app;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class DecimalInputController {
    private TextWatcher decimalWatcher = new DecimalTextWatcher(this);
    int decimalPlaces;
    private TextWatcher lengthWatcher = new MaxLengthTextWatcher(this);
    private View.OnKeyListener keyListener = new BackspaceKeyListener(this);
    int maxLength;
    TextView textView;

    public DecimalInputController(TextView textView) {
        this.textView = textView;
        textView.setOnKeyListener(this.keyListener);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        this.textView.addTextChangedListener(this.lengthWatcher);
    }

    public void setInputLocked(boolean locked) {
        if (locked) {
            // setFilters replaces the whole filter array, so locking or unlocking also drops any
            // other filter set on the view earlier.
            this.textView.setFilters(new InputFilter[]{new LockedInputFilter(this)});
        } else {
            this.textView.setFilters(new InputFilter[]{new UnlockedInputFilter(this)});
        }
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        this.textView.addTextChangedListener(this.decimalWatcher);
    }
}
