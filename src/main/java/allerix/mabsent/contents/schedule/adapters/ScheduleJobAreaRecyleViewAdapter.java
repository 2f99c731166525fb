/*
 * Lists the job areas of a schedule, showing a number, an area name, a trap total and work
 * progress. It uses the view type codes 1 (loading), 3 (empty) and 2 (item), with a single status
 * row while loading or empty. Callers set data, isLoading and type directly; type 2 shows "-" for
 * trap and progress but keeps the area and number. Row taps send the item at the bound position to
 * the listener with action code 1.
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
import allerix.mabsent.models.ScheduleJobAreaItem;

public class ScheduleJobAreaRecyleViewAdapter extends RecyclerView.Adapter<ScheduleJobAreaRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public List<ScheduleJobAreaItem> data = new ArrayList<>();
    /**
     * 2 replaces the trap and progress text with "-" after binding; any other value shows the real
     * values.
     */
    public int type = 1;
    public boolean isLoading = false;

    public ScheduleJobAreaRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading ? 1 : (data.size() == 0) ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_loading, parent, false);
            return new ViewHolder(view);
        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_schedule_job_area, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(holder.getItemViewType() == 2) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onListFragmentInteraction(data.get(position), 1);
                }
            });

            if(type == 2) {
                holder.loadData(data.get(position));

                // These lines overwrite what loadData has just set, so the order matters: calling
                // loadData after them would bring back the real numbers.
                holder.tvTrap.setText("Total Trap : -");
                holder.tvProgress.setText("Progress Pekerjaan : -");
            }else{
                holder.loadData(data.get(position));
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row stands for the loading or empty state; otherwise there is one row per item,
        // which matches getItemViewType.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ScheduleJobAreaItem mItem;
        public TextView tvNo, tvArea, tvTrap, tvProgress;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvNo = (TextView) view.findViewById(R.id.tvNo);
            tvArea = (TextView) view.findViewById(R.id.tvArea);
            tvTrap = (TextView) view.findViewById(R.id.tvTrap);
            tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        }

        public void loadData(ScheduleJobAreaItem jobAreaItem) {
            mItem = jobAreaItem;

            tvArea.setText(jobAreaItem.getArea());
            // The number is shown as plain text, while the trap and progress lines put their
            // labels in front of the raw values.
            tvNo.setText(String.valueOf(jobAreaItem.getNo()));
            tvTrap.setText("Total Trap : " + jobAreaItem.getTotal());
            tvProgress.setText("Progress Pekerjaan : " + jobAreaItem.getProsentaseKerja());
        }
    }
}
