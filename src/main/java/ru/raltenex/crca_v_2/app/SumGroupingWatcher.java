package ru.raltenex.crca_v_2.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the integer digits of the sum field by thousands with a space while the user types,
 * as the app's DecimalFormat shows sums: "1234567.5" becomes "1 234 567.5".
 */
public class SumGroupingWatcher implements TextWatcher {
    private final EditText field;

    public SumGroupingWatcher(EditText field) {
        this.field = field;
    }

    /**
     * The text without the grouping spaces, ready for Double.parseDouble.
     */
    public static String stripGrouping(String text) {
        return text.replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = stripGrouping(s.toString());
        int dot = plain.indexOf('.');
        StringBuilder grouped = new StringBuilder(dot < 0 ? plain : plain.substring(0, dot));
        for (int i = grouped.length() - 3; i > 0; i -= 3) {
            grouped.insert(i, ' ');
        }
        if (dot >= 0) grouped.append(plain.substring(dot));
        String text = grouped.toString();
        if (!text.equals(s.toString())) {
            field.removeTextChangedListener(this);
            field.setText(text);
            field.setSelection(text.length());
            field.addTextChangedListener(this);
        }
    }
}
