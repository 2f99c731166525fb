/*
 * Shows the transport summary and trip list for one id. The id comes through the constructor or
 * the "ID" argument. onCreateView sets up a list in the loading state and calls
 * InfoService.WeeklyDetail with that id. The callback parses a JSON object that holds a "summary"
 * object and a "data" array. The summary's transport amount goes to a text view, and each row
 * becomes a TransportItem with a description, a total and a distance.
 */
package allerix.mabsent.contents.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.reports.adapters.TransportRecyleViewAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.models.TransportItem;
import allerix.mabsent.services.InfoService;

public class TransportDetailFragment extends Fragment {

    TransportRecyleViewAdapter transportRecyleViewAdapter;
    TextView tvTransportToday;

    int month, year;
    /**
     * Stays an empty string unless the constructor sets it or onCreate restores it from the "ID"
     * argument.
     */
    String id = "";

    public TransportDetailFragment(){

    }

    /**
     * id goes unchanged to WeeklyDetail. It is kept in the arguments too, so the fragment that the
     * system re-creates through the empty constructor gets it back in onCreate.
     */
    public TransportDetailFragment(String id){
        this.id = id;
        Bundle args = new Bundle();
        args.putString("ID", id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) id = getArguments().getString("ID");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport_detail, container, false);
        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // No listener is given, so this fragment handles no row taps.
        transportRecyleViewAdapter = new TransportRecyleViewAdapter(null);
        recyclerView.setAdapter(transportRecyleViewAdapter);
        transportRecyleViewAdapter.isLoading = true;
        transportRecyleViewAdapter.notifyDataSetChanged();

        // Looked up before the request is sent, because OnSuccess writes the summary amount into
        // it.
        tvTransportToday = view.findViewById(R.id.tvTransportToday);
        infoService.WeeklyDetail(1, id);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Info Transport");
    }

    InfoService infoService = new InfoService(new IRestClientCallback() {

        @Override
        public void OnSuccess(int requestCode, Object data) {

            if(requestCode == 1){
                JSONObject detail = (JSONObject) data;
                List<TransportItem> transportItems = new ArrayList<>();
                try {

                    // Locale.US already uses these separators; setting them again fixes the output
                    // to comma grouping and a dot decimal.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

                    symbols.setGroupingSeparator(',');
                    symbols.setDecimalSeparator('.');
                    formatter.setDecimalFormatSymbols(symbols);

                    // The amount is cut to a whole number before formatting: 1234567.8 becomes
                    // 1234567 and is shown as "Rp . 1,234,567".
                    tvTransportToday.setText("Rp . " + formatter.format((int)detail.getJSONObject("summary").getDouble("transport")));


                    // If "summary" or "data" is missing, the exception skips every row and an
                    // empty list is shown.
                    JSONArray rows = detail.getJSONArray("data");

                    for(int i=0; i<rows.length(); i++){

                        TransportItem transportItem = new TransportItem();

                        JSONObject item = rows.getJSONObject(i);

                        transportItem.setDeskripsi(item.getString("customer_from_name") + " to " + item.getString("customer_to_name") + " (" + item.getString("date") + ")");
                        // The total is distance times price, truncated after the multiplication:
                        // direction 12.5 and price 2000 give 25000, while the distance stored is
                        // 12.
                        transportItem.setTotal((int) (item.getDouble("direction") * item.getDouble("price")));
                        transportItem.setDistance((int) item.getDouble("direction"));

                        transportItems.add(transportItem);
                    }

                }catch (JSONException ex){
                    // A bad row stops the loop; rows parsed before it are still shown.
                    ex.printStackTrace();
                }

                transportRecyleViewAdapter.data = transportItems;
                transportRecyleViewAdapter.isLoading = false;
                transportRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnError(int requestCode, String errMsg) {
            // On failure only the loading state is cleared; the list keeps whatever data it had
            // and no message appears.
            if(requestCode == 1){
                transportRecyleViewAdapter.isLoading = false;
                transportRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }

    });


}
