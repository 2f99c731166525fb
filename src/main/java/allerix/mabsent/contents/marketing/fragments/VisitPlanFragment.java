/*
 * Shows a month's visit plan and lets the user switch the month or open an entry's details.
 * onCreateView creates the adapter, takes the current month and year and sends the first request;
 * the MarketingService callback replaces the adapter's rows with the parsed JSON array. The month
 * and year fields carry the selected period into every later request, whether it comes from the
 * picker, a position callback or a returning detail screen.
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
import allerix.mabsent.contents.marketing.VisitPlanDetailActivity;
import allerix.mabsent.contents.marketing.adapters.VisitPlanRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.VisitPlanItem;
import allerix.mabsent.services.MarketingService;

public class VisitPlanFragment extends Fragment implements OnListFragmentInteractionListener {

    String path = "";

    RecyclerView recyclerView;
    VisitPlanRecyleViewAdapter visitPlanRecyleViewAdapter;

    TextView tvBulan;
    /**
     * Zero-based as in Calendar.MONTH; each request and label adds 1.
     */
    int month;
    int year;

    public VisitPlanFragment() {
    }

    public VisitPlanFragment(String path){
        this.path = path;
    }

    /**
     * Created with the fragment, while its callbacks use the adapter built in onCreateView; the
     * first request is sent only after that adapter exists. Every request uses code 1 and the
     * callbacks ignore it.
     */
    MarketingService marketingService = new MarketingService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            try{
                // A parse failure is routed to OnError with a fixed message and leaves the
                // adapter's rows and loading flag as they were.
                List<VisitPlanItem> dtVisitPlan = VisitPlanItem.generateData((JSONArray) response);
                visitPlanRecyleViewAdapter.data = dtVisitPlan;
                visitPlanRecyleViewAdapter.isLoading = false;
                visitPlanRecyleViewAdapter.notifyDataSetChanged();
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
        View view = inflater.inflate(R.layout.fragment_visit_plan, container, false);
        tvBulan = view.findViewById(R.id.tvBulan);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed in as the OnListFragmentInteractionListener for row events.
        visitPlanRecyleViewAdapter = new VisitPlanRecyleViewAdapter(this);
        recyclerView.setAdapter(visitPlanRecyleViewAdapter);
        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Only month and year go out: for October, Calendar.MONTH is 9 and the request sends "10".
        marketingService.VisitPlan(1, String.valueOf(month+1), String.valueOf(year));
        tvBulan.setText(DateHelper.IndoMonth(month+1) + " " + year);
        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts on the shown period; the picked month is kept zero-based, as
                // the same +1 follows for label and request.
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        month = selectedMonth;
                        year = selectedYear;
                        tvBulan.setText(DateHelper.IndoMonth(month+1) + " " + year);
                        marketingService.VisitPlan(1, String.valueOf(month+1), String.valueOf(year));
                    }
                }, year, month);
                builder.build().show();
            }
        });
        return view;
    }


    @Override
    public void onListFragmentInteraction(IModel item, int type) {
        // The detail screen receives the whole item as its JSON under DATA rather than an id; type
        // is ignored.
        VisitPlanItem vpItem = (VisitPlanItem) item;
        Intent intent = new Intent(getContext(), VisitPlanDetailActivity.class);
        intent.putExtra("DATA", vpItem.getJson());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onListFragmentInteraction(int position) {
        // Whatever the position, this callback reloads the list for the selected month and year.
        marketingService.VisitPlan(1, String.valueOf(month+1), String.valueOf(year));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK from the detail screen, the list is fetched again for the selected period
        // rather than the current month.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                marketingService.VisitPlan(1, String.valueOf(month+1), String.valueOf(year));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
