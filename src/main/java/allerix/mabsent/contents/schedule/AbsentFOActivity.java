/*
 * Three steps hand state along through fields: the button creates a temp file and launches the
 * camera with its content Uri, onActivityResult reads that file back, shows it and stores it as
 * Base64 in image, and then the location callback sends image, today's date and
 * "latitude,longitude" in one AbsentMulti request. A successful reply closes the screen with
 * RESULT_OK, while an error keeps it open for another try.
 */
package allerix.mabsent.contents.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.MyLocation;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.services.ScheduleService;

/**
 * Today's field-officer attendance: shows the schedule that the home menu hands over (DATE, TIME,
 * LOCATION, ABSENT) and checks in or out with a camera photo and the device's location.
 */
public class AbsentFOActivity extends MenuActivity implements IRestClientCallback {
    /**
     * Created with this activity as callback, so the check-in reply comes to OnSuccess or OnError.
     */
    ScheduleService scheduleService = new ScheduleService(this);
    /**
     * Set before the camera starts and read back in onActivityResult; with EXTRA_OUTPUT the camera
     * writes the photo to this Uri instead of returning it in the result intent.
     */
    Uri imageUri;
    /**
     * Held until the location callback, which sends it with the coordinates.
     */
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_fo);
        setTitle("Absensi");

        ((TextView) findViewById(R.id.tvTanggal)).setText(getIntent().getStringExtra("DATE"));
        ((TextView) findViewById(R.id.tvWaktu)).setText(getIntent().getStringExtra("TIME"));
        ((TextView) findViewById(R.id.tvAddress)).setText(getIntent().getStringExtra("LOCATION"));
        ((TextView) findViewById(R.id.tvCheckIn)).setText(getIntent().getStringExtra("ABSENT"));

        findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the helper returns false the tap ends without opening the camera; 101 is the
                // request code handed to it.
                if (!PermissionHelper.CheckIfAlreadyhavePermission(AbsentFOActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 101))
                    return;
                try {
                    // A new uniquely named file in the app's own external Pictures folder per tap;
                    // failure to create it shows its message and stops.
                    File photo = File.createTempFile("ABSENT_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    // The authority must match a FileProvider declared as the package name plus
                    // ".provider", so the camera app gets a content Uri it can write to.
                    imageUri = FileProvider.getUriForFile(AbsentFOActivity.this, getPackageName() + ".provider", photo);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(camera, 1);
                } catch (IOException e) {
                    Toast.makeText(AbsentFOActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code does nothing, leaving the last image
        // untouched.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK)
            return;
        Bitmap bitmap;
        // The stream closes on both paths; a read error and an undecodable file both end as a null
        // bitmap and the toast below.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            Toast.makeText(this, "Gagal mengambil foto", Toast.LENGTH_SHORT).show();
            return;
        }
        ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the upload smaller than the full photo; Base64.DEFAULT wraps
        // the text with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        final TextView tvInfo = findViewById(R.id.tvInfo);
        tvInfo.setText("Mendapatkan lokasi anda ...");
        // False means no location could be asked for, so the GPS hint shows and nothing is sent;
        // true means one of the two callbacks comes later.
        if (!new MyLocation().getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // Today's date in the device's time zone, and coordinates joined by a comma:
                // latitude 1.5 and longitude 103.25 give "1.5,103.25".
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                scheduleService.AbsentMulti(1, date, image, location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void gotFaield(String message) {
                // The failure text replaces the progress message and no request is sent.
                tvInfo.setText(message);
            }
        }))
            tvInfo.setText("Aktifkan GPS untuk melakukan absensi");
    }

    @Override
    public void OnSuccess(int requestCode, Object response) {
        Toast.makeText(this, "Absensi berhasil", Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the opening screen that attendance was recorded.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void OnError(int requestCode, String message) {
        Toast.makeText(this, "Gagal melakukan absensi : " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity GetActivity(int requestCode) {
        return this;
    }
}
