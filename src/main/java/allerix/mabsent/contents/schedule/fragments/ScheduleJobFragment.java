/*
 * Shows the jobs of one schedule as a list and opens a job's area screen when one is tapped. The
 * schedule and a mode come from the constructor or, after re-creation, from the arguments read in
 * onCreate. Each time the view is built and each time the fragment resumes, loadData marks the
 * adapter as loading and asks ScheduleService for the jobs, picking the request by mode. The
 * service callback then fills the adapter and clears the loading flag, or clears it and shows a
 * toast on error.
 */
package allerix.mabsent.contents.schedule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.schedule.ScheduleJobAreaActivity;
import allerix.mabsent.contents.schedule.adapters.ScheduleJobRecyleViewAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.models.ScheduleJobItem;
import allerix.mabsent.services.ScheduleService;

public class ScheduleJobFragment  extends Fragment implements OnListFragmentInteractionListener {
    /**
     * Created in onCreateView and used by loadData and the service callback, so neither may run
     * before the view exists.
     */
    ScheduleJobRecyleViewAdapter scheduleJobRecyleViewAdapter;
    public ScheduleItem scheduleItem;
    /**
     * Compared against MenuConfig constants in loadData to pick the job request, and passed on to
     * the job area screen.
     */
    int mode = 0;
    public ScheduleJobFragment(){
    }

    public ScheduleJobFragment(ScheduleItem scheduleItem, int mode){
        this.scheduleItem = scheduleItem;
        this.mode = mode;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putSerializable("DATA", scheduleItem);
        args.putInt("MODE", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates through the empty constructor gets its schedule
        // back here. One made by its host already holds it, perhaps newer than its arguments.
        if (scheduleItem == null && getArguments() != null) {
            scheduleItem = (ScheduleItem) getArguments().getSerializable("DATA");
            mode = getArguments().getInt("MODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_schedule_job, container, false);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(scheduleJobRecyleViewAdapter = new ScheduleJobRecyleViewAdapter(this));

        loadData();
        return layout;
    }
    /**
     * Shows the loading state, then sends one request with code 1 for the schedule's id as a
     * string. FIELD_AUDIT and FIELD_SAMPLING share JobField, which also gets the mode; any mode
     * not matched above falls through to JobAdditional with the mode.
     */
    void loadData(){
        scheduleJobRecyleViewAdapter.isLoading=true;
        scheduleJobRecyleViewAdapter.notifyDataSetChanged();
        if(mode == MenuConfig.REGULAR_TREATMENT) {
            scheduleService.Job(1, String.valueOf(scheduleItem.getId()));
        }else if(mode == MenuConfig.PERIODIC_TREATMENT) {
            scheduleService.JobPeriodic(1, String.valueOf(scheduleItem.getId()));
        }else if(mode == MenuConfig.FIELD_AUDIT || mode == MenuConfig.FIELD_SAMPLING ) {
            scheduleService.JobField(1, mode, String.valueOf(scheduleItem.getId()));
        }else {
            scheduleService.JobAdditional(1, mode, String.valueOf(scheduleItem.getId()));
        }

    }
    @Override
    public void onListFragmentInteraction(IModel item, int position) {
        // An empty schedule status blocks opening a job, and only a toast is shown.
        if(scheduleItem.getStatus().equals("")){
            Toast.makeText(getActivity(),"Anda belum Check-In",Toast.LENGTH_SHORT).show();
        }else {
            // The cast expects the adapter to hand over only ScheduleJobItem objects.
            ScheduleJobItem jobItem = (ScheduleJobItem) item;
            Intent intent = new Intent(getActivity(), ScheduleJobAreaActivity.class);
            intent.putExtra("MODE", mode);
            intent.putExtra("TYPE", jobItem.getType());
            intent.putExtra("ID", jobItem.getId());
            intent.putExtra("ID1", scheduleItem.getId());
            // GALLERY is true unless the status is exactly "1": status "2" gives true, "1" gives
            // false.
            intent.putExtra("GALLERY", scheduleItem == null || (scheduleItem != null && !scheduleItem.getStatus().equals("1")));
            startActivity(intent);
        }
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads on every resume, so coming back from the job area screen shows the list as the
        // server now has it.
        loadData();
    }

    /**
     * Built as a field, so it exists before onCreateView calls loadData. OnSuccess ignores the
     * request code and expects a JSONArray; a parse failure is passed to OnError so the loading
     * flag is still cleared.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object json) {
            try {
                scheduleJobRecyleViewAdapter.data = ScheduleJobItem.generateData((JSONArray) json);
                scheduleJobRecyleViewAdapter.isLoading = false;
                scheduleJobRecyleViewAdapter.notifyDataSetChanged();
            }catch (JSONException ex){
                OnError(requestCode,"Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null)
                return;
            scheduleJobRecyleViewAdapter.isLoading = false;
            scheduleJobRecyleViewAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(),"Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });
}
