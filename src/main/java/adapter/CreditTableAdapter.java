/*
 * Binds a nine-column schedule table to a RecyclerView. The constructor packs nine parallel string
 * lists into `columns` in cell order. `onCreateViewHolder` inflates one row layout and sends taps
 * to the listener with the row's position. `onBindViewHolder` then copies column i's entry at that
 * position into cell i. The row count comes from the first list only, so every other list must be
 * at least as long or binding throws.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listener.ItemClickListener;
import ru.raltenex.crca.R;

/**
 * The schedule table: one row per entry of the parallel column lists (header, payments, totals).
 * The text "null" in the early payment, insurance and commission columns means none.
 */
public class CreditTableAdapter extends RecyclerView.Adapter<CreditTableAdapter.RowViewHolder> {
    /**
     * Cell ids in column order. Index i here must match the list added i-th in the constructor,
     * because the holder and the bind loop both walk this array by index.
     */
    private static final int[] CELL_IDS = {R.id.cellNumber, R.id.cellDate, R.id.cellPayment,
            R.id.cellPrincipal, R.id.cellPercent, R.id.cellBalance, R.id.cellEarly,
            R.id.cellInsurance, R.id.cellCommission};
    /**
     * Holds the caller's list objects themselves, so later changes to those lists show up once the
     * adapter is told to rebind.
     */
    private final ArrayList<ArrayList<String>> columns = new ArrayList<>();
    private final ItemClickListener listener;

    public CreditTableAdapter(ArrayList<String> numbers, ArrayList<String> dates, ArrayList<String> payments,
                              ArrayList<String> principal, ArrayList<String> percent, ArrayList<String> balance,
                              ArrayList<String> early, ArrayList<String> insurance, ArrayList<String> commission,
                              ItemClickListener listener) {
        // The order of these adds fixes each column index: numbers is 0, balance is 5 and early is
        // 6. The `column >= 6` test in binding therefore covers early, insurance and commission.
        columns.add(numbers);
        columns.add(dates);
        columns.add(payments);
        columns.add(principal);
        columns.add(percent);
        columns.add(balance);
        columns.add(early);
        columns.add(insurance);
        columns.add(commission);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_table_row, parent, false);
        RowViewHolder holder = new RowViewHolder(view);
        // The position is read when the click happens, not when the holder is made, so it stays
        // correct after rows move. It can be `RecyclerView.NO_POSITION` (-1) while a row is being
        // removed.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        for (int column = 0; column < CELL_IDS.length; column++) {
            String text = columns.get(column).get(position);
            // Only columns 6 to 8 turn the text "null" into an empty cell; in columns 0 to 5 the
            // same text would be shown as it is.
            holder.cells[column].setText(column >= 6 && "null".equals(text) ? "" : text);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the numbers list alone. If any of the other eight lists is shorter,
        // `get(position)` throws `IndexOutOfBoundsException` during binding.
        return columns.get(0).size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        /**
         * One TextView per `CELL_IDS` entry, looked up once per holder so that binding does no
         * view searches.
         */
        final TextView[] cells = new TextView[CELL_IDS.length];

        RowViewHolder(View view) {
            super(view);
            for (int column = 0; column < CELL_IDS.length; column++) {
                cells[column] = view.findViewById(CELL_IDS[column]);
            }
        }
    }
}
