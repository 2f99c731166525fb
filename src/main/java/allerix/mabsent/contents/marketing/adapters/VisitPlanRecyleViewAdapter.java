/*
 * Shows visit plans in a RecyclerView, or one loading or empty row, chosen from the public
 * isLoading flag and data list. getItemViewType and getItemCount read the same fields, so loading
 * gives one type-1 row, an empty list one type-3 row and otherwise one type-2 row per plan. Only
 * type-2 rows go to ViewHolder.loadData, which writes name, area, the date range and the other
 * plan fields as labelled text; a tap sends the plan to the listener with code 1.
 */
package allerix.mabsent.contents.marketing.adapters;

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
import allerix.mabsent.models.VisitPlanItem;

public class VisitPlanRecyleViewAdapter extends RecyclerView.Adapter<VisitPlanRecyleViewAdapter.ViewHolder>  {
    private final OnListFragmentInteractionListener mListener;
    /**
     * Read on every count, type and bind call; replacing it or toggling isLoading shows up only
     * once RecyclerView is notified and queries the adapter again.
     */
    public List<VisitPlanItem> data = new ArrayList<>();
    public boolean isLoading = true;

    public VisitPlanRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Example: isLoading false with 0 plans gives type 3 for the single row; with 4 plans
        // every position gets type 2.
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
                    .inflate(R.layout.item_visitplan, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows carry no plan, and for an empty list this return avoids calling
        // data.get(0).
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        // setOnClickListener replaces any previous listener, so a recycled row does not keep a
        // handler from an earlier bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(data.get(position),1);

            }
        });
    }

    @Override
    public int getItemCount() {
        return isLoading ? 1 : data.size() == 0 ? 1:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public VisitPlanItem mItem;

        public TextView tvName;
        public TextView tvArea;

        public TextView tvWaktu;
        public TextView tvBiaya;

        public TextView tvCustomer;
        public TextView tvStatus;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = view.findViewById(R.id.tvName);
            tvArea = view.findViewById(R.id.tvArea);

            tvWaktu = view.findViewById(R.id.tvWaktu);
            tvBiaya = view.findViewById(R.id.tvBiaya);

            tvCustomer = view.findViewById(R.id.tvCustomer);
            tvStatus = view.findViewById(R.id.tvStatus);

        }

        void loadData(VisitPlanItem item){
            mItem = item;
            tvName.setText("Nama : " + item.getName());
            tvArea.setText("Area : " + item.getArea());

            // Start and end dates each pass through DateHelper.changeDateFormat with "dd MMM yyyy"
            // and are joined with " s/d ".
            tvWaktu.setText("Waktu : " + DateHelper.changeDateFormat(item.getDate_start(), "dd MMM yyyy") + " s/d " + DateHelper.changeDateFormat(item.getDate_end(), "dd MMM yyyy"));
            tvBiaya.setText("Biaya Perjalanan : " + item.getBiaya_perjalanan());

            tvCustomer.setText("Total Customer : " +item.getCustomer());
            // The progress value is shown with a percent sign appended; the adapter does no
            // scaling or rounding of it.
            tvStatus.setText("Progress : " +item.getProgres() + "%");

        }
    }
}
