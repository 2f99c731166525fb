/*
 * Lists visit plan detail entries in a RecyclerView, or a single loading or empty row, driven by
 * the public isLoading flag and data list. The type from getItemViewType and the count from
 * getItemCount come from the same two fields: loading gives one type-1 row, an empty list one
 * type-3 row, otherwise one type-2 row per item. Only type-2 rows reach ViewHolder.loadData, which
 * shows name, address, time, done status and check-in; a tap passes the item to the listener with
 * code 1.
 */
package allerix.mabsent.contents.marketing.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.VisitPlanDetailItem;

public class VisitPlanDetailRecyleViewAdapter extends RecyclerView.Adapter<VisitPlanDetailRecyleViewAdapter.ViewHolder>  {
    private final OnListFragmentInteractionListener mListener;
    public List<VisitPlanDetailItem> data = new ArrayList<>();
    public boolean isLoading = true;

    public VisitPlanDetailRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Position does not matter here, since loading and empty each show exactly one row and
        // every other row is a data row.
        return isLoading ? 1 : data.size() == 0 ? 3: 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_loading, parent, false);
            return new ViewHolder(view);
        }else if(viewType == 3){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty, parent, false);
            return new ViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_visitplandetail, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Skipping non-data rows keeps data.get(position) from running on an empty list, where the
        // count is 1 but there is no item 0.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(data.get(position),1);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: loading with 3 items still counts 1; not loading with 3 items counts 3, and
        // with none counts 1.
        return isLoading ? 1 : data.size() == 0 ? 1:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public VisitPlanDetailItem mItem;

        public TextView tvCustomerName;
        public TextView tvCustomerAddress;

        public TextView tvWaktu;
        public TextView tvStatus;
        public TextView tvCheckIn;


        /**
         * One constructor serves all three layouts; lookups for ids a layout lacks give null,
         * which is never read because only type-2 holders are bound.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvCustomerAddress = view.findViewById(R.id.tvCustomerAddress);

            tvWaktu = view.findViewById(R.id.tvWaktu);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvCheckIn = view.findViewById(R.id.tvCheckIn);

        }

        void loadData(VisitPlanDetailItem item){
            mItem = item;
            tvCustomerName.setText(item.getName());
            tvCustomerAddress.setText(item.getAddress());

            tvWaktu.setText("Waktu : " + item.getTime());

            // isStatus true shows DONE, false shows a dash.
            tvStatus.setText("Status : " +( item.isStatus() ? "DONE" : "-" ));
            // Only done rows get the white-on-green styling. Other rows get the layout's plain
            // text and no background back, since a reused row may have shown a done item.
            if(item.isStatus()){
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setBackgroundColor(Color.GREEN);
            } else {
                tvStatus.setTextColor(tvCustomerName.getTextColors());
                tvStatus.setBackground(null);
            }

            // The check-in value is appended exactly as the item returns it, with no date
            // formatting.
            tvCheckIn.setText("CheckIn : " +item.getCheckin());
        }
    }
}
