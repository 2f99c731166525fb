/*
 * Shows a list of ScheduleJobAreaTrapItem rows in a RecyclerView, with a single loading or empty
 * placeholder row in place of the list. The owner writes data and isLoading directly.
 * getItemViewType picks 1 for loading, 3 for empty and 2 for a real item, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills only type 2 rows and reports taps to the
 * listener with code 1. Changes to either field show only after the owner calls one of the
 * adapter's notify methods.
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
import allerix.mabsent.models.ScheduleJobAreaTrapItem;

public class ScheduleJobAreaTrapRecyleViewAdapter extends RecyclerView.Adapter<ScheduleJobAreaTrapRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;

    /**
     * Public and mutable; the adapter keeps no copy, so the next bind or count reads whatever the
     * owner has put here.
     */
    public List<ScheduleJobAreaTrapItem> data = new ArrayList<>();
    /**
     * Checked before data, so while true the list shows only the loading row even if data holds
     * items.
     */
    public boolean isLoading = false;

    public ScheduleJobAreaTrapRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position, so every row shares one type; this is why getItemCount must
        // return 1 in the placeholder cases.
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
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_job_area_trap, parent, false);
                return new ViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Placeholder holders are skipped, since their layouts may lack these ids and findViewById
        // then leaves the text views null.
        if (holder.getItemViewType() == 2) {
            // A new listener replaces the old one on each bind, because holders are recycled
            // across positions.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads data at the position captured when this row was bound.
                    mListener.onListFragmentInteraction(data.get(position), 1);
                }
            });
            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // For example, isLoading false with an empty list gives 1 row of type 3, and five items
        // give 5 rows of type 2.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ScheduleJobAreaTrapItem mItem;
        public TextView tvNo, tvCheckIn, tvStatus;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvNo = mView.findViewById(R.id.tvNo);
            tvCheckIn = mView.findViewById(R.id.tvCheckIn);
            tvStatus = mView.findViewById(R.id.tvStatus);
        }

        public void loadData(ScheduleJobAreaTrapItem item) {
            mItem = item;

            tvNo.setText(String.valueOf(item.getNo()));

            // getStatus must not be null. An empty status shows dashes, "1" shows only the
            // check-in time, and any other value, such as "2", shows both times with Check-Out
            // status.
            if (item.getStatus().equals("")) {
                tvCheckIn.setText("Check-In : -, Check-Out : -");
                tvStatus.setText("Status : -");
            } else if (item.getStatus().equals("1")) {
                tvCheckIn.setText("Check-In : " + item.getCheckIn() + ", Check-Out : -");
                tvStatus.setText("Status : Check-In");
            } else {
                tvCheckIn.setText("Check-In : " + item.getCheckIn() + ", Check-Out : " + item.getCheckOut());
                tvStatus.setText("Status : Check-Out");
            }
        }
    }
}
