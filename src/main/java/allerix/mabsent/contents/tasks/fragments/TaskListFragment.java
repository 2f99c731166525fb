/*
 * Shows a task dashboard: five tappable counters along the top and one RecyclerView below that
 * switches between two adapters. Tapping a counter clears the matching adapter, attaches it, bolds
 * that counter and asks TaskListService for the counters (request code 1) and a list (code 2 for
 * the task list, code 3 for the detail lists). The single service callback sends each result by
 * its code into the counter labels or into adapter data. The bold counter is the only record of
 * which detail list is showing, and onActivityResult reads it back. Row taps and the add button
 * open activities, and the request code of each decides what is reloaded when it returns.
 */
package allerix.mabsent.contents.tasks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.tasks.TaskDetailActivity;
import allerix.mabsent.contents.tasks.TaskListDetailActivity;
import allerix.mabsent.contents.tasks.adapters.TaskListDetailRecyleViewAdapter;
import allerix.mabsent.contents.tasks.adapters.TaskListRecyleViewAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.smartview.SmartViewFormActivity;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.TaskListDetailItem;
import allerix.mabsent.models.TaskListItem;
import allerix.mabsent.services.TaskListService;

/**
 * Passed as the row listener to both adapters, so every row tap comes back through
 * onListFragmentInteraction.
 */
public class TaskListFragment extends Fragment implements OnListFragmentInteractionListener{
    /**
     * These labels show the counts from request 1, and their bold state marks the selected tab.
     */
    TextView tvInisiator,tvReview,tvProgress,tvDueDate,tvFinish;
    TaskListRecyleViewAdapter taskListRecyleViewAdapter;
    /**
     * Review, progress, due-date and finish all share this adapter, so each handler resets mode (2
     * for review, 1 otherwise) before loading.
     */
    TaskListDetailRecyleViewAdapter taskListDetailRecyleViewAdapter;
    /**
     * Shown only while the task list (inisiator tab) is selected.
     */
    FloatingActionButton fabNew;

    // Request codes: 1 = resume counters, 2 = task list, 3 = task detail list
    TaskListService taskListService = new TaskListService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int rcode, Object data) {
            // isLoading is cleared before parsing, so a JSONException still ends the loading
            // state; OnError then refreshes and toasts, and the adapter keeps whatever data it
            // had.
            if (rcode == 2){
                taskListRecyleViewAdapter.isLoading = false;
                try {
                    taskListRecyleViewAdapter.data = TaskListItem.generateData((JSONArray) data);
                }catch (JSONException ex){
                    OnError(rcode,ex.getLocalizedMessage());
                }
                taskListRecyleViewAdapter.notifyDataSetChanged();
            }
            else if (rcode == 1){
                // getString throws at the first missing key, so labels set before that key keep
                // their new values and later ones keep their old text.
                JSONObject jobj = (JSONObject) data;
                try {
                    tvInisiator.setText(jobj.getString("inisiator"));
                    tvProgress.setText(jobj.getString("progress"));
                    tvReview.setText(jobj.getString("review"));
                    tvDueDate.setText(jobj.getString("duedate"));
                    tvFinish.setText(jobj.getString("finish"));
                }catch (JSONException ex){
                    OnError(rcode,ex.getLocalizedMessage());
                }
            }
            else if (rcode == 3){
                taskListDetailRecyleViewAdapter.isLoading = false;
                try {
                    taskListDetailRecyleViewAdapter.data = TaskListDetailItem.generateData((JSONArray) data);
                }catch (JSONException ex){
                    OnError(rcode,ex.getLocalizedMessage());
                }
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnError(int rcode, String msg) {
            // Code 1 has no loading state to reset, so a counter failure only shows the toast.
            if (rcode == 2){
                taskListRecyleViewAdapter.isLoading = false;
                taskListRecyleViewAdapter.notifyDataSetChanged();
            }
            else if (rcode == 3){
                taskListDetailRecyleViewAdapter.isLoading = false;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
            }
            Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
        }

        @Override
        public Activity GetActivity(int rcode) {
            // The service gets the fragment's current host activity whatever the request code.
            return getActivity();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        tvInisiator = view.findViewById(R.id.tvInisiator);
        tvProgress = view.findViewById(R.id.tvProgress);
        tvReview = view.findViewById(R.id.tvReview);
        tvDueDate = view.findViewById(R.id.tvDueDate);
        tvFinish = view.findViewById(R.id.tvFinish);
        fabNew = view.findViewById(R.id.fabNew);
        RecyclerView recyclerView = view.findViewById(R.id.list);

        // Set the adapter
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Both adapters exist from the start, but only the task-list adapter is attached; the
        // detail adapter is attached when a detail counter is tapped.
        taskListRecyleViewAdapter = new TaskListRecyleViewAdapter(this);
        recyclerView.setAdapter(taskListRecyleViewAdapter);
        taskListDetailRecyleViewAdapter = new TaskListDetailRecyleViewAdapter(this);
        taskListDetailRecyleViewAdapter.mode = 1;
        taskListDetailRecyleViewAdapter.isLoading = false;

        // Data is cleared and notified before the adapter is swapped back in, so old rows don't
        // show while the new list loads.
        view.findViewById(R.id.vwInisiator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListRecyleViewAdapter.isLoading = true;
                taskListRecyleViewAdapter.data.clear();
                taskListRecyleViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(taskListRecyleViewAdapter);
                fabNew.setVisibility(View.VISIBLE);
                // Counters and list are two separate requests; each result is handled on its own
                // by its code.
                taskListService.Resume(1);
                taskListService.List(2);

                setBold(tvInisiator);
            }
        });
        view.findViewById(R.id.vwReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListDetailRecyleViewAdapter.isLoading = true;
                taskListDetailRecyleViewAdapter.data.clear();
                // Review is the only tab that uses mode 2; the other detail tabs set mode back to
                // 1 because the adapter is shared.
                taskListDetailRecyleViewAdapter.mode = 2;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(taskListDetailRecyleViewAdapter);
                // Detail lists have no create action.
                fabNew.setVisibility(View.GONE);
                taskListService.Resume(1);
                taskListService.Reviews(3);

                setBold(tvReview);
            }
        });
        view.findViewById(R.id.vwProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListDetailRecyleViewAdapter.isLoading = true;
                taskListDetailRecyleViewAdapter.data.clear();
                taskListDetailRecyleViewAdapter.mode = 1;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(taskListDetailRecyleViewAdapter);
                fabNew.setVisibility(View.GONE);
                taskListService.Resume(1);
                taskListService.Progress(3);

                setBold(tvProgress);
            }
        });
        view.findViewById(R.id.vwDueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListDetailRecyleViewAdapter.isLoading = true;
                taskListDetailRecyleViewAdapter.data.clear();
                taskListDetailRecyleViewAdapter.mode = 1;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(taskListDetailRecyleViewAdapter);
                fabNew.setVisibility(View.GONE);
                taskListService.Resume(1);
                taskListService.DueDates(3);

                setBold(tvDueDate);
            }
        });
        view.findViewById(R.id.vwFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListDetailRecyleViewAdapter.isLoading = true;
                taskListDetailRecyleViewAdapter.data.clear();
                taskListDetailRecyleViewAdapter.mode = 1;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(taskListDetailRecyleViewAdapter);
                fabNew.setVisibility(View.GONE);
                taskListService.Resume(1);
                taskListService.Finish(3);

                setBold(tvFinish);
            }
        });
        // The form opens with request code 2; onActivityResult either follows its chosen ID into
        // the detail screen or reloads the list.
        fabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SmartViewFormActivity.class);
                intent.putExtra("PATH","task/list");
                intent.putExtra("TITLE","Task");
                intent.putExtra("MODE","call");
                startActivityForResult(intent,2);
            }
        });

        // The initial state matches the inisiator tab: that adapter is already attached and fabNew
        // keeps its layout visibility.
        setBold(tvInisiator);
        taskListService.Resume(1);
        taskListService.List(2);

        return view;
    }

    /**
     * All five labels are reset before the sender is bolded, so only one is bold afterward;
     * onActivityResult relies on this for code 3.
     */
    void setBold(TextView sender){
        tvInisiator.setTypeface(null);
        tvReview.setTypeface(null);
        tvProgress.setTypeface(null);
        tvDueDate.setTypeface(null);
        tvFinish.setTypeface(null);

        sender.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onListFragmentInteraction(IModel item,int idx) {
        // idx 1 marks a TaskListItem row from the task-list adapter; any other value is cast to
        // TaskListDetailItem, so callers must pass the matching type.
        if (idx == 1) {
            TaskListItem tli = (TaskListItem) item;
            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
            // The title joins code and name, for example code "T01" and name "Audit" give "T01 -
            // Audit".
            intent.putExtra("TITLE", tli.getCode() + " - " + tli.getName());
            intent.putExtra("ID", tli.getId());
            // Code 1 makes the task list and counters reload when the detail screen closes.
            startActivityForResult(intent, 1);
        }
        else{
            TaskListDetailItem tldi = (TaskListDetailItem) item;
            Intent intent = new Intent(getActivity(), TaskListDetailActivity.class);
            intent.putExtra("TITLE", tldi.getDescription() );
            intent.putExtra("ID", tldi.getId());
            // Code 3 makes the selected detail list reload on return.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the result code is, since the task may have changed either way.
        if (requestCode==1){
            taskListRecyleViewAdapter.isLoading=true;
            taskListRecyleViewAdapter.data.clear();
            taskListRecyleViewAdapter.notifyDataSetChanged();
            taskListService.List(2);
            taskListService.Resume(1);
        }
        else if (requestCode==2){

            // On OK the form returns an ID and a NILAI, which become the ID and title of the
            // detail screen; it opens with code 1, so closing it reloads the task list.
            if (resultCode == Activity.RESULT_OK){
                String Id = data.getStringExtra("ID");
                String Nilai = data.getStringExtra("NILAI");
                Intent intent = new Intent(getActivity(), TaskListDetailActivity.class);
                intent.putExtra("TITLE", Nilai);
                intent.putExtra("ID", Id);
                startActivityForResult(intent, 1);
            }
            else{
                // Any other result, such as a cancel, just reloads the task list and counters.
                taskListRecyleViewAdapter.isLoading=true;
                taskListRecyleViewAdapter.data.clear();
                taskListRecyleViewAdapter.notifyDataSetChanged();
                taskListService.List(2);
                taskListService.Resume(1);
            }
        }
        else if (requestCode==3){
            // Only the detail adapter is cleared here; which list is then requested depends on the
            // bold counter below.
            taskListDetailRecyleViewAdapter.isLoading=true;
            taskListDetailRecyleViewAdapter.data.clear();
            taskListDetailRecyleViewAdapter.notifyDataSetChanged();

            // Reload whichever detail list is currently selected (shown in bold)
            if (tvProgress.getTypeface() != null && tvProgress.getTypeface().isBold())
                taskListService.Progress(3);
            else if (tvReview.getTypeface() != null && tvReview.getTypeface().isBold())
                taskListService.Reviews(3);
            else if (tvDueDate.getTypeface() != null && tvDueDate.getTypeface().isBold())
                taskListService.DueDates(3);
            else if (tvFinish.getTypeface() != null && tvFinish.getTypeface().isBold())
                taskListService.Finish(3);

            // The counters are refreshed in every code-3 case, whichever list request was sent.
            taskListService.Resume(1);
        }
    }

    /**
     * Rows here report through the (item, idx) overload; this position-only variant takes no
     * action.
     */
    @Override
    public void onListFragmentInteraction(int position) {
    }
}
