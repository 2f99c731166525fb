/*
 * Shows a transport report: today's transport total in a text view, and a list of transport
 * entries for a chosen month in a RecyclerView. onCreateView wires the views and then sends
 * request 1 (today's total) and request 2 (the current month's list) through the shared
 * InfoService. That service's callback fills the views according to the request id. Picking a
 * month on tvBulan stores it in month and year, updates the label and sends request 2 again.
 * Tapping a list entry opens ReportActivity on that entry's detail.
 */
package allerix.mabsent.contents.reports.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.reports.ReportActivity;
import allerix.mabsent.contents.reports.adapters.TransportRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.TransportItem;
import allerix.mabsent.services.InfoService;

public class TransportFragment extends Fragment {

    TransportRecyleViewAdapter transportRecyleViewAdapter;
    TextView tvBulan, tvTransportToday;
    /**
     * month holds the zero-based Calendar value, so each request and each label adds 1 to it.
     */
    int month, year;
    public TransportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tvBulan = (TextView)view.findViewById(R.id.tvBulan);

        // The cast below assumes the adapter only reports TransportItem objects. "ID" selects the
        // detail screen and "ID2" carries the tapped entry's id.
        transportRecyleViewAdapter = new TransportRecyleViewAdapter(new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(IModel item, int type) {
                TransportItem transportItem = (TransportItem) item;
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("ID", MenuConfig.TRANSPORT_DETAIL);
                intent.putExtra("ID2", transportItem.getId());
                intent.putExtra("TITLE", "Transport");
                startActivity(intent);
            }

            @Override
            public void onListFragmentInteraction(int position) {

            }
        });

        recyclerView.setAdapter(transportRecyleViewAdapter);

        // The list shows its loading state until request 2 either succeeds or fails; both paths
        // clear the flag.
        transportRecyleViewAdapter.isLoading=true;
        transportRecyleViewAdapter.notifyDataSetChanged();

        tvTransportToday = (TextView)view.findViewById(R.id.tvTransportToday);

        // The infoService field is initialized when the fragment is constructed, before
        // onCreateView runs, so the callback exists before any request is sent.
        infoService.Transport(1);

        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so March gives 2 and is sent and shown as 3.
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        infoService.Weekly(2, String.valueOf(month+1), String.valueOf(year));

        tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month+1) + " " + year);

        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // The picked month is stored in the same form the builder was given,
                        // because the label and the request add 1 to it.
                        month = selectedMonth;
                        year = selectedYear;
                        tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month+1) + " " + year);
                        infoService.Weekly(2, String.valueOf(month+1), String.valueOf(year));
                    }
                }, year, month);

                builder.build().show();
            }
        });

        return view;
    }

    // Request id 1: today's transport total, request id 2: the transport list for the chosen month
    InfoService infoService = new InfoService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int id, Object data) {
            if(id==1) {
                JSONObject jsonObject = (JSONObject) data;

                try {
                    // A US-locale formatter with a comma grouping separator and a dot decimal
                    // separator. For example, "15000.75" is parsed as 15000.75 and cast to the int
                    // 15000, which truncates the fraction. It is then shown as "Rp . 15,000".
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.US);

                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

                    symbols.setGroupingSeparator(',');
                    symbols.setDecimalSeparator('.');

                    formatter.setDecimalFormatSymbols(symbols);
                    tvTransportToday.setText("Rp . " + formatter.format((int) Double.parseDouble(jsonObject.getString("today"))));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(id==2){
                // Each array element becomes a TransportItem built from its id, info, transport
                // and direction fields.
                JSONArray jsonArray = (JSONArray) data;
                List<TransportItem> transportItems = new ArrayList<TransportItem>();

                try {
                    // If a JSONException occurs midway, the entries parsed so far are kept, and
                    // the adapter still receives that partial list below.
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        TransportItem transportItem = new TransportItem();
                        transportItem.setId(jsonArray.getJSONObject(i).getString("id"));
                        transportItem.setDeskripsi(jsonArray.getJSONObject(i).getString("info"));
                        transportItem.setTotal(jsonArray.getJSONObject(i).getDouble("transport"));
                        transportItem.setDistance(jsonArray.getJSONObject(i).getDouble("direction"));
                        transportItems.add(transportItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replaces the adapter's whole list rather than appending to it, so reselecting a
                // month discards the previous month's entries.
                transportRecyleViewAdapter.data = transportItems;
                transportRecyleViewAdapter.isLoading=false;
                transportRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Activity GetActivity(int id) {
            return null;
        }

        @Override
        public void OnError(int id, String message) {
            // Only a failed list request clears the loading state. A failure of request 1 leaves
            // the today total's text unchanged.
            if(id==2){
                transportRecyleViewAdapter.isLoading=false;
                transportRecyleViewAdapter.notifyDataSetChanged();
            }
        }
    });
    @Override
    public void onResume() {
        super.onResume();
        // Setting the title on each resume restores it whenever this fragment comes back into
        // view.
        getActivity().setTitle("Info Transport");
    }
}
