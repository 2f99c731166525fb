/*
 * Builds an editable form whose fields come from the server, lets the user fill them in, and posts
 * them back. onCreate reads ID, PATH, TITLE and MODE from the launching Intent and asks
 * SmartViewService for the field list under request tag 1, and the callback hands the parsed items
 * to the adapter. The adapter reaches back through SmartViewHandlingListener for an image, a new
 * choice or a location. Each of these stores the target view or item in a field and starts another
 * activity, and onActivityResult routes the reply by request code. Saving posts the adapter's JSON
 * under tag 2, and the saved id and value go back to the caller through setResult before finish.
 */
package allerix.mabsent.helpers.smartview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.marketing.CustomerVerifyActivity;
import allerix.mabsent.contents.marketing.LocationPickerActivity;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;

/**
 * Request codes used with startActivityForResult: 1 is the camera, 2 a gallery path, 3 a new
 * choice, 4 a location and 5 customer verification before a visit save. 101 is the permission
 * request code.
 */
public class SmartViewFormActivity extends MenuActivity implements SmartViewHandlingListener {
    /**
     * Replaced as a whole by each form reply; the same items are also handed to the adapter with
     * addAll.
     */
    List<SmartViewItem> smartViewItemList = new ArrayList<>();
    /**
     * The requestCode here is the tag passed to Form (1) or Save (2), not an HTTP status, and
     * OnSuccess branches on it.
     */
    SmartViewService smartViewService = new SmartViewService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            if (requestCode == 1) {
                try {
                    // One element missing a required key throws, so addAll is skipped and OnError
                    // shows the parse message instead.
                    smartViewItemList = SmartViewItem.generateData((JSONArray) response);
                    smartViewEditableAdapter.addAll(smartViewItemList);
                } catch (JSONException e) {
                    OnError(1, "Parsing data bermasalah");
                }
            } else if (requestCode == 2) {
                Toast.makeText(getApplicationContext(), "Data berhasil disimpan", Toast.LENGTH_SHORT).show();
                String _id, _nilai;
                try {
                    // ID and NILAI are the extras a parent instance reads under request code 3
                    // when NewChooice opened this screen.
                    JSONObject jsonObject = (JSONObject) response;
                    _id = jsonObject.getString("id");
                    _nilai = jsonObject.getString("nilai");
                    Intent intent = new Intent();
                    intent.putExtra("ID", _id);
                    intent.putExtra("NILAI", _nilai);
                    setResult(RESULT_OK, intent);
                } catch (JSONException e) {
                    // If the reply lacks either key, setResult is never called, so the caller
                    // receives RESULT_CANCELED; finish still runs below.
                    e.printStackTrace();
                }
                finish();
            }
        }

        @Override
        public void OnError(int requestCode, String response) {
            Toast.makeText(getApplicationContext(), "Terjadi Kesalahan : " + response, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return SmartViewFormActivity.this;
        }
    });
    /**
     * Becomes null when the Intent has no ID extra. Null means a new record and turns off the
     * adapter's edit mode.
     */
    String id = "";
    /**
     * Endpoint prefix passed unchanged to both Form and Save.
     */
    String path = "";
    /**
     * Only the value "visit" sends saving through CustomerVerifyActivity first; null or any other
     * value saves directly.
     */
    String mode = "";
    /**
     * hasImage, imagePath and imageUri go into the saved state, so the camera's target Uri
     * survives the activity being re-created while the camera app runs.
     */
    Boolean hasImage = false;
    SmartViewEditableAdapter smartViewEditableAdapter;
    /**
     * The field waiting for a new choice from the child form that NewChooice starts; it is read
     * under request code 3.
     */
    SmartViewItem smartViewItem;
    String imagePath = "";
    Uri imageUri;

    ImageView ivImage;
    TextView tvNilai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_view_form);

        setContentView(R.layout.activity_daily_prospect_form);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; items are added when the form reply reaches OnSuccess.
        smartViewEditableAdapter = new SmartViewEditableAdapter(null);
        smartViewEditableAdapter.smartViewHandlingListener = this;
        recyclerView.setAdapter(smartViewEditableAdapter);

        id = getIntent().getStringExtra("ID");
        path = getIntent().getStringExtra("PATH");
        String title = getIntent().getStringExtra("TITLE");
        mode = getIntent().getStringExtra("MODE");


        // Edit mode follows the same null test on id that picks the title below.
        smartViewEditableAdapter.isEditMode = id != null;
        // Tag 1 makes OnSuccess treat the reply as the field list.
        smartViewService.Form(1, path, mode, id);

        // For example, TITLE "Customer" gives "Customer Baru" for a new record and "Update
        // Customer" for an existing one.
        if (id == null) {
            setTitle(title + " Baru");
        } else {
            setTitle("Update " + title);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.nav_save) {
            // Any error text from the adapter other than the empty string is shown and stops the
            // save.
            if (!smartViewEditableAdapter.getError().equals("")) {
                Toast.makeText(getApplicationContext(), smartViewEditableAdapter.getError(), Toast.LENGTH_SHORT).show();
            } else {
                // mode is null-checked first because the MODE extra may be absent.
                if (mode != null && mode.equals("visit")) {
                    Intent intent = new Intent(getApplicationContext(), CustomerVerifyActivity.class);
                    // The customer field's value goes to the verify screen, and its OK result
                    // under code 5 runs the same save as the branch below.
                    intent.putExtra("CUSTOMER", smartViewEditableAdapter.getValue("customer"));
                    startActivityForResult(intent, 5);
                } else {
                    try {
                        JSONArray jsonArray = smartViewEditableAdapter.getData();
                        Log.d("DATA", jsonArray.toString());
                        // Tag 2 makes OnSuccess treat the reply as the saved record; id is null
                        // for a new record.
                        smartViewService.Save(2, path, id, jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // super is called for every item, including save.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Each key is checked first, so an absent entry keeps the field's current value.
        if (savedInstanceState.containsKey("hasImage")) {
            hasImage = savedInstanceState.getBoolean("hasImage");
        }
        if (savedInstanceState.containsKey("imagePath")) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        if (savedInstanceState.containsKey("imageUri")) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putBoolean("hasImage", hasImage);
        outState.putParcelable("imageUri", imageUri);
    }

    private void showAlertImage() {
        // When the helper reports that the three permissions are not all held, no dialog is shown.
        // onRequestPermissionsResult checks the same 101 and shows it once the first result is
        // granted.
        if (!PermissionHelper.CheckIfAlreadyhavePermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101))
            return;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Upload Pictures Option");
        alertBuilder.setMessage("How do you want to set your picture?");

        // The dialog's only action button is Camera.
        alertBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an app that handles the capture Intent, the click does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // A failure to create the target file abandons the capture before any Uri
                        // is stored.
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The authority must equal the FileProvider authority declared for this
                    // package. The Uri is kept in a field because camera results with EXTRA_OUTPUT
                    // usually carry no data.
                    // Below API 24, where ExifInterface reads only a path, the camera gets a file Uri.
                    imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(SmartViewFormActivity.this, getPackageName() + ".provider", photoFile)
                            : Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Code 1 sends the reply to the camera branch of onActivityResult.
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        });
        alertBuilder.show();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // App-specific Pictures directory on external storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part between the prefix and the .jpg suffix, so two shots
        // within the same second still get separate files.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bitmap stays null for codes 3 to 5, so the image step below is skipped for them.
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // This local shadows the field, so the stored camera Uri is read only as
            // this.imageUri.
            Uri imageUri;
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
            } else {
                imageUri = this.imageUri;
            }

            bitmap = getBitmapFromUri(imageUri);
            // hasImage records whether decoding succeeded, not merely that the camera returned OK.
            hasImage = bitmap != null;
            // The Uri's path component is stored here and becomes the view's tag below.
            imagePath = imageUri.getPath();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {

            if (data != null) {
                Uri selectedImage = data.getData();

                if (selectedImage != null) {
                    //Mendapatkan Path Gambar
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the MediaStore DATA column of the first row to get a file path that
                    // getBitmap can open.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                    cursor.close();

                    // getBitmap fits a 500×500 box, larger than the 200×200 used for camera
                    // images.
                    bitmap = getBitmap(imagePath);
                    hasImage = bitmap != null;
                } else {
                    Toast.makeText(this, "Failed get image, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Shown only when the result is OK but no Intent came back.
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // The bitmap, from the camera or the gallery, goes into the ImageView that made the
        // request, and the view's tag holds the path. A screen re-created meanwhile has no such
        // view.
        if (bitmap != null && ivImage != null) {
            ivImage.setImageBitmap(bitmap);
            ivImage.setTag(imagePath);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 3) { //Result Add Choice
            // These are the extras the child instance set in OnSuccess before finishing.
            String id = data.getStringExtra("ID"), nilai = data.getStringExtra("NILAI");

            if (smartViewItem != null && id != null && nilai != null) {
                // Adding at index 0 in both lists keeps ids and labels aligned by position and
                // puts the new choice first. setValue then selects it and marks the field as
                // changed.
                smartViewItem.getChoicesID().add(0, id);
                smartViewItem.getChoicesValue().add(0, nilai);
                smartViewItem.setValue(id);
                smartViewEditableAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            // A missing extra reads as 0.
            float latitude = data.getFloatExtra("ADDRESS_LAT", 0),
                    longitude = data.getFloatExtra("ADDRESS_LONG", 0);

            // The text is written as "longitude, latitude", and PlacePicker parses it in the same
            // order, so both must change together. A screen re-created meanwhile has no such view.
            if (tvNilai != null) {
                tvNilai.setText(longitude + ", " + latitude);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            try {
                // Runs the save that onOptionsItemSelected held back in visit mode, now that the
                // customer is verified.
                JSONArray jsonArray = smartViewEditableAdapter.getData();
                Log.d("DATA", jsonArray.toString());
                smartViewService.Save(2, path, id, jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image, applies its EXIF rotation, then scales it to fit a 200×200 box keeping
     * the aspect ratio. Returns null when the Uri cannot be opened or holds no image.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        ContentResolver cr = getApplicationContext().getContentResolver();
        InputStream input = null;
        try {
            input = cr.openInputStream(uri);
            // Decoding consumes the stream, so the orientation lookup below opens the Uri again.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                return null;
            }
            int orientation = 0;
            // Below API 24 the Uri's path is treated as a file path, which matches the file Uri
            // the camera gets there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                orientation = getOrientation(uri);
            } else {
                orientation = getOrientationLegacy(uri.getPath());
            }

            // Any other orientation value, including flips, leaves the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }

            Matrix matrix = new Matrix();
            // Rotation comes first, so the fit sees the upright size. A 4000×3000 photo tagged
            // ROTATE_90 becomes 3000×4000, and the scale min(200/3000, 200/4000) = 0.05 gives
            // 150×200. Smaller images are scaled up the same way.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 200, 200), Matrix.ScaleToFit.CENTER);
            // The result is sized to the scaled bounds; the centring offset does not add blank
            // space.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as getBitmapFromUri but reads a file path and fits a 500×500 box. Returns null
     * when the file does not exist or holds no image.
     */
    private Bitmap getBitmap(String imagePath) {
        File image = new File(imagePath);

        // A missing file returns null without decoding.
        if (image.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }

            int orientation = 0;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the file is read through a file Uri and the stream-based lookup.
                orientation = getOrientation(Uri.fromFile(image));
            } else {
                orientation = getOrientationLegacy(imagePath);
            }

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }

            Matrix matrix = new Matrix();
            // For example, a 4000×3000 photo with no rotation scales by min(500/4000, 500/3000) =
            // 0.125 to 500×375.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, 500, 500), Matrix.ScaleToFit.CENTER);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Uses the ExifInterface stream constructor, which needs API 24; callers use
     * getOrientationLegacy below that. A stream that cannot be read leaves exif null, which maps
     * to ORIENTATION_NORMAL.
     */
    private int getOrientation(Uri uri) {
        ExifInterface exif = null;
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(uri);
            exif = new ExifInterface(input);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    // ExifInterface reads the tags when it is constructed, so closing the stream
                    // here does not affect the lookup below.
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        return getExifAttributeInt(exif);
    }

    /**
     * Path-based variant for devices below API 24. A read failure here also gives
     * ORIENTATION_NORMAL.
     */
    private int getOrientationLegacy(String imagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return getExifAttributeInt(exif);
    }

    /**
     * ExifInterface.ORIENTATION_NORMAL is used when the tag is absent.
     */
    private int getExifAttributeInt(ExifInterface exif) {
        return exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * The source is recycled, so callers must replace their reference with the returned bitmap, as
     * both decoders do. A 90 or 270 degree turn swaps width and height.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked before the dialog is shown again.
        if (code == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAlertImage();
        }
    }

    @Override
    public void RequestImage(ImageView ivImage) {
        // The view is kept so that onActivityResult can put the chosen image into it.
        this.ivImage = ivImage;
        showAlertImage();
    }

    @Override
    public void NewChooice(SmartViewItem smartViewItem) {
        this.smartViewItem = smartViewItem;
        // Opens a nested instance of this form without ID or MODE, so it creates a new record and
        // saves directly; its result comes back under code 3.
        Intent intent = new Intent(this, SmartViewFormActivity.class);
        intent.putExtra("PATH", smartViewItem.getNewChoicePath());
        intent.putExtra("TITLE", smartViewItem.getLabel());
        startActivityForResult(intent, 3);
    }

    @Override
    public void PlacePicker(TextView tvNilai) {
        this.tvNilai = tvNilai;
        // The text is read as longitude then latitude. "106.8, -6.2" gives lng 106.8 and lat -6.2,
        // because parseFloat ignores the leading space. Text without a comma leaves both at 0.
        String[] latLong = this.tvNilai.getText().toString().split(",");
        float lat = 0, lng = 0;

        if (latLong.length >= 2) {
            lng = Float.parseFloat(latLong[0]);
            lat = Float.parseFloat(latLong[1]);
        }

        // Code 4 brings the picked coordinates back to onActivityResult.
        startActivityForResult(LocationPickerActivity.getIntent(this, "Pilih Lokasi Kustomer", lat, lng, ""), 4);
    }
}
