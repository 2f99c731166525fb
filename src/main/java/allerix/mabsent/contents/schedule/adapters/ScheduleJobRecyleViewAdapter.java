/*
 * Shows ScheduleJobItem rows in a RecyclerView, with one loading or empty placeholder row when
 * there is nothing to list. The owner sets data and isLoading, then notifies the adapter.
 * getItemViewType returns 1 while loading, 3 for an empty list and 2 otherwise, and only type 2
 * rows are filled and made clickable. A tap passes the holder's current item to the listener with
 * code 1.
 */
package allerix.mabsent.contents.schedule.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleJobItem;

public class ScheduleJobRecyleViewAdapter extends RecyclerView.Adapter<ScheduleJobRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;

    /**
     * Read on every bind and count; the owner replaces or edits it directly.
     */
    public List<ScheduleJobItem> data = new ArrayList<>();
    public boolean isLoading = false;

    public ScheduleJobRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Loading wins over empty, and the type is the same for every position.
        if (isLoading) return 1;
        else if (this.data.size() == 0) return 3;
        else return 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading, parent, false);
                return new ViewHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
                return new ViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_job, parent, false);
                return new ViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only real items are bound; placeholder layouts may not contain the ids looked up in
        // ViewHolder, which leaves those fields null.
        if (holder.getItemViewType() == 2) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mItem at tap time, and loadData sets it, so the tap reports the item
                    // currently shown even after the holder is reused.
                    mListener.onListFragmentInteraction(holder.mItem, 1);
                }
            });
            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One placeholder row while loading or empty; otherwise one row per item, so three items
        // give 3 rows.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ScheduleJobItem mItem;
        public TextView tvNamaPekerjaan, tvAreaTrap, tvProgress;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvNamaPekerjaan = mView.findViewById(R.id.tvNamaPekerjaan);
            tvAreaTrap = mView.findViewById(R.id.tvAreaTrap);
            tvProgress = mView.findViewById(R.id.tvProgress);
        }

        public void loadData(ScheduleJobItem item) {
            mItem = item;

            tvNamaPekerjaan.setText(item.getNamaPekerjaan());

            // Type 1 shows the work percentage and both area and trap totals; any other type shows
            // a dash for progress and only the area total.
            if (item.getType() == 1){
                tvProgress.setText("Progress Pekerjaan : " + item.getProsentaseKerja());
                tvAreaTrap.setText("Total Area : " + item.getTotalArea() + ", Total Trap : " + item.getTotalTrap());
            } else {
                tvProgress.setText("Progress Pekerjaan : -");
                tvAreaTrap.setText("Total Area : " + item.getTotalArea());
            }
        }
    }
}
