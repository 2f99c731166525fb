/*
 * Loads one task with request code 1 and fills the header views and the checklist adapter from the
 * returned JSON object. A tapped row is opened in TaskListDetailActivity, and coming back from it
 * always reloads the task. A confirmed delete (code 2) sets RESULT_OK and closes the screen.
 */
package allerix.mabsent.contents.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.tasks.adapters.TaskListDetailRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.TaskListDetailItem;
import allerix.mabsent.services.TaskListService;

/**
 * One task ("ID", "TITLE"): its data and checklist, from task/detail. A checklist row opens that
 * item; the task can be deleted.
 */
public class TaskDetailActivity extends MenuActivity implements OnListFragmentInteractionListener {
    TextView tvName, tvDescription, tvInfo;
    TaskListDetailRecyleViewAdapter taskListDetailRecyleViewAdapter;
    /**
     * The task id as passed in the extra, sent unchanged to Detail and Delete.
     */
    String id;

    // Request codes: 1 = the task, 2 = delete
    TaskListService taskListService = new TaskListService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int rcode, Object data) {
            if (rcode == 1) {
                JSONObject task = (JSONObject) data;
                try {
                    // getString throws when a key is missing, so a missing field stops the fill at
                    // that point: the views filled before it keep their new text, and the
                    // checklist keeps its previous data.
                    tvName.setText(task.getString("code") + " - " + task.getString("name"));
                    tvDescription.setText(task.getString("description"));
                    // The date is reformatted to the pattern dd MMM yyyy before it is shown.
                    tvInfo.setText("Tanggal : " + DateHelper.changeDateFormat(task.getString("date"), "dd MMM yyyy")
                            + "\nInisiator : " + task.getString("initiator"));
                    taskListDetailRecyleViewAdapter.data = TaskListDetailItem.generateData(task.getJSONArray("items"));
                } catch (JSONException ex) {
                    OnError(rcode, ex.getLocalizedMessage());
                }
                // The spinner ends even after a parse error, and the list then shows whatever data
                // it already had.
                taskListDetailRecyleViewAdapter.isLoading = false;
                taskListDetailRecyleViewAdapter.notifyDataSetChanged();
            } else if (rcode == 2) {
                Toast.makeText(getApplicationContext(), "Task dihapus", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the activity that started this one that the task is gone.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void OnError(int rcode, String msg) {
            // Only OnSuccess clears the loading state, so after a failed load the list stays in
            // its loading state and the screen keeps its last content.
            Toast.makeText(getApplicationContext(), "Terjadi kesalahan : " + msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public Activity GetActivity(int rcode) {
            return TaskDetailActivity.this;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        setTitle(getIntent().getStringExtra("TITLE"));
        id = getIntent().getStringExtra("ID");

        tvName = findViewById(R.id.tvName);
        tvDescription = findViewById(R.id.tvDescription);
        tvInfo = findViewById(R.id.tvInfo);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(taskListDetailRecyleViewAdapter = new TaskListDetailRecyleViewAdapter(this));

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(TaskDetailActivity.this).setTitle("Konfirmasi")
                        .setMessage("Apa anda yakin ingin menghapus task ini ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete is sent only after Ya, and its reply arrives as code
                                // 2.
                                taskListService.Delete(2, id);
                            }
                        })
                        .setNegativeButton("Tidak", null).show();
            }
        });

        taskListService.Detail(1, id);
    }

    @Override
    public void onListFragmentInteraction(IModel item, int idx) {
        TaskListDetailItem tldi = (TaskListDetailItem) item;
        Intent intent = new Intent(this, TaskListDetailActivity.class);
        intent.putExtra("TITLE", tldi.getDescription());
        intent.putExtra("ID", tldi.getId());
        // onActivityResult below reloads for any request and result code, so a change, a delete or
        // just Back from the item all refresh the checklist.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onListFragmentInteraction(int position) {
    }

    /**
     * Back from a checklist item, which may have changed or gone: the task is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is put back into its loading state before the new Detail request; OnSuccess
        // clears it again.
        taskListDetailRecyleViewAdapter.isLoading = true;
        taskListDetailRecyleViewAdapter.notifyDataSetChanged();
        taskListService.Detail(1, id);
    }
}
