/*
 * The owner fills data, clears isLoading and calls notifyDataSetChanged; getItemCount and
 * getItemViewType use only those two fields to pick rows, onCreateViewHolder inflates the layout
 * for the type and onBindViewHolder fills data rows alone. A tapped data row is handed to the
 * listener with action 1, and mode is kept for the owner to read.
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
import allerix.mabsent.models.KpiItem;

/**
 * Lists the KPIs of a period. Shows a single loading row while isLoading, a single empty-state row
 * when data is empty, and otherwise one row per item.
 */
public class KpiRecyleViewAdapter extends RecyclerView.Adapter<KpiRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<KpiItem> data = new ArrayList<>();
    /**
     * True at construction, so one loading row shows until data first arrives.
     */
    public boolean isLoading = true;
    /** The KPI period of the list, one of the MenuConfig KPI ids. */
    public int mode;

    public KpiRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = loading, 3 = empty, 2 = data row
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_kpi;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows carry no text views to fill; their position 0 is never used to
        // index data.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mItem is read when tapped, so a recycled holder passes the item it currently
                // shows.
                mListener.onListFragmentInteraction(holder.mItem, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Loading shows 1 row regardless of data; otherwise an empty list shows 1 empty row and 4
        // items show 4 rows.
        return isLoading ? 1 : data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public KpiItem mItem;
        public TextView tvInfo;
        public TextView tvPoint;
        public TextView tvPerfomance;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvInfo = view.findViewById(R.id.tvInfo);
            tvPoint = view.findViewById(R.id.tvPoint);
            tvPerfomance = view.findViewById(R.id.tvPerfomance);
        }

        void loadData(KpiItem item) {
            mItem = item;
            tvInfo.setText(item.getInfo());
            // Point and target read 80 and 100 give "Point : 80 / 100", and the performance value
            // is followed by a percent sign.
            tvPoint.setText("Point : " + item.getPoint() + " / " + item.getTarget());
            tvPerfomance.setText(item.getPerformace() + "%");
        }
    }
}
