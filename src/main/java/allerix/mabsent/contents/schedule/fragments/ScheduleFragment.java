/*
 * Lists the schedules of one date for the menu in mode and opens the detail screen for a tapped
 * item. changeDate shows the date, empties the adapter and marks it loading, then asks
 * ScheduleService for that date's list using the call that fits mode. The callback turns the JSON
 * array into ScheduleItem rows, or shows an error, and clears the loading flag. selectedDate is
 * shared by the date picker, onCreateView and onResume, so every reload uses the last date picked.
 * A new view loads the date once in onCreateView and again in onResume.
 */
package allerix.mabsent.contents.schedule.fragments;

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

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.schedule.ScheduleDetailActivity;
import allerix.mabsent.contents.schedule.adapters.ScheduleRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.services.ScheduleService;

public class ScheduleFragment extends Fragment implements OnListFragmentInteractionListener {

    RecyclerView recyclerView;
    TextView tvTanggal;
    /**
     * Routes the list request in changeDate and goes to the detail screen as its MODE extra.
     */
    public int mode;

    /**
     * All list requests use request code 1, and a success is expected to carry a JSONArray.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            try {
                // The adapter's list is replaced with the parsed rows rather than appended to.
                scheduleRecyleViewAdapter.data = ScheduleItem.generateData((JSONArray) result);
                scheduleRecyleViewAdapter.isLoading = false;
                scheduleRecyleViewAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A parse failure is reported through the same error path, so the loading flag is
                // cleared and a toast is shown.
                OnError(requestCode, "Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null)
                return;
            scheduleRecyleViewAdapter.isLoading = false;
            scheduleRecyleViewAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    public ScheduleFragment() {
    }

    public ScheduleFragment(int mode) {
         this.mode = mode;
         Bundle arguments = new Bundle();
         arguments.putInt("MODE", mode);
         setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates through the empty constructor gets mode back here.
        if (getArguments() != null)
            mode = getArguments().getInt("MODE");
    }

    /**
     * Created in onCreateView, so changeDate and the service callback depend on the view having
     * been made first.
     */
    ScheduleRecyleViewAdapter scheduleRecyleViewAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        tvTanggal = (TextView) view.findViewById(R.id.tvTanggal);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        scheduleRecyleViewAdapter = new ScheduleRecyleViewAdapter(this);
        recyclerView.setAdapter(scheduleRecyleViewAdapter);


        tvTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on the date last loaded.
                now.setTime(selectedDate);

                SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Only year, month and day are set, so the current time of day is
                            // kept. monthOfYear goes straight into Calendar.MONTH, matching the
                            // Calendar.MONTH passed to defaultDate, so month index 2 is the third
                            // month both ways.
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(Calendar.YEAR, year);
                            newDate.set(Calendar.MONTH, monthOfYear);
                            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Saved before loading so that onResume and a recreated view reload
                            // the picked date.
                            selectedDate = newDate.getTime();
                            changeDate(newDate);
                        }
                    })
                    .showTitle(true)
                    .defaultDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                DatePickerDialog dialog = builder.build();
                dialog.show();
            }
        });

        Calendar now = Calendar.getInstance();
        now.setTime(selectedDate);
        changeDate(now);
        return view;
    }

    /**
     * Starts as the moment the fragment is constructed. A new view and onResume load whatever date
     * is held here.
     */
    Date selectedDate = Calendar.getInstance().getTime();


    /**
     * The date is formatted twice: "dd MMMM yyyy" with the month name for the label, and
     * "yyyy-MM-dd" for the service request.
     */
    void changeDate(Calendar date)
    {
        tvTanggal.setText("Tanggal : " + DateHelper.dateToStr(date.getTime(), "dd MMMM yyyy"));
        // The old rows are cleared and the loading flag is raised at once, so the previous date's
        // list never shows while the new one loads.
        scheduleRecyleViewAdapter.data.clear();
        scheduleRecyleViewAdapter.isLoading = true;
        scheduleRecyleViewAdapter.notifyDataSetChanged();
        // Supervisor menus take one combined call with mode last. Other menus are split into
        // regular, periodic, and additional, which gets mode passed through.
        if(!MenuConfig.IsSPVMenu(mode)) {
            if(mode == MenuConfig.REGULAR_TREATMENT)
                scheduleService.Reguler(1, DateHelper.dateToStr(date.getTime(), "yyyy-MM-dd"));
            else if(mode == MenuConfig.PERIODIC_TREATMENT)
                scheduleService.Periodic(1, DateHelper.dateToStr(date.getTime(), "yyyy-MM-dd"));
            else
                scheduleService.Additional(1, mode, DateHelper.dateToStr(date.getTime(), "yyyy-MM-dd"));
        }
        else
            scheduleService.SPV(1, DateHelper.dateToStr(date.getTime(), "yyyy-MM-dd"), mode);
    }

    @Override
    public void onListFragmentInteraction(IModel dataModel, int position) {
        // Only MODE and the item's ID are passed, not the ScheduleItem itself.
        ScheduleItem item = (ScheduleItem) dataModel;
        Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
        intent.putExtra("MODE", mode);
        intent.putExtra("ID", item.getId());
        startActivity(intent);
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the detail screen shows fresh statuses for
        // the same date.
        Calendar now = Calendar.getInstance();
        now.setTime(selectedDate);
        changeDate(now);
    }
}
