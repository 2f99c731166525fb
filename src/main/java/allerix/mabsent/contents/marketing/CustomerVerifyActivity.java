/*
 * Checks by GPS that the device is within 100 metres of a customer or attendance location, and can
 * require a photo, before returning a result to the caller. onCreate reads the intent extras and,
 * once the map is ready, asks DataService for the target. Its success callback draws the target
 * with a 100 m circle and calls reloadLocation, which places the current fix, measures the
 * distance and, when in range with any required photo, finishes with RESULT_OK carrying TIPE and a
 * Base64 image. Camera photos arrive in onActivityResult, which repeats the same range and photo
 * check, so the activity can finish from either path. The two paths share customerItem or
 * absentLocationItem (chosen by mode), distanceInMeters, hasImage and drawable.
 */
package allerix.mabsent.contents.marketing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.MyLocation;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.models.AbsentLocationItem;
import allerix.mabsent.models.CustomerItem;
import allerix.mabsent.services.DataService;
import allerix.mabsent.services.UserService;

/**
 * Screen that loads one target, compares the device position against it and hands back TIPE and
 * IMAGE extras through setResult; any load error closes it without a result.
 */
public class CustomerVerifyActivity extends MenuActivity {

    /**
     * Identifier sent unchanged to DataService.Customer or DataService.AbsentLocation; it may be
     * null if the CUSTOMER extra is absent.
     */
    String customer = "";
    /**
     * An empty string selects the customer lookup and any other value the attendance-location
     * lookup; onCreate turns a missing extra into "" so equals never runs on null.
     */
    String mode = "";
    String id = "";
    MapView mapView;
    View vwPetunjukArah,vwRefresh,vwPhotoRequired;
    Button btnImage;
    TextView tvCustomerName, tvCustomerAddress, tvCustomerTelp, tvInfo;
    GoogleMap googleMap;
    CustomerItem customerItem;
    AbsentLocationItem absentLocationItem;
    /**
     * Opaque value read from the TIPE extra and echoed back in the result intent unchanged.
     */
    int tipe = 0;
    /**
     * When true, being in range is not enough to finish: hasImage must also be true.
     */
    boolean isNeedPhoto = false;

    /**
     * True only after a photo decoded to a non-null drawable; the image button resets it before
     * each new capture.
     */
    Boolean hasImage = false;
    /**
     * Filled only by the requestCode 2 branch; getDrawAble's pre-N orientation read uses this
     * field rather than its parameter.
     */
    String imagePath = "";
    Drawable drawable = null;
    /**
     * Where the camera writes its photo; saved in onSaveInstanceState so it is still known if the
     * activity is recreated while the camera app runs.
     */
    Uri imageUri;

    /**
     * -1 means no fix has been measured yet; every range check requires at least 0, so a photo
     * taken before the first fix cannot finish the activity on its own.
     */
    float distanceInMeters = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verify);

        this.customer = getIntent().getStringExtra("CUSTOMER");
        this.mode = getIntent().getStringExtra("MODE");
        if (this.mode == null) {
            this.mode = "";
        }
        this.isNeedPhoto = getIntent().getBooleanExtra("ISNEEDPHOTO", false);

        mapView = (MapView) findViewById(R.id.mapview);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCustomerAddress = (TextView) findViewById(R.id.tvCustomerAddress);
        tvCustomerTelp = (TextView) findViewById(R.id.tvCustomerTelp);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        vwPetunjukArah = findViewById(R.id.vwPetunjukArah);
        vwRefresh = findViewById(R.id.vwRefresh);

        vwPhotoRequired = findViewById(R.id.vwPhotoRequired);
        btnImage = (Button) findViewById(R.id.btnImage);

        if (this.isNeedPhoto) {
            vwPhotoRequired.setVisibility(View.VISIBLE);
        }

        // MapView needs its lifecycle calls forwarded, starting with onCreate and the saved state,
        // before the map is requested.
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(CustomerVerifyActivity.this);
        // The target request waits for the map because the success callback draws on googleMap at
        // once; starting it sooner could run that callback while googleMap is still null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                mMap.getUiSettings().setZoomControlsEnabled(true);
                Log.d("INFO", "Map Ready");
                googleMap = mMap;

                if (mode.equals("")) {
                    // Both requests use code 1; the shared callback decides how to parse the
                    // response from mode, not from the request code.
                    dataService.Customer(1, customer);
                } else {
                    dataService.AbsentLocation(1, customer);
                }
            }
        });


        vwPetunjukArah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no target to navigate to before the customer or location has loaded.
                if (customerItem == null && absentLocationItem == null) return;
                Uri gmmIntentUri = null;
                // Only the item that matches mode gets filled in, so the mode must not change
                // between load and tap.
                if (mode.equals("")) {
                    // For a target at -6.2, 106.8 this builds "google.navigation:q=-6.2,106.8", a
                    // navigation URI that the app named by setPackage opens as turn-by-turn
                    // directions.
                    gmmIntentUri = Uri.parse("google.navigation:q=" + customerItem.getLat() +  "," + customerItem.getLng());
                } else {
                    gmmIntentUri = Uri.parse("google.navigation:q=" + absentLocationItem.getLat() +  "," + absentLocationItem.getLng());
                }

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        vwRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fix is measured against the target, so it waits until the target has loaded,
                // whose load starts the first lookup itself.
                if (customerItem == null && absentLocationItem == null) return;
                reloadLocation();
            }
        });

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first means an earlier photo no longer counts; if the camera
                // is cancelled nothing sets it again and the user must take another.
                hasImage = false;
                showAlertImage();
            }
        });

        setTitle("Verifikasi by GPS");
        this.tipe = getIntent().getIntExtra("TIPE", 0);
    }

    /**
     * One callback serves both lookups; on success it fills the item for the current mode, draws
     * it and starts the first location lookup.
     */
    DataService dataService = new DataService(
            new IRestClientCallback() {
                @Override
                public void OnSuccess(int requestCode, Object response) {

                    try {
                        LatLng customerPosiotion = null;
                        if (mode.equals("")) {
                            // A JSONException from the model constructor jumps to the catch below,
                            // so none of the later drawing runs on a half-parsed item.
                            customerItem = new CustomerItem((JSONObject) response);

                            tvCustomerName.setText(customerItem.getName());
                            tvCustomerAddress.setText(customerItem.getAddress());
                            tvCustomerTelp.setText(customerItem.getTelp());

                            customerPosiotion = new LatLng(customerItem.getLat(), customerItem.getLng());

                            googleMap.addMarker(new MarkerOptions()
                                    .position(customerPosiotion)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.market))
                                    .title(customerItem.getName())
                            ).setTag(null);
                        } else {
                            absentLocationItem = new AbsentLocationItem((JSONObject) response);

                            tvCustomerName.setText(absentLocationItem.getName());
                            tvCustomerAddress.setText(absentLocationItem.getAddress());
                            tvCustomerTelp.setText("-");

                            customerPosiotion = new LatLng(absentLocationItem.getLat(), absentLocationItem.getLng());

                            googleMap.addMarker(new MarkerOptions()
                                    .position(customerPosiotion)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.market))
                                    .title(absentLocationItem.getName())
                            ).setTag(null);
                        }

                        // The 100 m radius matches the distance limit in reloadLocation;
                        // 0x550000FF is ARGB, a blue fill at alpha 0x55, about one third opaque,
                        // with no outline.
                        googleMap.addCircle(new CircleOptions()
                                .center(customerPosiotion)
                                .radius(100)
                                .strokeWidth(0.0f)
                                .fillColor(0x550000FF));

                        // Zoom 17 centred on the target is only the starting view; the first fix
                        // replaces it with a camera that fits both points.
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(customerPosiotion, 17.0f);
                        googleMap.animateCamera(update);

                        // The first lookup starts only here, after the item for the current mode
                        // is set, because gotLocation reads its coordinates directly.
                        reloadLocation();

                    } catch (JSONException e) {
                        // A parse failure goes through the same path as a network error: a toast,
                        // then the activity closes.
                        OnError(requestCode, "Kesalahan parsing data");
                    }
                }

                @Override
                public void OnError(int requestCode, String message) {
                    Toast.makeText(CustomerVerifyActivity.this, "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
                    // finish without setResult means the caller receives RESULT_CANCELED and no
                    // extras.
                    finish();
                }

                @Override
                public Activity GetActivity(int requestCode) {
                    return CustomerVerifyActivity.this;
                }
            }
    );

    /**
     * The callbacks for the GpsTuyul request ignore success and error alike, and GetActivity
     * returns null.
     */
    UserService userService = new UserService(
            new IRestClientCallback() {
                @Override
                public void OnSuccess(int requestCode, Object response) {

                }

                @Override
                public void OnError(int requestCode, String message) {
                }

                @Override
                public Activity GetActivity(int requestCode) {
                    return null;
                }
            }
    );

    /**
     * Runs one location lookup, or does nothing when CheckIfAlreadyhavePermission returns false;
     * the request code 1 given to it is the one onRequestPermissionsResult handles by calling back
     * in here.
     */
    void reloadLocation() {
        if (PermissionHelper.CheckIfAlreadyhavePermission(CustomerVerifyActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1)) {
            final MyLocation myLocation = new MyLocation();
            tvInfo.setText("Mendapatkan lokasi anda ...");
            tvInfo.setVisibility(View.VISIBLE);
            // getLocation reports through the callbacks below; a false return shows the
            // GPS/permission message instead.
            if (!myLocation.getLocation(CustomerVerifyActivity.this, new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {
                    // Clearing removes the earlier markers and circle, so every refresh redraws
                    // the target, its circle and exactly one current-position marker.
                    googleMap.clear();
                    LatLng customerPosiotion = null;
                    Marker customerMarker = null;
                    if (mode.equals("")) {
                        customerPosiotion = new LatLng(customerItem.getLat(), customerItem.getLng());

                        customerMarker = googleMap.addMarker(new MarkerOptions()
                                .position(customerPosiotion)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.market))
                                .title(customerItem.getName()));
                    } else {
                        customerPosiotion = new LatLng(absentLocationItem.getLat(), absentLocationItem.getLng());

                        customerMarker = googleMap.addMarker(new MarkerOptions()
                                .position(customerPosiotion)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.market))
                                .title(absentLocationItem.getName()));
                    }

                    googleMap.addCircle(new CircleOptions()
                            .center(customerPosiotion)
                            .radius(100)
                            .strokeWidth(0.0f)
                            .fillColor(0x550000FF)
                    );

                    Marker currentMarker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude()))
                            .title("Lokasi anda saat ini"));

                    // Bounds holding both markers with 75 pixels of padding keep the target and
                    // the user on screen together, however far apart.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(customerMarker.getPosition());
                    builder.include(currentMarker.getPosition());
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 75);
                    googleMap.animateCamera(update);

                    // The empty provider string does not matter; this Location exists only to call
                    // distanceTo, which returns metres along the WGS84 ellipsoid.
                    Location targetLocation = new Location("");
                    targetLocation.setLatitude(customerPosiotion.latitude);
                    targetLocation.setLongitude(customerPosiotion.longitude);

                    distanceInMeters = targetLocation.distanceTo(location);

                    // %,.2f adds locale grouping and two decimals, so 1234.5 shows as "1,234.50"
                    // in an English locale.
                    tvInfo.setText(String.format("Jarak anda dengan customer adalah %,.2f meter, anda harus dalam radius 100m untuk melakukan verifikasi lokasi", distanceInMeters));
                    tvInfo.setVisibility(View.VISIBLE);

                    // With 80 m and no photo required the activity finishes; at 80 m with a photo
                    // required but not yet taken it stays open until onActivityResult supplies
                    // one; at 150 m it stays open for another refresh.
                    if (distanceInMeters >= 0 && distanceInMeters <= 100) {
                        if (!isNeedPhoto ||
                                (isNeedPhoto && hasImage)) {
                            // A delay of 0 still queues the finish on the Looper of the thread
                            // running this callback, so it runs after gotLocation returns.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent result = new Intent();
                                    result.putExtra("TIPE", tipe);
                                    if (hasImage) {
                                        // The preview bitmap, at most 200 by 200, is sent as
                                        // Base64 PNG text; without a photo the extra is an empty
                                        // string rather than absent.
                                        result.putExtra("IMAGE", getBase64(((BitmapDrawable) drawable).getBitmap()));
                                    }
                                    else {
                                        result.putExtra("IMAGE", "");
                                    }

                                    setResult(Activity.RESULT_OK, result);
                                    finish();
                                }
                            }, 0);
                        }

                    }

                    // Re-enabled after each successful fix, whether or not it was in range.
                    vwRefresh.setEnabled(true);
                }

                @Override
                public void gotFaield(String message) {
                    AlertDialog alert = new AlertDialog.Builder(CustomerVerifyActivity.this).create();
                    alert.setTitle("Terjadi Kesalahan");
                    alert.setMessage(message);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    alert.show();

                    userService.GpsTuyul(1);
                }
            })) {
                // Shown when getLocation returns false; pressing refresh calls reloadLocation
                // again.
                tvInfo.setText("Anda harus menyalakan gps dan memberikan izin untuk dapat melanjutkan proses berikutnya. Tekan refresh untuk melakukan verifikasi ulang");
                tvInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 1, the location request, has a case; code 101 from showAlertImage falls
        // through, so after granting those permissions the dialog opens on the next tap of
        // btnImage.
        switch (requestCode) {
            case 1: {
                // Only the missing permissions were asked for, so there may be one result or two.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    // reloadLocation checks the permissions again before using them, so it
                    // continues straight to the lookup.
                    this.reloadLocation();
                } else {
                    tvInfo.setText("Anda harus menyalakan gps dan memberikan izin untuk dapat melanjutkan proses berikutnya. Tekan refresh untuk melakukan verifikasi ulang");
                    tvInfo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Restores the photo state saved by onSaveInstanceState and rebuilds the preview from
     * imageUri.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) return;
        if (savedInstanceState.containsKey("hasImage")) {
            this.hasImage = savedInstanceState.getBoolean("hasImage");
        }

        if (savedInstanceState.containsKey("imagePath")) {
            this.imagePath = savedInstanceState.getString("imagePath");
        }

        if (savedInstanceState.containsKey("imageUri")) {
            this.imageUri = savedInstanceState.getParcelable("imageUri");
        }

        // The photo itself is not saved: it is read again from the file the camera wrote.
        if (this.hasImage) {
            // getDrawableFromUri throws a RuntimeException if the file behind imageUri is gone.
            this.drawable = this.getDrawableFromUri(this.imageUri);
            ImageView ivImage = findViewById(R.id.ivImage);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageDrawable(this.drawable);
        }
    }

    /**
     * Only the path, flag and Uri are kept; the bitmap is rebuilt on restore instead of being put
     * in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", this.imagePath);
        outState.putBoolean("hasImage", this.hasImage);
        outState.putParcelable("imageUri", this.imageUri);
    }

    /**
     * Asks for storage and camera permissions with code 101 and returns at once if they are not
     * held yet; the dialog offers a single Camera choice on its negative button.
     */
    private void showAlertImage() {
        if (!PermissionHelper.CheckIfAlreadyhavePermission(CustomerVerifyActivity.this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}
                , 101))
            return;


        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerVerifyActivity.this);
        alertDialog.setTitle("Upload Pictures Option");
        alertDialog.setMessage("How do you want to set your picture?");

        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle the capture intent, tapping Camera does nothing.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // On failure to create the target file the capture is abandoned and only
                        // the stack trace is printed.
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The authority must match the FileProvider declared for this package with the
                    // ".provider" suffix, or getUriForFile throws.
                    // Below API 24, where ExifInterface reads only a path, the camera gets a file Uri.
                    imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(CustomerVerifyActivity.this, getPackageName() + ".provider", photoFile)
                            : Uri.fromFile(photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Request code 1 here belongs to onActivityResult and is separate from the
                    // permission request code 1 used by reloadLocation.
                    startActivityForResult(cameraIntent, 1);
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Creates an empty JPEG file for the camera to fill, named "IMG_yyyyMMdd_HHmmss_" plus a
     * random part that createTempFile adds before ".jpg", so two captures in the same second still
     * get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        // This is the app-specific pictures folder, which needs no storage permission; if it
        // returns null, createTempFile falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the camera returns no data or no Uri in it, the photo is read from imageUri, the
        // file passed as EXTRA_OUTPUT.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            this.drawable = this.getDrawableFromUri((data == null || data.getData() == null) ?  this.imageUri:data.getData());
            this.hasImage = drawable != null;
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // Request code 2 expects a content Uri whose DATA column gives a file path, which is
            // then decoded from disk.
            if (data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    Toast.makeText(this, "Failed get image, try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                // The field is set before getDrawAble because its pre-N orientation read uses
                // this.imagePath rather than its argument.
                this.imagePath = filePath;
                this.drawable = this.getDrawAble(filePath);
                this.hasImage = drawable != null;
            }
            else {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // After showing the preview the range check repeats, so a photo taken once a fix already
        // lies within 100 m finishes at once; with distanceInMeters still -1 it waits for a fix.
        if (this.hasImage) {
            ImageView ivImage = findViewById(R.id.ivImage);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageDrawable(this.drawable);

            if (this.distanceInMeters >= 0 && this.distanceInMeters <= 100) {
                if (!this.isNeedPhoto ||
                        (this.isNeedPhoto && this.hasImage)) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent result = new Intent();
                            result.putExtra("TIPE", tipe);
                            if (hasImage) {
                                result.putExtra("IMAGE", getBase64(((BitmapDrawable) drawable).getBitmap()));
                            }
                            else {
                                result.putExtra("IMAGE", "");
                            }

                            setResult(Activity.RESULT_OK, result);
                            finish();
                        }
                    }, 0);
                }

            }
        }
    }

    /**
     * Decodes the image behind the Uri, turns it upright from its EXIF orientation and scales it
     * to fit a 200 by 200 box; the EXIF read opens the Uri a second time with its own stream.
     */
    private Drawable getDrawableFromUri(Uri uri) {
        InputStream ims = null;
        try {
            ims = getApplicationContext().getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(ims);
            int orientation;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                orientation = this.getOrientation(uri);
            }
            else {
                // Below API 24 the Uri is a file Uri from showAlertImage, so its path is a real
                // file path that ExifInterface can open.
                orientation = this.getOrientationLegacy(uri.getPath());
            }

            // Only the three rotation values change the bitmap; normal, undefined and the mirrored
            // orientations leave it as decoded.
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bm = this.rotateImage(bm, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bm = this.rotateImage(bm, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bm = this.rotateImage(bm, 270);
                    break;
            }

            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio: 4000 by 3000 scales by 0.05 to 200 by 150, and 3000
            // by 4000 to 150 by 200.
            matrix.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, 200, 200), Matrix.ScaleToFit.CENTER);
            Bitmap myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            return new BitmapDrawable(this.getResources(), myBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The checked exception becomes a RuntimeException, so callers see a crash rather than
            // a null drawable.
            throw new RuntimeException(e);
        }
        finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Same decode, rotate and scale as getDrawableFromUri but from a file path; returns null when
     * the file is missing or does not decode.
     */
    private Drawable getDrawAble(String filePath) {
        File imgFile = new  File(filePath);
        if (imgFile.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (bm == null) {
                return null;
            }

            int orientation;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                orientation = this.getOrientation(Uri.fromFile(imgFile));
            }
            else {
                // Reads the field, not filePath; the only caller sets imagePath to the same value
                // just before calling.
                orientation = this.getOrientationLegacy(this.imagePath);
            }

            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bm = this.rotateImage(bm, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bm = this.rotateImage(bm, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bm = this.rotateImage(bm, 270);
                    break;
            }

            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), new RectF(0, 0, 200, 200), Matrix.ScaleToFit.CENTER);
            Bitmap myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            return new BitmapDrawable(this.getResources(), myBitmap);
        }

        return null;
    }

    /**
     * Reads the orientation from a stream through the ContentResolver, which works for content
     * Uris; an IOException leaves exif null and yields ORIENTATION_NORMAL.
     */
    private int getOrientation(Uri uri) {
        InputStream is = null;
        ExifInterface exif = null;
        try {
            is = getContentResolver().openInputStream(uri);
            exif = new ExifInterface(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) { /* Ignore */ }
            }
        }

        return this.getExifAttributeInt(exif);
    }

    private int getOrientationLegacy(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.getExifAttributeInt(exif);
    }

    /**
     * A missing tag and an unreadable file both give ORIENTATION_NORMAL, so such an image is never
     * rotated.
     */
    private int getExifAttributeInt(ExifInterface exif) {
        return (exif != null) ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) :ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Recycles the source, so callers must switch to the returned bitmap; a 90 or 270 turn swaps
     * width and height, 4000 by 3000 becoming 3000 by 4000.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    private String getBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] image = stream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(image, Base64.DEFAULT);
    }

    @Override
    public void onResume() {
        // MapView forwarding comes before the super call here, while onDestroy and onLowMemory
        // call super first.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
