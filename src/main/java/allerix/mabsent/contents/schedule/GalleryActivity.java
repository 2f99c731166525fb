/*
 * onCreate reads the extras, sets up the list and FAB and calls loadData, which sends request 1
 * and shows a loading row. The FAB runs takePhoto, which writes the camera image to photoFile;
 * onActivityResult turns that file into an upright bitmap of at most 500x500, and the dialog's
 * save sends it with a description as request 2. A delete tap from the adapter, once confirmed,
 * also uses request 2, and every successful request 2 reloads the list. The list and the service's
 * callback share galleryAdapter, so the callback relies on onCreate having built it.
 */
package allerix.mabsent.contents.schedule;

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
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.schedule.adapters.GalleryRecyleViewAdapter;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.GalleryItem;
import allerix.mabsent.services.ScheduleService;

/**
 * The photos of one schedule, by the extras ID (ref_key), ID1 (proyekkalendar), TYPE and TIPE,
 * through the same gallery calls as the work form: lists them, adds a camera photo with a
 * description and deletes one after a confirmation.
 */
public class GalleryActivity extends MenuActivity implements OnListFragmentInteractionListener {
    /**
     * Assigned in onCreate; every callback below reads it, so no reply may arrive before onCreate.
     */
    GalleryRecyleViewAdapter galleryAdapter;
    /**
     * Sent as strings on every Gallery call in the order tipe, id1, type, id.
     */
    int id, id1, type, tipe;
    /**
     * Set by takePhoto and read in onActivityResult; a new photo overwrites it.
     */
    File photoFile;

    // request codes: 1 = list, 2 = add or delete, followed by a reload
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            // A list reply replaces the adapter's items and clears the loading row.
            if (requestCode == 1) {
                try {
                    galleryAdapter.data = GalleryItem.generateData((JSONArray) result);
                    galleryAdapter.isLoading = false;
                    galleryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A reply that is not a gallery array goes to OnError, which clears loading
                    // and shows the message.
                    OnError(requestCode, "Kesalahan parsing data");
                }
            } else {
                // Any other request code reaching here is an add or a delete, so the list is
                // fetched again.
                loadData();
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            // Clearing loading on any failure keeps the spinner from staying; with no items the
            // empty row shows, otherwise the previous list stays.
            galleryAdapter.isLoading = false;
            galleryAdapter.notifyDataSetChanged();
            Toast.makeText(GalleryActivity.this, "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            // The service is given this activity only for request code 2 and null for the list
            // request.
            return requestCode == 2 ? GalleryActivity.this : null;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schedule_form);
        setTitle(getIntent().getStringExtra("TITLE"));

        id = getIntent().getIntExtra("ID", 0);
        id1 = getIntent().getIntExtra("ID1", 0);
        // Defaults when the extras are absent: ID and ID1 become 0, TYPE 4 and TIPE 1.
        type = getIntent().getIntExtra("TYPE", 4);
        tipe = getIntent().getIntExtra("TIPE", 1);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned here before loadData uses it two steps later.
        recyclerView.setAdapter(galleryAdapter = new GalleryRecyleViewAdapter(this));

        FloatingActionButton fabNewImage = findViewById(R.id.fabNewImage);
        fabNewImage.show();
        fabNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        // First load; the loading row shows until the reply.
        loadData();
    }

    void loadData() {
        galleryAdapter.isLoading = true;
        galleryAdapter.notifyDataSetChanged();
        scheduleService.Gallery(1, tipe, String.valueOf(id1), String.valueOf(type), String.valueOf(id));
    }

    void takePhoto() {
        // Missing permissions stop here with request code 101, whose result comes back to
        // onRequestPermissionsResult.
        if (!PermissionHelper.CheckIfAlreadyhavePermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101))
            return;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app able to take the intent, nothing happens.
        if (cameraIntent.resolveActivity(getPackageManager()) == null)
            return;
        try {
            photoFile = File.createTempFile("IMG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException e) {
            Toast.makeText(this, "Terjadi kesalahan : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera writes the full image into photoFile, which onActivityResult reads by path
        // instead of from the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
        startActivityForResult(cameraIntent, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera permission, is checked before retrying; takePhoto then
        // checks both permissions again.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            takePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code is ignored.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK)
            return;
        // Null when the file cannot be decoded, which leads to the toast and no dialog.
        final Bitmap photo = photo(photoFile.getAbsolutePath());
        if (photo == null) {
            Toast.makeText(this, "Gagal mengambil gambar, coba lagi", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog only sends on SIMPAN; BATAL dismisses it and the photo is dropped.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Tambah Gambar")
                .customView(R.layout.dialog_new_gallery, true)
                .positiveText("SIMPAN")
                .negativeText("BATAL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The description is read when SIMPAN is pressed and may be empty.
                        EditText keterangan = dialog.getCustomView().findViewById(R.id.etKeterangan);
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                        // Request code 2, so a successful upload reloads the list.
                        scheduleService.Gallery(2, tipe, String.valueOf(id1), String.valueOf(type), String.valueOf(id),
                                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), keterangan.getText().toString());
                    }
                })
                .build();
        ((ImageView) dialog.getCustomView().findViewById(R.id.ivImage)).setImageBitmap(photo);
        dialog.show();
    }

    /** The photo upright by its EXIF orientation, fitted into 500x500; null if it cannot be read. */
    private Bitmap photo(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        try {
            // Orientations other than 90, 180 and 270 degrees, including flipped ones, get no
            // rotation.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        } catch (IOException e) {
            // no EXIF data: taken as upright
        }
        // Scale is taken from the rotated bounds, so a 4000x3000 photo turned 90 degrees becomes
        // 3000x4000 and min(500/3000, 500/4000) = 0.125 gives 375x500.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        // Smaller photos are enlarged too: 250x200 unrotated gives min(2, 2.5) = 2 and ends at
        // 500x400.
        float scale = Math.min(500 / bounds.width(), 500 / bounds.height());
        matrix.postScale(scale, scale);
        // Rotation and scale are applied in one pass with filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onListFragmentInteraction(IModel item, int action) {
        final GalleryItem galleryItem = (GalleryItem) item;
        // Only action 2 asks for a confirmation and deletes; other actions do nothing.
        if (action == 2) {
            new AlertDialog.Builder(this).setTitle("Konfirmasi").setMessage("Apa anda yakin ingin menghapus gambar ini ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses request code 2, so a successful delete reloads the list.
                            scheduleService.GalleryDelete(2, galleryItem.getId());
                        }
                    })
                    .setNegativeButton("Tidak", null).show();
        }
    }

    @Override
    public void onListFragmentInteraction(int position) {
    }
}
