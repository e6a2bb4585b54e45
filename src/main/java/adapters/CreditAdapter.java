/*
 * Shows one card per credit in a RecyclerView, reading the parallel lists at the row's position.
 * Taps and long presses both go to one ItemClickListener, which gets the row's current adapter
 * position. The adapter keeps the lists it is given, so the count and the card texts follow
 * whatever those lists hold at bind time.
 */
package adapters;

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
 * One card per credit: name, sum, rate, term and next payment date. The lists are parallel and
 * belong to the activity, which changes them and then calls notifyDataSetChanged.
 */
public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.CreditViewHolder> {
    /**
     * `ids` is never shown on a card; it only sets the row count. So it must not be longer than
     * the five lists that are read in `onBindViewHolder`.
     */
    private final ArrayList<String> names, sums, rates, terms, ids, paymentDates;
    private final ItemClickListener listener;

    public CreditAdapter(ArrayList<String> names, ArrayList<String> sums, ArrayList<String> rates,
                         ArrayList<String> terms, ArrayList<String> ids, ArrayList<String> paymentDates,
                         ItemClickListener listener) {
        this.names = names;
        this.sums = sums;
        this.rates = rates;
        this.terms = terms;
        this.ids = ids;
        this.paymentDates = paymentDates;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_item, parent, false);
        CreditViewHolder holder = new CreditViewHolder(view);
        // As with the table adapter, the position is taken when the click happens and can be -1
        // for a row being removed.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        // Returning true consumes the long press, so no ordinary click fires after it.
        view.setOnLongClickListener(v -> {
            listener.onLongItemClick(v, holder.getAdapterPosition());
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CreditViewHolder holder, int position) {
        // All five lists are read at the same index. A list shorter than `ids` throws
        // `IndexOutOfBoundsException` here.
        holder.name.setText(names.get(position));
        holder.sum.setText(sums.get(position));
        holder.rate.setText(rates.get(position));
        holder.term.setText(terms.get(position));
        holder.paymentDate.setText(paymentDates.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from `ids`, not from `names`.
        return ids.size();
    }

    static class CreditViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are found once per holder and reused for every row bound to it.
         */
        final TextView name, sum, rate, term, paymentDate;

        CreditViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.creditName);
            sum = view.findViewById(R.id.creditSum);
            rate = view.findViewById(R.id.creditRate);
            term = view.findViewById(R.id.creditTerm);
            paymentDate = view.findViewById(R.id.creditPaymentDate);
        }
    }
}
