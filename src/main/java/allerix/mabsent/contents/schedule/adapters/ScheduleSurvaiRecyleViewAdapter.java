/*
 * Fills a RecyclerView with rows inflated from one survey-schedule layout, none of which is bound
 * to data. A tap on any row calls the listener with a newly created TempModel and code 1. The row
 * count comes from menuItems, which the owner may change before notifying the adapter.
 */
package allerix.mabsent.contents.schedule.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.TempModel;

public class ScheduleSurvaiRecyleViewAdapter extends RecyclerView.Adapter<ScheduleSurvaiRecyleViewAdapter.ViewHolder> {
    private final OnListFragmentInteractionListener mListener;
    /**
     * Only its size is read, in getItemCount; its elements are never bound to rows.
     */
    public ArrayList<TempModel> menuItems = new ArrayList<>();

    public ScheduleSurvaiRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_survai, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set on each bind because holders are reused; the position is not used.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(new TempModel(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, an empty list gives 10 rows and three items give 13.
        return menuItems.size() + 10;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }
}
