/*
 * Adapter for a RecyclerView of checklist items: the view type comes from isLoading and data and
 * picks one of three layouts, and only real item rows are bound and made clickable. The host sets
 * the public data, isLoading and mode fields directly and has to notify the adapter itself,
 * because nothing here calls notifyDataSetChanged. The ViewHolder reads the adapter's mode when it
 * binds, so a change of mode appears only on rows bound after it.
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
import allerix.mabsent.models.TaskListDetailItem;

/**
 * Lists checklist items, with the same loading and empty rows as the task list. mode 1 shows each
 * item's status, mode 2 (items to review) who did it. A row click reaches the listener with 2.
 */
public class TaskListDetailRecyleViewAdapter extends RecyclerView.Adapter<TaskListDetailRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    public List<TaskListDetailItem> data = new ArrayList<>();
    /**
     * Starts true, so the first layout pass shows the loading row until the host clears it.
     */
    public boolean isLoading = true;
    public int mode = 1;

    public TaskListDetailRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is loading, 3 is empty and 2 is an item. isLoading is checked before data, so a
        // list with items still shows one loading row while it is set. With isLoading false and no
        // items the type is 3.
        return isLoading ? 1 : data.size() == 0 ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.view_loading : viewType == 3 ? R.layout.view_empty : R.layout.item_task_list_detail;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows have no item behind them, and data.get(position) would fail on an
        // empty list, so they stay as inflated.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));
        // The listener is set again on every bind and reads holder.mItem at click time, so a
        // recycled holder reports the item it now shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(holder.mItem, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One placeholder row while loading or when empty, otherwise one row per item. When not
        // loading, 0 items gives 1 row and 5 items give 5.
        return isLoading || data.size() == 0 ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TaskListDetailItem mItem;
        public TextView tvDescription, tvTask, tvDueDate, tvStatus;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDescription = view.findViewById(R.id.tvDescription);
            tvTask = view.findViewById(R.id.tvTask);
            tvDueDate = view.findViewById(R.id.tvDueDate);
            tvStatus = view.findViewById(R.id.tvStatus);
        }

        void loadData(TaskListDetailItem item) {
            mItem = item;
            tvDescription.setText(item.getDescription());
            tvTask.setText("Task : " + item.getTask());
            // changeDateFormat returns text that is not a yyyy-MM-dd date unchanged, so an odd due
            // date is still shown.
            tvDueDate.setText("Due Date : " + DateHelper.changeDateFormat(item.getDuedate(), "dd MMM yyyy"));
            // Mode 2 shows the assignee instead of the status. Any other mode, including the
            // default 1, shows the status upper-cased.
            tvStatus.setText(mode == 2 ? "Oleh : " + item.getAssignee() : "Status : " + item.getStatus().toUpperCase());
        }
    }
}
