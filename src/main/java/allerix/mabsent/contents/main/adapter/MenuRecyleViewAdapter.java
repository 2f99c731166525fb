/*
 * Shows a list of MenuItem entries as rows, each with an icon, title and subtitle and an optional
 * header label above it. The caller fills the public menuItems list and notifies the adapter.
 * onBindViewHolder copies one item into the holder's views, and a tap on a row is passed to the
 * listener with that item and type 1.
 */
package allerix.mabsent.contents.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.MenuItem;

public class MenuRecyleViewAdapter extends RecyclerView.Adapter<MenuRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    /**
     * Filled from outside, for example by MenuFragment. This adapter never notifies RecyclerView
     * itself, so whoever edits the list must call a notify method afterwards.
     */
    public ArrayList<MenuItem> menuItems = new ArrayList<>();

    public MenuRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MenuItem menuItem = menuItems.get(position);
        holder.tvSubtitle.setText(menuItem.getSubtitle());
        holder.tvTitle.setText(menuItem.getTitle());
        holder.ivIcon.setImageResource(menuItem.getIcon());
        // Both branches set visibility because holders are recycled. Without that, a row with an
        // empty header that reuses a holder which showed a header would keep the old label
        // visible.
        if(menuItem.getHeader().equals("")){
            holder.tvHeader.setVisibility(View.GONE);
        }else{
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(menuItem.getHeader());
        }
        // The listener is replaced on each bind, so a recycled row reports the item it now shows
        // rather than the one it was first bound to.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(menuItem,1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView ivIcon;
        public final TextView tvTitle;
        public final TextView tvSubtitle;
        public final TextView tvHeader;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ivIcon = view.findViewById(R.id.ivIcon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSubtitle = view.findViewById(R.id.tvSubtitle);
            tvHeader = view.findViewById(R.id.tvHeader);
        }
    }
}
