/*
 * Lists ScheduleItem entries in a RecyclerView, with a single loading or empty placeholder row
 * when there are no items to show. getItemViewType returns 1 while isLoading is set, 3 for an
 * empty list and 2 otherwise. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills type 2 rows and sends taps to the listener with code 1. Each row shows
 * the customer, job type and time range. Its status line is built first from the check-in state
 * and then, if set, replaced by the schedule status with a matching color. The owner must notify
 * the adapter after changing data or isLoading.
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
import allerix.mabsent.models.ScheduleItem;

public class ScheduleRecyleViewAdapter extends RecyclerView.Adapter<ScheduleRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;

    public List<ScheduleItem> data = new ArrayList<>();
    /**
     * Takes priority over data in both getItemViewType and getItemCount.
     */
    public boolean isLoading = false;

    public ScheduleRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, so the placeholder cases rely on
        // getItemCount returning 1.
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
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
                return new ViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Placeholder rows get no listener and no data; their text view fields may be null.
        if (holder.getItemViewType() == 2) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item set by the most recent loadData on this holder, not a position
                    // captured at bind time.
                    mListener.onListFragmentInteraction(holder.mItem, 1);
                }
            });
            holder.loadData(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: isLoading true with four items still gives 1 loading row.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ScheduleItem mItem;
        public TextView tvCustomerName, tvCustomerAddress, tvTipePekerjaan, tvWaktu, tvStatus, tvCheckInCheckOut;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvCustomerName = mView.findViewById(R.id.tvCustomerName);
            tvCustomerAddress = mView.findViewById(R.id.tvCustomerAddress);
            tvTipePekerjaan = mView.findViewById(R.id.tvTipePekerjaan);
            tvWaktu = mView.findViewById(R.id.tvWaktu);
            tvStatus = mView.findViewById(R.id.tvStatus);
            tvCheckInCheckOut = mView.findViewById(R.id.tvCheckInCheckOut);
        }

        public void loadData(ScheduleItem item) {
            mItem = item;

            tvCustomerName.setText(item.getCustomerName());
            tvCustomerAddress.setText(item.getCustomerAddress());
            tvTipePekerjaan.setText("Tipe Pekerjaan : " + item.getProyekType());
            tvWaktu.setText("Waktu : " + item.getTimeStart() + " - " + item.getTimeEnd());

            // Resets to opaque black because a recycled holder may still carry a color from an
            // earlier item.
            tvStatus.setTextColor(0xff000000);

            // getStatus must not be null. An empty status shows dashes, "1" shows check-in only,
            // and any other value shows both times.
            if (item.getStatus().equals("")) {
                tvCheckInCheckOut.setText("Check-In : -, Check-Out : -");
                tvStatus.setText("Status : -");
            } else if (item.getStatus().equals("1")) {
                tvCheckInCheckOut.setText("Check-In : " + item.getCheckIn() + ", Check-Out : -");
                tvStatus.setText("Status : Check-In");
            } else {
                tvCheckInCheckOut.setText("Check-In : " + item.getCheckIn() + ", Check-Out : " + item.getCheckOut());
                tvStatus.setText("Status : Check-Out");
            }

            // "0" keeps the check-in based text in black, as does any value outside "1" to "6".
            // Values "1" to "6" replace the text with a label and an ARGB color: green for "1",
            // yellow for "2" to "4", red for "5" and grey for "6". For example, status "1" with
            // schedule status "2" first sets "Status : Check-In", then replaces it with "Status :
            // Terlambat Masuk" in yellow.
            if (!item.getScheduleStatus().equals("0")) {
                if (item.getScheduleStatus().equals("1")) {
                    tvStatus.setText("Status : Tepat Waktu");
                    tvStatus.setTextColor(0xff00ff00);
                } else if (item.getScheduleStatus().equals("2")) {
                    tvStatus.setText("Status : Terlambat Masuk");
                    tvStatus.setTextColor(0xffffff00);
                } else if (item.getScheduleStatus().equals("3")) {
                    tvStatus.setText("Status : Terlalu Cepat Pulang");
                    tvStatus.setTextColor(0xffffff00);
                } else if (item.getScheduleStatus().equals("4")) {
                    tvStatus.setText("Status : Terlambat Masuk & Terlalu Cepat Pulang");
                    tvStatus.setTextColor(0xffffff00);
                } else if (item.getScheduleStatus().equals("5")) {
                    tvStatus.setText("Status : Tidak Masuk");
                    tvStatus.setTextColor(0xffff0000);
                } else if (item.getScheduleStatus().equals("6")) {
                    tvStatus.setText("Status : Libur");
                    tvStatus.setTextColor(0xff888888);
                }
            }
        }
    }
}
