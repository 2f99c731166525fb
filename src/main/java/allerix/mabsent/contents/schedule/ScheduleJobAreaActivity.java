/*
 * Shows one of three levels in a single RecyclerView, chosen by the area and trap fields: the
 * job's areas when area is null, the traps of area for TYPE 1 when trap is null, and otherwise a
 * form. loadData reads those fields, attaches the matching adapter and calls ScheduleService with
 * a request code. The shared callback fills that adapter's data and calls loaded, or for saves and
 * deletes calls loadData again. Taps reach onListFragmentInteraction, which sets area or trap and
 * reloads, opens a dialog, starts an NFC scan or saves a form value. onBackPressed clears the
 * fields in reverse order.
 */
package allerix.mabsent.contents.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.schedule.adapters.ScheduleFormRecyleViewAdapter;
import allerix.mabsent.contents.schedule.adapters.ScheduleJobAreaRecyleViewAdapter;
import allerix.mabsent.contents.schedule.adapters.ScheduleJobAreaTrapRecyleViewAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleFormItem;
import allerix.mabsent.models.ScheduleJobAreaItem;
import allerix.mabsent.models.ScheduleJobAreaTrapItem;
import allerix.mabsent.services.ScheduleService;

/**
 * The areas of one job of a schedule (extras MODE, TYPE, ID = job, ID1 = schedule, GALLERY),
 * started by ScheduleJobFragment. A job of TYPE 1 lists its areas, an area its traps, which are
 * checked in and out through NFCActivity, and a trap its form. Other jobs list the areas that the
 * officer records (added, changed and deleted here), and such an area opens its form. Back goes up
 * one level. With GALLERY (the schedule is checked out) nothing can be changed.
 */
public class ScheduleJobAreaActivity extends MenuActivity implements OnListFragmentInteractionListener {
    /**
     * mode picks the service endpoints through the MenuConfig constants. type decides whether
     * areas have traps (1) or their own form. id is sent as the job and id1 as the schedule.
     */
    int mode, type, id, id1;
    /**
     * True makes the screen read-only: there is no add button, forms can't be edited, and a tap on
     * an area opens its level without the change menu.
     */
    boolean gallery;
    RecyclerView recyclerView;
    FloatingActionButton fabNewArea;
    ScheduleJobAreaRecyleViewAdapter areaAdapter;
    ScheduleJobAreaTrapRecyleViewAdapter trapAdapter;
    /**
     * All three adapters live for the whole activity and loadData only swaps which one the list
     * shows, so a level's data is replaced only when its own load returns.
     */
    ScheduleFormRecyleViewAdapter formAdapter;
    // the area whose traps or form is shown, and the trap whose form is shown
    ScheduleJobAreaItem area;
    /**
     * Both null means the areas level. trap is only set while area is set, because traps are only
     * tapped on the traps level, and onBackPressed clears trap before area.
     */
    ScheduleJobAreaTrapItem trap;

    // request codes: 1 areas, 2 traps, 3 form, 4 a save or delete followed by a reload, 5 an area to change
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            // Results are parsed by request code. The result of code 4 is not read, and code 5
            // opens the change dialog with the area just fetched from the server.
            try {
                if (requestCode == 1)
                    areaAdapter.data = ScheduleJobAreaItem.generateData((JSONArray) result);
                else if (requestCode == 2)
                    trapAdapter.data = ScheduleJobAreaTrapItem.generateData((JSONArray) result);
                else if (requestCode == 3)
                    formAdapter.data = ScheduleFormItem.generateData((JSONArray) result);
                else if (requestCode == 5)
                    editArea(new ScheduleJobAreaItem((JSONObject) result));
            } catch (JSONException e) {
                // A parse error is reported like a failed request, and the return keeps OnSuccess
                // from also calling loaded or loadData a second time.
                OnError(requestCode, "Kesalahan parsing data");
                return;
            }
            // After a save or delete (4) the shown level is loaded again, which comes back as code
            // 1, 2 or 3. Loads 1 to 3 end the spinner, and code 5 needs nothing more because its
            // dialog is now open. Example: changing an area sends code 4, then loadData sends
            // AreaNew with code 1, and that result fills areaAdapter.
            if (requestCode == 4)
                loadData();
            else if (requestCode < 4)
                loaded();
        }

        @Override
        public void OnError(int requestCode, String message) {
            // A failure only toasts; the branch below still ends the spinner, or reloads after a
            // failed save.
            Toast.makeText(ScheduleJobAreaActivity.this, "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
            // a value that was not saved is not shown
            if (requestCode == 4)
                loadData();
            else
                loaded();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            // Only saves, deletes and the area fetch (codes 4 and 5) hand this activity to the
            // service; the list loads 1 to 3 pass null.
            return requestCode >= 4 ? ScheduleJobAreaActivity.this : null;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_job_area);

        // Missing extras fall back to mode 0, TYPE 1 (areas with traps) and GALLERY true, so a
        // screen started without GALLERY is read-only.
        mode = getIntent().getIntExtra("MODE", 0);
        type = getIntent().getIntExtra("TYPE", 1);
        id = getIntent().getIntExtra("ID", 0);
        id1 = getIntent().getIntExtra("ID1", 0);
        gallery = getIntent().getBooleanExtra("GALLERY", true);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapters and the button are created before loadData runs, because it uses all of
        // them.
        areaAdapter = new ScheduleJobAreaRecyleViewAdapter(this);
        areaAdapter.type = type;
        trapAdapter = new ScheduleJobAreaTrapRecyleViewAdapter(this);
        formAdapter = new ScheduleFormRecyleViewAdapter(this);
        // Set once here, so whether form fields can be edited depends only on GALLERY for the
        // whole screen.
        formAdapter.isEditable = !gallery;

        fabNewArea = findViewById(R.id.fabNewArea);
        fabNewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null opens the dialog in add mode, with empty fields, and an empty area id is
                // sent on save.
                editArea(null);
            }
        });
        // The first load always shows the areas level, since area and trap start null.
        loadData();
    }

    /** Loads the level shown: the areas, the traps of area, or the form of trap or area. */
    void loadData() {
        String job = String.valueOf(id), schedule = String.valueOf(id1);
        // The add button is hidden at every level and shown again only on the areas list of a job
        // whose TYPE isn't 1 and which isn't read-only.
        fabNewArea.hide();
        if (area == null) {
            setTitle("Area Pekerjaan");
            areaAdapter.isLoading = true;
            recyclerView.setAdapter(areaAdapter);
            // Jobs of any TYPE other than 1 use AreaNew in every mode. TYPE 1 jobs pick the
            // endpoint by mode, and any mode not matched falls through to AreaAdditional.
            if (type != 1) {
                if (!gallery)
                    fabNewArea.show();
                scheduleService.AreaNew(1, mode, job, schedule);
            } else if (mode == MenuConfig.REGULAR_TREATMENT) {
                scheduleService.Area(1, job, schedule);
            } else if (mode == MenuConfig.PERIODIC_TREATMENT) {
                scheduleService.AreaPeriodic(1, job, schedule);
            } else if (mode == MenuConfig.FIELD_AUDIT || mode == MenuConfig.FIELD_SAMPLING) {
                scheduleService.AreaField(1, mode, job, schedule);
            } else {
                scheduleService.AreaAdditional(1, mode, job, schedule);
            }
        } else if (type == 1 && trap == null) {
            String idArea = String.valueOf(area.getId());
            setTitle("Trap - " + area.getArea());
            trapAdapter.isLoading = true;
            recyclerView.setAdapter(trapAdapter);
            if (mode == MenuConfig.REGULAR_TREATMENT) {
                scheduleService.Trap(2, idArea, schedule);
            } else if (mode == MenuConfig.PERIODIC_TREATMENT) {
                scheduleService.TrapPeriodic(2, idArea, schedule);
            } else if (mode == MenuConfig.FIELD_AUDIT || mode == MenuConfig.FIELD_SAMPLING) {
                scheduleService.TrapField(2, mode, idArea, schedule);
            } else {
                scheduleService.TrapAdditional(2, mode, idArea, schedule);
            }
        } else {
            formAdapter.isLoading = true;
            recyclerView.setAdapter(formAdapter);
            // trap is null here only for an area of a job whose TYPE isn't 1; for example, type 2
            // with area set calls AreaForm with code 3. A trap's form uses TrapFormPeriodic in
            // periodic mode and TrapForm otherwise.
            if (trap == null) {
                setTitle("Form - " + area.getArea());
                scheduleService.AreaForm(3, String.valueOf(area.getId()), schedule);
            } else {
                setTitle("Form - Trap " + trap.getNo());
                if (mode == MenuConfig.PERIODIC_TREATMENT)
                    scheduleService.TrapFormPeriodic(3, mode, trap.getId(), schedule);
                else
                    scheduleService.TrapForm(3, mode, trap.getId(), schedule);
            }
        }
    }

    void loaded() {
        // All three flags are cleared, whichever one was set, but only the adapter that loadData
        // last attached is refreshed.
        areaAdapter.isLoading = trapAdapter.isLoading = formAdapter.isLoading = false;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** The dialog that adds an area of the officer's own (areaItem null) or changes one. */
    void editArea(final ScheduleJobAreaItem areaItem) {
        // The true argument of customView wraps the layout in a scroll view. The fields are read
        // only when SIMPAN is pressed.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(areaItem == null ? "Tambah Area" : "Ubah Area")
                .customView(R.layout.dialog_schedule_job_area, true)
                .positiveText("SIMPAN")
                .negativeText("BATAL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();
                        // New and changed areas both go through the same AreaNew call with code 4.
                        // The last argument is the area id as text (empty for a new area), and the
                        // reply reloads the areas.
                        scheduleService.AreaNew(4, mode, String.valueOf(id), String.valueOf(id1),
                                ((EditText) view.findViewById(R.id.etNo)).getText().toString(),
                                ((EditText) view.findViewById(R.id.etArea)).getText().toString(),
                                ((EditText) view.findViewById(R.id.etDescription)).getText().toString(),
                                areaItem == null ? "" : String.valueOf(areaItem.getId()));
                    }
                })
                .build();
        // The fields are filled after build, because the custom view exists only from then on. For
        // a change, they hold the values the server just returned under code 5.
        if (areaItem != null) {
            View view = dialog.getCustomView();
            ((EditText) view.findViewById(R.id.etNo)).setText(String.valueOf(areaItem.getNo()));
            ((EditText) view.findViewById(R.id.etArea)).setText(areaItem.getArea());
            ((EditText) view.findViewById(R.id.etDescription)).setText(areaItem.getDescription());
        }
        dialog.show();
    }

    /** Scans the trap's tag in NFCActivity: nfcType 3 checks it in, 4 out. */
    void scan(ScheduleJobAreaTrapItem trapItem, int nfcType) {
        // The trap's code is sent as NFCTAG, the check type as TYPE and the job's mode as TIPE.
        // Request code 1 lets onActivityResult reload the traps afterwards.
        Intent intent = new Intent(this, NFCActivity.class);
        intent.putExtra("NFCTAG", trapItem.getCode());
        intent.putExtra("TYPE", nfcType);
        intent.putExtra("TIPE", mode);
        intent.putExtra("ID", trapItem.getId());
        intent.putExtra("ID1", String.valueOf(id1));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that ends with RESULT_OK reloads; a cancelled scan leaves the traps as they
        // were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            loadData();
    }

    @Override
    public void onBackPressed() {
        // Each Back goes up one level: a trap's form returns to the traps, and an area's form or
        // traps list returns to the areas. Only at the areas level is the activity left, and the
        // return skips loadData after super has handled Back.
        if (trap != null)
            trap = null;
        else if (area != null)
            area = null;
        else {
            super.onBackPressed();
            return;
        }
        loadData();
    }

    @Override
    public void onListFragmentInteraction(IModel item, int action) {
        if (item instanceof ScheduleJobAreaItem) {
            final ScheduleJobAreaItem areaItem = (ScheduleJobAreaItem) item;
            // A TYPE 1 area opens its traps at once, and in read-only mode any area opens straight
            // to its form, which can't be edited. Only a recorded area of a writable job gets the
            // menu.
            if (type == 1 || gallery) {
                area = areaItem;
                loadData();
                return;
            }
            new MaterialDialog.Builder(this)
                    .title(areaItem.getArea())
                    .items("Isi Form", "Ubah", "Hapus")
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // Position 0 opens the form. Position 1 fetches the area again with
                            // code 5, so the dialog shows the server's values. Position 2 asks
                            // before deleting with code 4, which reloads the areas.
                            if (position == 0) {
                                area = areaItem;
                                loadData();
                            } else if (position == 1) {
                                scheduleService.AreaNewDetail(5, String.valueOf(areaItem.getId()));
                            } else {
                                new AlertDialog.Builder(ScheduleJobAreaActivity.this).setTitle("Konfirmasi")
                                        .setMessage("Apa anda yakin ingin menghapus area ini ?")
                                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                scheduleService.AreaNewDelete(4, String.valueOf(areaItem.getId()));
                                            }
                                        })
                                        .setNegativeButton("Tidak", null).show();
                            }
                        }
                    })
                    .show();
        } else if (item instanceof ScheduleJobAreaTrapItem) {
            final ScheduleJobAreaTrapItem trapItem = (ScheduleJobAreaTrapItem) item;
            // A status of "2" opens the form directly, and so does read-only mode. An empty status
            // starts the check-in scan (3), and any other status offers the form or the check-out
            // scan (4).
            if (gallery || trapItem.getStatus().equals("2")) {
                trap = trapItem;
                loadData();
            } else if (trapItem.getStatus().equals("")) {
                scan(trapItem, 3);
            } else {
                new MaterialDialog.Builder(this)
                        .title("Trap " + trapItem.getNo())
                        .items("Isi Form", "Check-Out")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                if (position == 0) {
                                    trap = trapItem;
                                    loadData();
                                } else {
                                    scan(trapItem, 4);
                                }
                            }
                        })
                        .show();
            }
        } else {
            // a field whose value the form's dialog has just changed
            ScheduleFormItem formItem = (ScheduleFormItem) item;
            String schedule = String.valueOf(id1);
            // Each changed field is saved on its own as soon as it changes, with code 4, so the
            // form is loaded again after every save. The endpoint follows the same rules as the
            // form's load in loadData.
            if (trap == null)
                scheduleService.AreaForm(4, String.valueOf(area.getId()), formItem.getId(), schedule, formItem.getValue());
            else if (mode == MenuConfig.PERIODIC_TREATMENT)
                scheduleService.TrapFormPeriodic(4, mode, trap.getId(), formItem.getId(), schedule, formItem.getValue());
            else
                scheduleService.TrapForm(4, mode, trap.getId(), formItem.getId(), schedule, formItem.getValue());
        }
    }

    @Override
    public void onListFragmentInteraction(int position) {
    }
}
