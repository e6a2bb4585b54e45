package listener;

import android.view.View;

/**
 * Row clicks of a list: a tap and a long press, each with the row's adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onLongItemClick(View view, int position);
}
