/*
 * Shows one month of attendance as a seven-column calendar grid with per-status counters, and lets
 * the user pick another month or open a day's record. The displayed month and year are fields
 * shared by the header label, the calendar adapter and every ScheduleService.Absent request. That
 * request is re-sent on view creation, on resume, after a month change and on return from the
 * detail screen. Each response is parsed in the service callback into AbsentItem rows and
 * highlight days that replace the adapter's data, and then the counters and grid are redrawn.
 */
package allerix.mabsent.contents.admin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.admin.AbsentDetailActivity;
import allerix.mabsent.contents.admin.adapters.CalendarAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.AbsentItem;
import allerix.mabsent.services.ScheduleService;

public class AbsentFragment extends Fragment implements OnListFragmentInteractionListener {

    /**
     * Replaced rather than cleared by each fully parsed response, and the adapter is then given
     * this same list.
     */
    public List<AbsentItem> absentItems = new ArrayList<AbsentItem>();
    TextView tvBulan;
    TextView tvAbsentYellow,tvAbsentGreen,tvAbsentRed,tvAbsentCount;

    CalendarAdapter calendarAdapter;
    public AbsentFragment(){
        // Calendar.MONTH is zero-based, so month 2 is the third month; every label and request
        // below adds 1. The adapter is built here, before any view exists, so onCreateView can
        // attach it directly.
        Calendar calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        calendarAdapter = new CalendarAdapter(month,year,this);

    }
    public int month,year;
    RecyclerView gridview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_absent, container, false);

        gridview = (RecyclerView) view.findViewById(R.id.gridview);
        // Seven columns, one per weekday.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 7);
        mgr.setAutoMeasureEnabled(true);

        gridview.setLayoutManager(mgr);
        gridview.setAdapter(calendarAdapter);

        tvBulan = (TextView) view.findViewById(R.id.tvBulan);
        // Example: month 2 is shown through IndoMonth(3) followed by the year.
        tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month+1) + " " + year);

        tvAbsentYellow = (TextView) view.findViewById(R.id.tvAbsentYellow);
        tvAbsentRed = (TextView) view.findViewById(R.id.tvAbsentRed);
        tvAbsentGreen = (TextView) view.findViewById(R.id.tvAbsentGreen);
        tvAbsentCount = (TextView) view.findViewById(R.id.tvAbsentCount);
        tvBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getContext(),new MonthPickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // The picked values are stored as they come and go through the same +1 as
                        // the values taken from Calendar.
                        month = selectedMonth;
                        year = selectedYear;
                        tvBulan.setText("Bulan : " + DateHelper.IndoMonth(month+1) + " " + year);

                        // The adapter is pointed at the new month and rebuilt at once; the new
                        // month's items and highlight days reach it only later, in OnSuccess.
                        calendarAdapter.mMonth = month;
                        calendarAdapter.mYear = year;
                        calendarAdapter.loadData();
                        calendarAdapter.notifyDataSetChanged();

                        scheduleService.Absent(1,String.valueOf(month + 1),String.valueOf(year));
                    }
                },year,month);
                builder.build().show();
            }
        });
        // On first display both this call and the one in onResume send a request for the same
        // month.
        scheduleService.Absent(1,String.valueOf(month + 1),String.valueOf(year));
        return view;
    }
    @Override
    public void onListFragmentInteraction(IModel item, int type) {
        // The cast assumes the adapter reports only AbsentItem rows; the record reaches the detail
        // screen as its string form under the DATA key.
        AbsentItem absentItem = (AbsentItem)item;
        Intent intent;
        intent = new Intent(getActivity(), AbsentDetailActivity.class);
        intent.putExtra("DATA",absentItem.toString());
        // onActivityResult below reloads the month without checking the request or result codes,
        // so any return from this screen triggers a refetch.
        startActivityForResult(intent,1);
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle("Attendance System");
        // Reloads the shown month each time the fragment comes back to the foreground.
        scheduleService.Absent(1,String.valueOf(month + 1),String.valueOf(year));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scheduleService.Absent(1,String.valueOf(month + 1),String.valueOf(year));
    }

    /**
     * OnSuccess expects the response object to be a JSONArray of day records, each with a date
     * field.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestType, Object data) {
            try {
                JSONArray response = (JSONArray)data;

                // Same length and order as absentItems: entry i is the day number taken for row i.
                Integer[] highLightDays = new Integer[response.length()];

                // A new list, so a row that fails below leaves the adapter's list as it was.
                absentItems = new ArrayList<AbsentItem>();
                int countYellow=0,countRed=0,countGreen=0;
                for(int i=0;i < response.length() ; i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // getDate() of the parsed date is stored both as the highlight entry and as
                    // the item's day, so the two stay matched by index.
                    highLightDays[i] = DateHelper.strToDate(jsonObject.getString("date")).getDate();
                    AbsentItem absentItem = new AbsentItem(jsonObject);
                    absentItem.day = highLightDays[i];
                    absentItems.add(absentItem);

                    // Example: statuses 1, 3, 5 and 7 give total 4, green 1, yellow 1 and red 1; a
                    // status outside 1 to 5 counts only toward the total.
                    if(absentItem.getScheduleStatus().equals("1")){
                        countGreen++;
                    }else if(absentItem.getScheduleStatus().equals("2") ||
                            absentItem.getScheduleStatus().equals("3") ||
                            absentItem.getScheduleStatus().equals("4") ){
                        countYellow++;
                    }else if(absentItem.getScheduleStatus().equals("5")){
                        countRed++;
                    }

                }
                // Counters and adapter change only after the whole array parses; a JSONException
                // ends the loop and goes to OnError, leaving the counters and the adapter's
                // previous data as they were.
                tvAbsentCount.setText(": " + absentItems.size());
                tvAbsentGreen.setText(": " + countGreen);
                tvAbsentYellow.setText(": " + countYellow);
                tvAbsentRed.setText(": " + countRed);
                calendarAdapter.highLightDays = highLightDays;
                calendarAdapter.absentItems = absentItems;
                calendarAdapter.loadData();
                calendarAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                OnError(requestType, "Kesalahan parsing data");
            }

        }

        @Override
        public void OnError(int requestType, String msg) {
            Toast.makeText(getContext(), "Terjadi kesalahan : " + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestType) {
            return getActivity();
        }
    });
}
