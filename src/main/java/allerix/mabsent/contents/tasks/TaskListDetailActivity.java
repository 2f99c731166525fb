/*
 * Loads the item with request code 1 and builds the screen in show, where the can_* flags decide
 * which buttons and sections appear. Each action (submit, approve, reject, adding or deleting a
 * photo) uses code 2, and its success loads the item again so show draws the new state. Deleting
 * the item uses code 3 and closes the screen. takePhoto starts the camera into photoFile, and
 * onActivityResult scales, encodes and uploads that file.
 */
package allerix.mabsent.contents.tasks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.ImageHelper;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.services.TaskListService;

/**
 * One checklist item ("ID", "TITLE") from task/listdetail, with its photos. The server tells what
 * the user may do: the assignee submits it and adds or deletes photos (can_submit), the reviewer
 * approves or rejects it with a note (can_review), the task's initiator deletes it (can_delete).
 */
public class TaskListDetailActivity extends MenuActivity {
    TextView tvDescription, tvInfo, tvStatus, tvNote;
    EditText etNote, etPhotoDesc;
    LinearLayout vwPhotos;
    String id;
    /**
     * The file the camera writes into. takePhoto sets it just before the camera starts, and
     * onActivityResult reads it back.
     */
    File photoFile;

    // Request codes: 1 = the item, 2 = an action after which it is loaded again, 3 = delete
    TaskListService taskListService = new TaskListService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int rcode, Object data) {
            if (rcode == 1) {
                try {
                    show((JSONObject) data);
                } catch (JSONException ex) {
                    OnError(rcode, ex.getLocalizedMessage());
                }
            } else if (rcode == 2) {
                // Every action reply, whatever the action, leads to a full reload of the item
                // rather than a local change.
                taskListService.ListDetail(1, id);
            } else if (rcode == 3) {
                Toast.makeText(getApplicationContext(), "Checklist dihapus", Toast.LENGTH_SHORT).show();
                // finish sets no result, but TaskDetailActivity reloads on any result, so the
                // deleted item still drops out of its checklist.
                finish();
            }
        }

        @Override
        public void OnError(int rcode, String msg) {
            // No reload follows a failure, so the screen keeps its last state.
            Toast.makeText(getApplicationContext(), "Terjadi kesalahan : " + msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public Activity GetActivity(int rcode) {
            return TaskListDetailActivity.this;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_detail);
        setTitle(getIntent().getStringExtra("TITLE"));
        id = getIntent().getStringExtra("ID");

        tvDescription = findViewById(R.id.tvDescription);
        tvInfo = findViewById(R.id.tvInfo);
        tvStatus = findViewById(R.id.tvStatus);
        tvNote = findViewById(R.id.tvNote);
        etNote = findViewById(R.id.etNote);
        etPhotoDesc = findViewById(R.id.etPhotoDesc);
        vwPhotos = findViewById(R.id.vwPhotos);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListService.ListSubmit(2, id);
            }
        });
        findViewById(R.id.btnApprove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approve and reject differ only in the boolean. Both send the note typed in
                // etNote, which may be empty.
                taskListService.ListApprove(2, id, true, etNote.getText().toString());
            }
        });
        findViewById(R.id.btnReject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskListService.ListApprove(2, id, false, etNote.getText().toString());
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm("Apa anda yakin ingin menghapus checklist ini ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        taskListService.ListDelete(3, id);
                    }
                });
            }
        });
        findViewById(R.id.btnAddPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });

        taskListService.ListDetail(1, id);
    }

    /**
     * getString and getBoolean throw when a key is missing. That stops show at that point, and
     * OnSuccess reports it through OnError.
     */
    void show(JSONObject item) throws JSONException {
        tvDescription.setText(item.getString("description"));
        tvInfo.setText("Task : " + item.getString("task")
                + "\nDikerjakan : " + item.getString("assignee")
                + "\nReviewer : " + item.getString("reviewer")
                + "\nDue Date : " + DateHelper.changeDateFormat(item.getString("duedate"), "dd MMM yyyy"));
        tvStatus.setText("Status : " + item.getString("status").toUpperCase());
        tvNote.setText("Catatan : " + item.getString("note"));

        // can_submit is read once and drives three things: the submit button, the add-photo
        // section and the delete button on every photo row.
        boolean canSubmit = item.getBoolean("can_submit");
        findViewById(R.id.btnSubmit).setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        findViewById(R.id.vwAddPhoto).setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        findViewById(R.id.vwReview).setVisibility(item.getBoolean("can_review") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnDelete).setVisibility(item.getBoolean("can_delete") ? View.VISIBLE : View.GONE);

        // Old rows are removed first, because show runs again after every action and would
        // otherwise add each photo a second time.
        vwPhotos.removeAllViews();
        JSONArray photos = item.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            final JSONObject photo = photos.getJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.item_task_photo, vwPhotos, false);
            ImageHelper.displayImage((ImageView) row.findViewById(R.id.ivImage), photo.getString("image"), null);
            ((TextView) row.findViewById(R.id.tvDesc)).setText(photo.getString("desc"));
            View btnDelete = row.findViewById(R.id.btnDeletePhoto);
            btnDelete.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
            // The id is captured per row, so each delete button removes its own photo. The reply
            // (code 2) reloads the photos.
            final String photoId = photo.getString("id");
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm("Apa anda yakin ingin menghapus gambar ini ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            taskListService.GalleryDelete(2, photoId);
                        }
                    });
                }
            });
            vwPhotos.addView(row);
        }
    }

    /**
     * A shared yes/no dialog: onYes runs only for Ya, and Tidak just closes it.
     */
    void confirm(String message, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(this).setTitle("Konfirmasi").setMessage(message)
                .setPositiveButton("Ya", onYes).setNegativeButton("Tidak", null).show();
    }

    /**
     * As the app's other photo fields: a dialog offers the camera, which writes into a new file of
     * the app's Pictures folder, handed over through the FileProvider; onActivityResult uploads it.
     */
    void takePhoto() {
        // When the helper returns false, nothing more happens here. A grant later reported with
        // code 101 runs takePhoto again from onRequestPermissionsResult.
        if (!PermissionHelper.CheckIfAlreadyhavePermission(this, new String[]{Manifest.permission.CAMERA}, 101))
            return;
        new AlertDialog.Builder(this).setTitle("Upload Pictures Option").setMessage("How do you want to set your picture?")
                .setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no camera app to handle the intent, the tap does nothing.
                        if (cameraIntent.resolveActivity(getPackageManager()) == null)
                            return;
                        try {
                            // Each photo gets a new file with a unique name in the app's external
                            // Pictures folder. If creating it fails, the message is toasted and
                            // the camera isn't started.
                            photoFile = File.createTempFile("IMG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                        } catch (IOException ex) {
                            Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws. The camera writes the full-size image to that URI
                        // instead of returning it in the result intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TaskListDetailActivity.this, getPackageName() + ".provider", photoFile));
                        startActivityForResult(cameraIntent, 1001);
                    }
                }).show();
    }

    /**
     * The photo goes up as Base64 PNG text, scaled to fit 500x500.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK is handled. The result intent isn't used, since the
        // image is already in photoFile.
        if (requestCode != 1001 || resultCode != RESULT_OK)
            return;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
        // decodeFile returns null for a missing or unreadable file, for example when the camera
        // wrote nothing.
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Gambar tidak dapat dibaca", Toast.LENGTH_SHORT).show();
            return;
        }
        Matrix transform = new Matrix();
        // CENTER keeps the aspect ratio and scales by the smaller of 500/width and 500/height,
        // enlarging as well as shrinking. A 2000x1500 photo becomes 500x375 (factor 0.25), and a
        // 250x200 one becomes 500x400 (factor 2).
        transform.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 500, 500), Matrix.ScaleToFit.CENTER);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also breaks the
        // encoded text into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        taskListService.GalleryAdd(2, id, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT), etPhotoDesc.getText().toString());
        // The description is read when the photo comes back and cleared once the upload is sent,
        // so the next photo starts with an empty one. The reply (code 2) reloads the photos.
        etPhotoDesc.setText("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since CAMERA is the only permission asked for with
        // code 101.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            takePhoto();
    }
}
