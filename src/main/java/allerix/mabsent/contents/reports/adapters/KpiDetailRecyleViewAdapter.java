/*
 * The owning screen fills data, clears isLoading and calls notifyDataSetChanged; getItemCount and
 * getItemViewType read just those two fields to choose the rows, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills data rows only. Tapping a data row hands its item to
 * the listener with action 1.
 */
package allerix.mabsent.contents.reports.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.KpiDetailItem;

/**
 * Lists the activities that count towards one KPI. Shows a single loading row while isLoading, a
 * single empty-state row when data is empty, and otherwise one row per item.
 */
public class KpiDetailRecyleViewAdapter extends RecyclerView.Adapter<KpiDetailRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<KpiDetailItem> data = new ArrayList<>();
    /**
     * Starts true, so the list shows one loading row until the first data is handed over.
     */
    public boolean isLoading = true;

    public KpiDetailRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = loading, 3 = empty, 2 = data row
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_kpi_detail;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows have no fields to fill, so position 0 is never looked up in data
        // for them.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mItem at tap time, so a recycled holder reports the item it shows now.
                mListener.onListFragmentInteraction(holder.mItem, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Loading gives 1 row whatever data holds; not loading, 0 items give 1 empty row and 5
        // items give 5 rows.
        return isLoading ? 1 : data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public KpiDetailItem mItem;
        public TextView tvInfo;
        public TextView tvDate;
        public TextView tvPoint;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvInfo = view.findViewById(R.id.tvInfo);
            tvDate = view.findViewById(R.id.tvDate);
            tvPoint = view.findViewById(R.id.tvPoint);
        }

        /**
         * Point is appended after the "Point : " label as the item returns it.
         */
        void loadData(KpiDetailItem item) {
            mItem = item;
            tvInfo.setText(item.getInfo());
            tvDate.setText(item.getDate());
            tvPoint.setText("Point : " + item.getPoint());
        }
    }
}
