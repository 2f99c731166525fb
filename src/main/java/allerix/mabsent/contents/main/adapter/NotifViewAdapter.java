/*
 * Lists NotifItem rows with a title, message and creation time, drawing unread ones in bold. The
 * public isLoading and data fields decide both the count and the view type, so while loading or
 * empty the list is a single placeholder row. Only real rows are bound, through
 * ViewHolder.loadData, and a tap reports the bound item to the listener with type 1.
 */
package allerix.mabsent.contents.main.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.NotifItem;

public class NotifViewAdapter extends RecyclerView.Adapter<NotifViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public List<NotifItem> data = new ArrayList<>();
    /**
     * Starts false, so an adapter with no data shows the empty view rather than the loading one
     * until the caller changes this flag and notifies the adapter.
     */
    public boolean isLoading = false;

    public NotifViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Loading takes priority: 1 means loading, 3 means an empty list and 2 means a data row.
        // These match the layouts chosen in onCreateViewHolder.
        return (isLoading)?1:((data.size()==0)?3:2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading, parent, false);
            return new ViewHolder(view);
        }else if(viewType==3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notif, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if(holder.getItemViewType()==2){
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads holder.mItem at click time instead of capturing it. Setting the
                    // listener before loadData therefore still reports the item bound just after
                    // it.
                    mListener.onListFragmentInteraction(holder.mItem,1);
                }
            });
            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for the placeholder row while loading or empty, and otherwise one row per
        // notification.
        return (isLoading || data.size() == 0)?1:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvTitle;
        public TextView tvMessage;
        public TextView tvCreatedAt;
        /**
         * Set by loadData and read by the row's click listener.
         */
        public NotifItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvTitle = view.findViewById(R.id.tvTitle);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvCreatedAt = view.findViewById(R.id.tvCreatedAt);
        }

        public void loadData(NotifItem mItem){
            this.mItem = mItem;
            tvTitle.setText(mItem.getTitle());
            tvMessage.setText(mItem.getMessage());
            tvCreatedAt.setText("Created At : "+mItem.getCreated_at());
            // An is_read value of "0" means unread here; any other value is shown at normal
            // weight.
            if(mItem.getIs_read().equals("0")){
                tvTitle.setTypeface(null, Typeface.BOLD);
                tvMessage.setTypeface(null, Typeface.BOLD);
                tvCreatedAt.setTypeface(null, Typeface.BOLD);
            }else{
                // Passing null resets the default typeface, which a recycled holder needs after it
                // has shown an unread item in bold.
                tvTitle.setTypeface(null);
                tvMessage.setTypeface(null);
                tvCreatedAt.setTypeface(null);
            }
        }
    }
}
