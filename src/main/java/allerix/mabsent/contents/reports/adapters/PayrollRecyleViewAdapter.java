/*
 * The owner replaces data, clears isLoading and calls notifyDataSetChanged; getItemCount and
 * getItemViewType derive the rows from those fields alone, onCreateViewHolder inflates the layout
 * for each type and onBindViewHolder fills data rows only. Tapping a payslip row passes its item
 * to the listener with action 1.
 */
package allerix.mabsent.contents.reports.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.PayrollItem;

/**
 * Lists the payslips of a year. Shows a single loading row while isLoading, a single empty-state
 * row when data is empty, and otherwise one row per item.
 */
public class PayrollRecyleViewAdapter extends RecyclerView.Adapter<PayrollRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<PayrollItem> data = new ArrayList<>();
    /**
     * Starts true, so a loading row shows until the first list is set.
     */
    public boolean isLoading = true;

    public PayrollRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = loading, 3 = empty, 2 = data row
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_payroll;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows hold no fields, and their position 0 is never looked up in data.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(holder.mItem, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Loading yields 1 row; not loading, an empty list yields 1 empty row and 12 payslips
        // yield 12 rows.
        return isLoading ? 1 : data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public PayrollItem mItem;
        public TextView tvDeskripsi;
        public TextView tvTotal;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDeskripsi = view.findViewById(R.id.tvDeskripsi);
            tvTotal = view.findViewById(R.id.tvTotal);
        }

        void loadData(PayrollItem item) {
            mItem = item;
            tvDeskripsi.setText(item.getDeskripsi());
            // The cast to long drops any fraction, and Locale.US groups thousands with commas: a
            // total of 1500000.75 shows as "Rp . 1,500,000".
            tvTotal.setText(String.format(Locale.US, "Rp . %,d", (long) item.getTotal()));
        }
    }
}
