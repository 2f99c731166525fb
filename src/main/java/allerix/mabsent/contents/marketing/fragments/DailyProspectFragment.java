/*
 * Shows a month's daily prospect list and lets the user switch the month, open an entry, or start
 * a new call or visit entry. onCreateView builds the adapter, reads the current month and year,
 * and sends the first list request; the MarketingService callback fills the adapter when the JSON
 * array comes back. The month and year fields hold the period on screen and are read again by the
 * picker and by onActivityResult, so each reload asks for that period. Child screens are started
 * with request code 1, and a RESULT_OK from any of them triggers a reload.
 */
package allerix.mabsent.contents.marketing.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.contents.marketing.adapters.DailyProspectRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.smartview.SmartViewDetailActivity;
import allerix.mabsent.helpers.smartview.SmartViewFormActivity;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ProspectItem;
import allerix.mabsent.services.MarketingService;

public class DailyProspectFragment extends Fragment implements OnListFragmentInteractionListener {

    /**
     * Empty unless set by the one-argument constructor, which also keeps it in the arguments for
     * the fragment that the system re-creates. It is sent with every list request and decides
     * whether the action buttons show.
     */
    String path = "";

    RecyclerView recyclerView;
    DailyProspectRecyleViewAdapter dailyProspectRecyleViewAdapter;

    TextView tvBulan;
    /**
     * Zero-based as in Calendar.MONTH, so January is 0; every request and label adds 1 before use.
     */
    int month;
    int year;
    View vwAction;

    public DailyProspectFragment() {
    }

    public DailyProspectFragment(String path){
        this.path= path;
        Bundle args = new Bundle();
        args.putString("PATH", path);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) path = getArguments().getString("PATH");
    }

    /**
     * Created with the fragment, before onCreateView runs, yet its callbacks write to the adapter
     * that onCreateView creates; each request here is sent only after that adapter is assigned.
     * All requests use code 1 and the callbacks do not branch on it.
     */
    MarketingService marketingService = new MarketingService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            try{
                // The response is cast to a JSONArray; a parse failure goes to OnError with a
                // fixed message, and the adapter keeps its previous rows and loading flag.
                List<ProspectItem> dtProspect = ProspectItem.generateData((JSONArray) response);
                // The whole list is replaced and the loading flag cleared before notifying, so the
                // adapter redraws from the new rows.
                dailyProspectRecyleViewAdapter.data = dtProspect;
                dailyProspectRecyleViewAdapter.isLoading = false;
                dailyProspectRecyleViewAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                OnError(requestCode, "Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            // A reply that arrives after the fragment has left its screen has nowhere to show.
            if (getActivity() == null) return;
            Toast.makeText(getContext(), "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_prospect, container, false);
        tvBulan = view.findViewById(R.id.tvBulan);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed in as the OnListFragmentInteractionListener, and the path is
        // copied so the adapter holds the same value the requests send.
        dailyProspectRecyleViewAdapter = new DailyProspectRecyleViewAdapter(this);
        dailyProspectRecyleViewAdapter.path=path;
        recyclerView.setAdapter(dailyProspectRecyleViewAdapter);
        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Month is sent one-based: in March Calendar.MONTH is 2, so the request carries "3"
        // together with the year.
        marketingService.DailyProspect(1, path, String.valueOf(month+1), String.valueOf(year));
        tvBulan.setText(DateHelper.IndoMonth(month+1) + " " + year);
        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the period currently shown, from the year and month passed
                // below; the chosen month is stored zero-based like the field, since the same +1
                // is applied to it.
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        month = selectedMonth;
                        year = selectedYear;
                        tvBulan.setText(DateHelper.IndoMonth(month+1) + " " + year);
                        // Label and list are updated together so the header names the month just
                        // requested.
                        marketingService.DailyProspect(1, path, String.valueOf(month+1), String.valueOf(year));
                    }
                }, year, month);
                builder.build().show();
            }
        });

        // Both buttons open the same form with the fixed path "marketing/dailyprospect", differing
        // only in MODE ("call" or "visit"); request code 1 makes a RESULT_OK reload the list.
        view.findViewById(R.id.btnDPCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartViewFormActivity.class);
                intent.putExtra("PATH", "marketing/dailyprospect");
                intent.putExtra("TITLE", "Daily Prospect");
                intent.putExtra("MODE", "call");
                startActivityForResult(intent, 1);
            }
        });

        view.findViewById(R.id.btnDPVisit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartViewFormActivity.class);
                intent.putExtra("PATH", "marketing/dailyprospect");
                intent.putExtra("TITLE", "Daily Prospect");
                intent.putExtra("MODE", "visit");
                startActivityForResult(intent, 1);
            }
        });

        vwAction = view.findViewById(R.id.vwAction);
        // With the default empty path this test is true, so the call and visit buttons stay
        // visible only when the fragment was built with exactly "marketing/dailyprospect".
        if (!path.equals("marketing/dailyprospect")) vwAction.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onListFragmentInteraction(IModel item, int type) {
        // Every tapped item is cast to ProspectItem and type is ignored; the detail screen gets
        // the id as a string, the customer name as its title and the fixed path.
        ProspectItem prospectItem = (ProspectItem) item;
        Intent intent = new Intent(getContext(), SmartViewDetailActivity.class);
        intent.putExtra("ID", String.valueOf(prospectItem.getId()));
        intent.putExtra("TITLE", prospectItem.getCustomer_nama());
        intent.putExtra("PATH", "marketing/dailyprospect");
        startActivityForResult(intent, 1);
    }

    /**
     * Position-only callbacks change nothing on this screen.
     */
    @Override
    public void onListFragmentInteraction(int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers the form and detail screens alike; on RESULT_OK the list is
        // reloaded for the month and year currently selected, not for today.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                marketingService.DailyProspect(1, path, String.valueOf(month+1), String.valueOf(year));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
