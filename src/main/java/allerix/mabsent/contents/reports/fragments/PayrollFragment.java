/*
 * Lists payroll entries for one year and opens a web page with the details of the tapped entry.
 * onCreateView builds the list and asks InfoService for the current year's salary list under
 * request code 1. The year label opens a year-only picker that reloads the list. The service
 * callback turns the JSON array into PayrollItem objects for the adapter. The tap handler builds
 * the detail address from the stored user token and the item id.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.WebActivity;
import allerix.mabsent.contents.reports.adapters.PayrollRecyleViewAdapter;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.ServiceRestClient;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.PayrollItem;
import allerix.mabsent.services.InfoService;

public class PayrollFragment extends Fragment {



    PayrollRecyleViewAdapter payrollRecyleViewAdapter;

    TextView tvBulan;
    /**
     * year drives the request and the label; month is used only as the picker's starting value.
     */
    int month, year;

    public PayrollFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payroll, container, false);
        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvBulan = view.findViewById(R.id.tvBulan);

        payrollRecyleViewAdapter = new PayrollRecyleViewAdapter(new OnListFragmentInteractionListener() {

            @Override
            public void onListFragmentInteraction(IModel data, int type) {
                // The cast holds as long as the adapter only passes PayrollItem objects.
                PayrollItem payrollItem = (PayrollItem)data;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The address is BASE_URL, then "info/payroll/", the value stored under
                // "USERTOKEN", a slash and the item id; for id 7 the path ends in
                // "info/payroll/<token>/7".
                intent.putExtra("URL", ServiceRestClient.BASE_URL + "info/payroll/"+DataConfig.GetString(getActivity(), "USERTOKEN") + "/" + payrollItem.getId());
                intent.putExtra("TITLE", "Payroll Detail - " + payrollItem.getDeskripsi());
                startActivity(intent);

            }

            @Override
            public void onListFragmentInteraction(int position) {

            }
        });
        recyclerView.setAdapter(payrollRecyleViewAdapter);
        // The loading state is set before the request, so the list shows as loading until
        // OnSuccess or OnError clears it.
        payrollRecyleViewAdapter.isLoading = true;
        payrollRecyleViewAdapter.notifyDataSetChanged();

        // Calendar.MONTH is zero-based, but month only goes back to the picker, so it is not
        // shifted.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        infoService.SalaryList(1, String.valueOf(year));

        tvBulan.setText("Tahun : " + year);
        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {

                        year = selectedYear;
                        tvBulan.setText("Tahun : " + year);
                        // Only the year is taken from the picker; the new reply replaces the
                        // adapter data when it arrives.
                        infoService.SalaryList(1, String.valueOf(year));

                    }
                }, year, month).showYearOnly().build().show();

            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Info Payroll");
    }

    InfoService infoService = new InfoService(new IRestClientCallback() {

        @Override
        public void OnSuccess(int requestCode, Object data) {

            // Both callbacks ignore any request code other than 1, the only one this fragment
            // sends.
            if(requestCode == 1){
                JSONArray array = (JSONArray) data;
                List<PayrollItem> payrollItems = new ArrayList<>();
                try {

                    // Each element needs "id", "month" and "total"; "month" becomes the item
                    // description.
                    for(int i=0; i<array.length(); i++){

                        PayrollItem salaryItem = new PayrollItem();
                        salaryItem.setId(array.getJSONObject(i).getString("id"));
                        salaryItem.setDeskripsi(array.getJSONObject(i).getString("month"));
                        salaryItem.setTotal(array.getJSONObject(i).getDouble("total"));

                        payrollItems.add(salaryItem);
                    }

                }catch (JSONException ex){
                    // A missing or mistyped field stops the loop, and the items built before that
                    // element are still handed to the adapter below.
                    ex.printStackTrace();
                }

                payrollRecyleViewAdapter.data = payrollItems;
                payrollRecyleViewAdapter.isLoading = false;
                payrollRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnError(int requestCode, String errMsg) {
            if(requestCode == 1){
                // On failure only the loading state is cleared; the adapter keeps its earlier data
                // and no message is shown.
                payrollRecyleViewAdapter.isLoading = false;
                payrollRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Activity GetActivity(int requestCode) {
            // Returns null for every request code.
            return null;
        }

    });

}
