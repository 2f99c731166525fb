/*
 * Lists MyModel rows, but collapses the whole list into a single placeholder row while loading or
 * when there is no data. getItemViewType and getItemCount read the same public fields, isLoading
 * and datas, so they always agree on which mode is active. onCreateViewHolder inflates a layout
 * per type, and onBindViewHolder fills only real rows. Taps reach the listener as type 1 for the
 * row and type 2 for the action button.
 */
package allerix.mabsent.contents.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.MyModel;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public ArrayList<MyModel> datas = new ArrayList<MyModel>();
    /**
     * Starts true, so the adapter shows the loading row until the caller clears this flag and
     * notifies the adapter.
     */
    public boolean isLoading = true;
    /**
     * Only checked for emptiness; an empty string hides the action button on every row.
     */
    public String actionText = "";

    public MyAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is loading, 3 is empty and 2 is a data row, and loading wins even when datas has
        // items. For example, isLoading false with 0 items gives type 3, and with 4 items gives
        // type 2 for each row.
        return (isLoading) ? 1 :((datas.size()==0)?3:2);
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
                .inflate(R.layout.item_myadapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Placeholder rows have no model to show, and with an empty list datas.get(0) would throw.
        if(holder.getItemViewType()!=2) return;
        final MyModel myModel = datas.get(position);
        holder.tvSubtitle.setText(myModel.getSubtitle());
        holder.tvTitle.setText(myModel.getTitle());
        holder.ivIcon.setImageResource(myModel.getIcon());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(myModel,1);
            }
        });

        // Visibility is set in both branches so that a recycled holder does not keep the button
        // state of its previous row.
        if(actionText.equals("")){
            holder.btnAction.setVisibility(View.GONE);
        }else
            holder.btnAction.setVisibility(View.VISIBLE);
        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(myModel,2);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row stands in for the placeholder, so the count is 1 while loading, 1 when datas is
        // empty, and datas.size() otherwise.
        return (isLoading || datas.size()==0)?1:datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView ivIcon;
        public final TextView tvTitle;
        public final TextView tvSubtitle;
        public final Button btnAction;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ivIcon = view.findViewById(R.id.ivIcon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSubtitle = view.findViewById(R.id.tvSubtitle);
            btnAction = view.findViewById(R.id.btnAction);
        }
    }
}
