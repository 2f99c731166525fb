/*
 * Adapter for a RecyclerView of tasks: it chooses between loading, empty and task layouts from
 * isLoading and data, binds only task rows and passes clicks on with code 1. The host sets data
 * and isLoading directly and must notify the adapter of changes itself. Each ViewHolder keeps the
 * item it last showed, so its click handler reports that item.
 */
package allerix.mabsent.contents.tasks.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.TaskListItem;

/**
 * Lists the tasks the user started. Shows a single loading row while isLoading, a single empty row
 * when data is empty, and otherwise one row per task. A row click reaches the listener with 1.
 */
public class TaskListRecyleViewAdapter extends RecyclerView.Adapter<TaskListRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<TaskListItem> data = new ArrayList<>();
    public boolean isLoading = true;

    public TaskListRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // isLoading is checked first, so a filled list still shows one loading row while the flag
        // is set. Type 3 means not loading and no tasks.
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_task_list;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Placeholder rows have no task, and data is empty for the empty row, so binding stops
        // here.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.mItem is read at click time, so a recycled row reports its current task.
                mListener.onListFragmentInteraction(holder.mItem, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // When not loading, 0 tasks give 1 placeholder row and 4 tasks give 4 rows.
        return isLoading || data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TaskListItem mItem;
        public TextView tvName, tvDate, tvProgress;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = view.findViewById(R.id.tvName);
            tvDate = view.findViewById(R.id.tvDate);
            tvProgress = view.findViewById(R.id.tvProgress);
        }

        void loadData(TaskListItem item) {
            mItem = item;
            tvName.setText(item.getCode() + " - " + item.getName());
            // A date that is not yyyy-MM-dd is shown as received, because changeDateFormat returns
            // it unchanged.
            tvDate.setText("Tanggal : " + DateHelper.changeDateFormat(item.getDate(), "dd MMM yyyy"));
            // Progress is shown as done/total, so 3 of 5 checklist items give 3/5.
            tvProgress.setText("Checklist : " + item.getDone() + "/" + item.getTotal());
        }
    }
}
