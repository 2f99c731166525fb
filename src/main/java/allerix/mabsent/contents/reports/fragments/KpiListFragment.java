/*
 * Shows the KPI list for one period type and opens a detail screen for a tapped item. mode, from
 * the constructor or the "MODE" argument, decides the request in loadData, the label text and the
 * picker style. month and year start at today and change through the picker, and each change calls
 * loadData again. The service callback puts the parsed KpiItem rows into the adapter. A row tap
 * hands the item and the mode, as text, to KpiDetailFragment through MenuActivity.
 */
package allerix.mabsent.contents.reports.fragments;

import android.app.Activity;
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
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.reports.adapters.KpiRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.KpiItem;
import allerix.mabsent.services.KpiService;

public class KpiListFragment extends Fragment {

    RecyclerView recyclerView;
    KpiRecyleViewAdapter kpiRecyleViewAdapter;

    TextView tvBulan;
    /**
     * month is zero-based as Calendar gives it; every place that shows or sends it adds 1.
     */
    int month, year;

    int mode = MenuConfig.KPI_DAILY;

    public KpiListFragment(){

    }

    public KpiListFragment(int mode){
        this.mode = mode;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) mode = getArguments().getInt("MODE");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi_list, container, false);
        tvBulan = view.findViewById(R.id.tvBulan);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        kpiRecyleViewAdapter = new KpiRecyleViewAdapter(new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(IModel data, int type) {
                //selected
                MenuActivity ma = (MenuActivity)getActivity();
                // mode is passed as its decimal text, which KpiDetailFragment sends on with its
                // own request.
                ma.changeFragment(new KpiDetailFragment(String.valueOf(mode), (KpiItem)data));

            }

            @Override
            public void onListFragmentInteraction(int position) {

            }
        });
        kpiRecyleViewAdapter.mode = mode;
        recyclerView.setAdapter(kpiRecyleViewAdapter);

        Calendar calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // loadData runs after the adapter exists because its fallback branch and the service
        // callbacks write into kpiRecyleViewAdapter.
        loadData();

        // Monthly, 3-monthly and 6-monthly show only the year. Yearly hides the label, so it can't
        // be tapped. Daily and weekly show month and year; for Calendar month 2 the label uses
        // IndoMonth(3).
        if(mode == MenuConfig.KPI_MONTHLY || mode == MenuConfig.KPI_3MONTHLY || mode == MenuConfig.KPI_6MONTHLY){
            tvBulan.setText("Tahun : " + year);
        }else if(mode == MenuConfig.KPI_YEARLY){
            tvBulan.setVisibility(View.GONE);
        } else {
            tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month + 1) + " " + year);
        }

        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthPickerDialog.Builder builder =new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {

                        // The picked month is stored as is and shown with the same +1 as the
                        // Calendar value, so the code treats it as zero-based.
                        month  = selectedMonth;
                        year = selectedYear;

                        // There is no yearly branch here, since the yearly label is hidden and
                        // never tapped.
                        if(mode == MenuConfig.KPI_MONTHLY || mode == MenuConfig.KPI_3MONTHLY || mode == MenuConfig.KPI_6MONTHLY){
                            tvBulan.setText("Tahun : " + year);
                        } else {
                            tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month + 1) + " " + year);
                        }

                        loadData();

                    }
                }, year, month);
                // Period types whose label shows only a year get a year-only picker.
                if(mode == MenuConfig.KPI_MONTHLY || mode == MenuConfig.KPI_3MONTHLY || mode == MenuConfig.KPI_6MONTHLY){
                    builder.showYearOnly().build().show();
                } else {
                    builder.build().show();
                }



            }
        });

        return view;
    }

    KpiService kpiService = new KpiService(new IRestClientCallback() {

        @Override
        public void OnSuccess(int requestCode, Object data) {
            try {
                // A JSONException while parsing goes to OnError, which shows a toast and clears
                // the loading state but keeps the rows already in the adapter.
                List<KpiItem> rows = KpiItem.generateData((JSONArray) data);

                kpiRecyleViewAdapter.data = rows;
                kpiRecyleViewAdapter.isLoading = false;
                kpiRecyleViewAdapter.notifyDataSetChanged();
            }catch (JSONException ex){
                OnError(requestCode, "Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String errMsg) {
            // A reply that arrives after the fragment has left its screen has nowhere to show.
            if (getActivity() == null) return;
            Toast.makeText(getContext(),"Terjadi kesalahan : "+errMsg , Toast.LENGTH_SHORT).show();
            kpiRecyleViewAdapter.isLoading = false;
            kpiRecyleViewAdapter.notifyDataSetChanged();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }

    });

    /**
     * Daily and weekly send month and year, and monthly sends only the year; month 2 is sent as
     * "3". For 3-monthly, 6-monthly and yearly nothing is requested, and only the loading state is
     * cleared.
     */
    void loadData(){
        if(mode == MenuConfig.KPI_DAILY){
            // Request code 1 is sent, but the callbacks never check it.
            kpiService.Daily(1,String.valueOf(month + 1), String.valueOf(year));
        }else if(mode == MenuConfig.KPI_WEEKLY){
            kpiService.Weekly(1, String.valueOf(month + 1), String.valueOf(year));
        } else if(mode == MenuConfig.KPI_MONTHLY){
            kpiService.Monthly(1, String.valueOf(year));
        } else {
            kpiRecyleViewAdapter.isLoading = false;
            kpiRecyleViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every period tab sets the same fixed title.
        getActivity().setTitle("KPI Marketing");
    }
}
