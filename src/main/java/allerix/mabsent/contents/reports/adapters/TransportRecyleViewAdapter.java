/*
 * The owner swaps data, clears isLoading and calls notifyDataSetChanged; getItemCount and
 * getItemViewType decide the rows from those two fields, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills data rows only. Each data row gets a click handler, but it
 * reports the item only when a listener was given to the constructor.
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
import allerix.mabsent.models.TransportItem;

/**
 * Lists transport costs with their distance; rows are tappable only when a listener is given.
 * Shows a single loading row while isLoading, a single empty-state row when data is empty, and
 * otherwise one row per item.
 */
public class TransportRecyleViewAdapter extends RecyclerView.Adapter<TransportRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<TransportItem> data = new ArrayList<>();
    /**
     * True at the start, so the list shows a loading row until data is first set.
     */
    public boolean isLoading = true;

    public TransportRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = loading, 3 = empty, 2 = data row
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_transport;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows have nothing to fill, so position 0 is never looked up in data
        // for them.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, so rows then ignore taps; otherwise the shown item
                // goes out with action 1.
                if (mListener != null) mListener.onListFragmentInteraction(holder.mItem, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Loading gives 1 row; not loading, no items give 1 empty row and 3 items give 3 rows.
        return isLoading ? 1 : data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TransportItem mItem;
        public TextView tvDeskripsi;
        public TextView tvDistance;
        public TextView tvTotal;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDeskripsi = view.findViewById(R.id.tvDeskripsi);
            tvDistance = view.findViewById(R.id.tvDistance);
            tvTotal = view.findViewById(R.id.tvTotal);
        }

        void loadData(TransportItem item) {
            mItem = item;
            tvDeskripsi.setText(item.getDeskripsi());
            // The cast to long truncates the distance, so 12.9 shows as "Jarak : 12 km".
            tvDistance.setText("Jarak : " + (long) item.getDistance() + " km");
            // The fraction is dropped and thousands are grouped with commas: 25000.5 shows as "Rp
            // . 25,000".
            tvTotal.setText(String.format(Locale.US, "Rp . %,d", (long) item.getTotal()));
        }
    }
}
