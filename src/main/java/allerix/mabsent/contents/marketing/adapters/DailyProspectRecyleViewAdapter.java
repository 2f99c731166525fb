/*
 * Fills a RecyclerView with prospect rows, or with a single loading or empty row, based on the
 * public isLoading flag, data list and path string that the owner sets. getItemViewType and
 * getItemCount both derive from isLoading and data, so the type reported always matches the count:
 * loading gives one type-1 row, an empty list one type-3 row, otherwise one type-2 row per item.
 * Only type-2 rows are bound; ViewHolder.loadData writes the item's fields into labelled text
 * views and then reshapes the row according to path. Tapping a row sends its item to the listener
 * with the code 1.
 */
package allerix.mabsent.contents.marketing.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ProspectItem;

public class DailyProspectRecyleViewAdapter extends RecyclerView.Adapter<DailyProspectRecyleViewAdapter.ViewHolder>  {
    /**
     * Receives the tapped ProspectItem together with the fixed code 1; row clicks are the only
     * place the adapter calls it.
     */
    private final OnListFragmentInteractionListener mListener;
    public List<ProspectItem> data = new ArrayList<>();
    public boolean isLoading = true;
    /**
     * Selects the row variant in loadData: "marketing/dailyprospect" keeps the status line,
     * "marketing/jatuhtempoprospect" and "marketing/historyprospect" get their own field sets, and
     * any other value only hides the status.
     */
    public String path = "";

    public DailyProspectRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row, 3 the empty row and 2 a data row; position is ignored because
        // the first two cases only ever have a single row.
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
                    .inflate(R.layout.item_dailyprospect, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loading and empty rows have no item behind them, so with an empty list this return keeps
        // data.get(0) from being called.
        if (holder.getItemViewType() != 2) return;

        holder.loadData(data.get(position));

        // Each bind replaces the row's click listener, so a recycled view does not keep the
        // handler set for an earlier item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(data.get(position),1);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: isLoading false with 0 items gives 1 (the empty row), with 5 items gives 5;
        // while loading it is 1 whatever data holds.
        return isLoading ? 1 : data.size() == 0 ? 1:data.size();
    }

    /**
     * Inner rather than static so loadData can read the adapter's path field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ProspectItem mItem;

        public TextView tvCustomerName;
        public TextView tvCustomerAddress;

        public TextView tvWaktu;
        public TextView tvKategori;
        public TextView tvWaktuKontrak;
        public TextView tvCountDown;

        public TextView tvStatus;
        public TextView tvPoint;

        public Button btnLoadMore;


        /**
         * The same constructor serves all three layouts; any lookup whose id a layout lacks leaves
         * its field null, which is never read because loadData only runs for type-2 rows.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvCustomerAddress = view.findViewById(R.id.tvCustomerAddress);

            tvWaktu = view.findViewById(R.id.tvWaktu);
            tvWaktuKontrak = view.findViewById(R.id.tvWaktuKontrak);
            tvCountDown = view.findViewById(R.id.tvCountDown);

            tvKategori = view.findViewById(R.id.tvKategori);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvPoint = view.findViewById(R.id.tvPoint);

            btnLoadMore = view.findViewById(R.id.btnLoadMore);

        }

        void loadData(ProspectItem item){
            mItem = item;
            tvCustomerName.setText("Nama Prospect : " + item.getCustomer_nama());
            tvCustomerAddress.setText("Alamat : " + item.getCustomer_alamat());


            // The date passes through DateHelper.changeDateFormat with the "dd MMM yyyy" pattern,
            // while the time is appended as is.
            tvWaktu.setText("Waktu : " + DateHelper.changeDateFormat(item.getDate(), "dd MMM yyyy") + " " + item.getTime());
            tvKategori.setText("Kategori : " + item.getCategory());

            // Yellow is the pending background, with the layout's plain text. Both are set before
            // the checks so a reused row does not keep white on green or red from an earlier item.
            tvStatus.setBackgroundColor(Color.YELLOW);
            tvStatus.setTextColor(tvCustomerName.getTextColors());

            // is_verified 1 maps to APPROVE on green, 2 to REJECT on red, and any other value
            // stays PENDING on the yellow set above.
            String status = "PENDING";
            if(item.getIs_verified() == 1){
                status = "APPROVE";
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setBackgroundColor(Color.GREEN);
            }else if(item.getIs_verified() == 2){
                status = "REJECT";
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setBackgroundColor(Color.RED);
            }

            // Both views start hidden on every bind and are shown again only in the
            // jatuhtempoprospect branch below.
            tvWaktuKontrak.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.GONE);
            tvStatus.setText("Status : " +status);
            tvPoint.setText("KPI Poin : " +String.valueOf(item.getPoint()));

            // Ketika di view halaman berbeda
            if(!path.equals("marketing/dailyprospect")){

                // Every path other than dailyprospect hides the status line, including paths that
                // match neither branch below.
                tvStatus.setVisibility(View.GONE);

                // Jatuh Tempo
                if(path.equals("marketing/jatuhtempoprospect")){
                    // This variant shows the countdown and the contract end date in place of
                    // address, time, category and points.
                    tvCountDown.setText("Countdown : " + item.getCountdown() + " Hari");
                    tvWaktuKontrak.setText("Tgl Kontrak Brakhir : " + DateHelper.changeDateFormat(item.getComp_jatuhtempo(), "dd MMM yyyy") );
                    tvWaktuKontrak.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvCustomerAddress.setVisibility(View.GONE);
                    tvWaktu.setVisibility(View.GONE);
                    tvKategori.setVisibility(View.GONE);
                    tvPoint.setVisibility(View.GONE);

                }else  if(path.equals("marketing/historyprospect")){

                    // The history variant reuses the existing views for other fields: the address
                    // line shows date and time, the time line the marketing name, the category
                    // line the PIC, and the point line the remark.
                    tvCustomerAddress.setText("Waktu : " + DateHelper.changeDateFormat(item.getDate(), "dd MMM yyyy")+" "+item.getTime());
                    tvWaktu.setText("Marketing : "+item.getEmp_name());
                    tvKategori.setText("PIC : "+ item.getPic_nama());
                    tvPoint.setText("Remark : "+ item.getBerita());

                }
            }

        }
    }
}
