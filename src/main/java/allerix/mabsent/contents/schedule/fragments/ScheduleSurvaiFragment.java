/*
 * Shows the images attached to one schedule and lets the user add one from the camera or delete
 * one. The constructor, or onCreate after re-creation, fixes the request keys: type 5, the
 * schedule id, id1 0 and tipe from the caller. loadData asks ScheduleService for the list with
 * request code 1; uploads and deletes use code 2, and a successful code 2 reply reloads the list.
 * Adding runs from the button to a dialog, a tap on its picture, a permission check, the camera,
 * then onActivityResult, which decodes, rotates and shrinks the photo into drawable and sets
 * hasImage. The dialog's save button sends that bitmap as Base64.
 */
package allerix.mabsent.contents.schedule.fragments;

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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.contents.schedule.adapters.GalleryRecyleViewAdapter;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.GalleryItem;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.services.ScheduleService;

public class ScheduleSurvaiFragment extends Fragment implements OnListFragmentInteractionListener {
    GalleryRecyleViewAdapter galleryAdapter;
    public ScheduleItem scheduleItem;
    /**
     * Sent as the last key of every gallery request, taken from the schedule's id.
     */
    int id = 0;
    /**
     * Stays 0 in the shown code, so requests send "0" for it.
     */
    int id1 = 0;
    /**
     * Set to 5 in both the constructor and onCreate, and sent as a string with each gallery
     * request.
     */
    int type  = 0;
    /**
     * Passed by the host and given as the first argument to every Gallery call.
     */
    int tipe = 1;

    public ScheduleSurvaiFragment(ScheduleItem scheduleItem, int tipe){
        this.scheduleItem = scheduleItem;
        this.type = 5;
        this.id = scheduleItem.getId();
        this.id1 = 0;
        this.tipe = tipe;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putSerializable("DATA", scheduleItem);
        args.putInt("TIPE", tipe);
        setArguments(args);
    }

    public ScheduleSurvaiFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates through the empty constructor gets its schedule
        // back here. One made by its host already holds it, perhaps newer than its arguments.
        if (scheduleItem == null && getArguments() != null) {
            scheduleItem = (ScheduleItem) getArguments().getSerializable("DATA");
            type = 5;
            id = scheduleItem.getId();
            tipe = getArguments().getInt("TIPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_schedule_form, container, false);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(galleryAdapter = new GalleryRecyleViewAdapter(this));

        FloatingActionButton fabNewImage = layout.findViewById(R.id.fabNewImage);
        // Only status "1" shows the add button; an empty or any other status makes the adapter
        // read-only, and the button is left as the layout defines it.
        if(scheduleItem.getStatus().equals("")){
            galleryAdapter.isEditable = false;
            galleryAdapter.notifyDataSetChanged();
        }else {
            if (scheduleItem.getStatus().equals("1"))
                fabNewImage.show();
            else {
                galleryAdapter.isEditable = false;
                galleryAdapter.notifyDataSetChanged();
            }
        }
        fabNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog shows no picture yet, so an earlier upload's image cannot be saved
                // with it.
                hasImage = false;
                // The dialog is kept in a field because onActivityResult later puts the chosen
                // picture into its image view.
                addImgDialog = new MaterialDialog.Builder(getActivity())
                        .title("Tambah Gambar")
                        .customView(R.layout.dialog_new_gallery, true)
                        .positiveText("SIMPAN")
                        .negativeText("BATAL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Without a picture chosen for this dialog, nothing is sent.
                                if (!hasImage) {
                                    Toast.makeText(getActivity(), "Anda belum memilih gambar!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                View view = dialog.getCustomView();
                                EditText keterangan = view.findViewById(R.id.etKeterangan);
                                // Sends request code 2 with the same keys as the list request,
                                // plus the shown bitmap as Base64 and the typed description. That
                                // bitmap is the scaled one, so a 4000x3000 photo goes up as
                                // 200x150. The cast relies on drawable being a BitmapDrawable,
                                // which both decode helpers return.
                                scheduleService.Gallery(2,tipe, String.valueOf(id1), String.valueOf(type),String.valueOf(id),getBase64(((BitmapDrawable) drawable).getBitmap()),keterangan.getText().toString());

                            }
                        })
                        .build();
                ImageView ivImg = addImgDialog.getCustomView().findViewById(R.id.ivImage);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasImage = false;//set false user have to locate the choose dialog first
                        showAlertImage();
                    }
                });
                addImgDialog.show();

            }
        });
        loadData();
        return layout;
    }
    /**
     * Clears the items before the request, so a reload after an upload or delete shows no old rows
     * while it waits.
     */
    void loadData(){
        galleryAdapter.isLoading=true;
        galleryAdapter.data.clear();
        galleryAdapter.notifyDataSetChanged();
        scheduleService.Gallery(1,tipe, String.valueOf(id1), String.valueOf(type),String.valueOf(id));
    }

    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object json) {
            // Code 1 is the list; code 2 covers both upload and delete, and either success just
            // reloads the list.
            if(requestCode == 1) {
                try {
                    galleryAdapter.data = GalleryItem.generateData((JSONArray) json);
                    galleryAdapter.isLoading = false;
                    galleryAdapter.notifyDataSetChanged();
                } catch (JSONException ex) {
                    OnError(requestCode, "Kesalahan parsing data");
                }
            }else if(requestCode == 2) {
                loadData();
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null)
                return;
            // A failed or unreadable list must not leave the gallery loading.
            galleryAdapter.isLoading = false;
            galleryAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(),"Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    @Override
    public void onListFragmentInteraction(IModel item, int position) {
        GalleryItem galleryItem = (GalleryItem) item;
        // The position argument acts as an action code here: only 2 leads to a delete
        // confirmation, and any other value does nothing.
        if(position == 2) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Uses request code 2, so a successful delete reloads the list;
                            // "Tidak" only closes the dialog.
                            scheduleService.GalleryDelete(2,galleryItem.getId());
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Apa anda yakin ingin menghapus gambar ini ?").setTitle("Konfirmasi").setPositiveButton("Ya", dialogClickListener)
                    .setNegativeButton("Tidak", dialogClickListener).show();
        }
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }

    //section for file image upload
    MaterialDialog addImgDialog;
    /**
     * The camera writes the photo here, and onActivityResult falls back to it when the result
     * intent carries no Uri.
     */
    Uri imageUri;
    /**
     * Checked by the save button and by onActivityResult before it fills the dialog's image view.
     */
    Boolean hasImage = false; // depended on state
    /**
     * getDrawAble reads this for the EXIF lookup below API 24, so it must be set before that call.
     */
    String imagePath = ""; //for gallery image
    /**
     * Holds the decoded, rotated and scaled picture that save encodes; unlike hasImage and
     * imagePath it is not put into the saved state.
     */
    Drawable drawable = null; // chosed picture


    //section for saving state
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A first creation has no saved state; keys are checked so absent ones keep the field
        // defaults.
        if(savedInstanceState == null){
            return;
        }

        if(savedInstanceState.containsKey("hasImage"))
            hasImage = savedInstanceState.getBoolean("hasImage");

        if(savedInstanceState.containsKey("imagePath"))
            imagePath = savedInstanceState.getString("imagePath");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath",imagePath);

        outState.putBoolean("hasImage",hasImage);
    }

    //dialog for image

    private void showAlertImage(){
        // If the helper reports missing permissions, nothing opens. The code 101 it receives
        // matches the case in onRequestPermissionsResult, which calls this method again on a
        // grant.
        if(!PermissionHelper.CheckIfAlreadyhavePermission(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 101)){
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Upload Pictures Option");
        alertDialog.setMessage("How do you want to set your picture?");
        // The dialog offers only this Camera choice, set as its negative button.
        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is started only if some activity can handle the intent; otherwise the
                // tap does nothing.
                if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create photo file
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    // The authority must match the FileProvider declared for the package name plus
                    // ".provider". imageUri is kept because the camera writes to it and may return
                    // no data.
                    // Below API 24, where ExifInterface reads only a path, the camera gets a file Uri.
                    imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photoFile)
                            : Uri.fromFile(photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Code 1001 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(cameraIntent, 1001);
                }

            }
        });

        alertDialog.show();
    }

    /**
     * createTempFile puts random digits between the "IMG_" timestamp prefix and ".jpg", so two
     * photos in the same second still get distinct names in the app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Opens the Uri through the content resolver, decodes it, applies the EXIF rotation and scales
     * it to fit 200x200 with its aspect ratio kept. A missing file gives null, which leaves
     * hasImage false in the caller.
     */
    private Drawable getDrawableFromUri(Uri uri){
        InputStream is = null;
        try {
            ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
            is = cr.openInputStream(uri);

            Bitmap b = BitmapFactory.decodeStream(is);

            // From API 24 the EXIF is read from the stream; below it uri.getPath() is used, which
            // is a file path because the camera got a file Uri there.
            int orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getOrientation(uri): getOrientationLegacy(uri.getPath());

            // Any orientation other than these three rotations leaves the bitmap as decoded.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    b = rotateImage(b, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    b = rotateImage(b, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    b = rotateImage(b, 270);
                    break;
            }

            Matrix transform = new Matrix();
            // ScaleToFit.CENTER uses the smaller of the two ratios: 4000x3000 gives min(200/4000,
            // 200/3000) = 0.05, so 200x150. Smaller images are scaled up the same way.
            transform.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, 200, 200), Matrix.ScaleToFit.CENTER);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), transform, true);

            return new BitmapDrawable(getResources(), b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Camera result: a Uri in the reply is preferred, else imageUri, which was passed as
        // EXTRA_OUTPUT.
        if(resultCode == Activity.RESULT_OK && requestCode == 1001) {
            drawable = getDrawableFromUri(data == null || data.getData() == null ? imageUri : data.getData());
            hasImage = drawable != null;
        }else if(resultCode == Activity.RESULT_OK && requestCode == 1002){
            if (data != null) {
                final Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(getActivity(), "Failed get image, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                String filePath = null;
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // Get the cursor
                Cursor cursor = getActivity().getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                // Set before getDrawAble, which reads it for the EXIF lookup below API 24.
                imagePath = filePath;
                hasImage = true;
                drawable = getDrawAble(filePath);
            } else {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after either branch and puts the picture into the image view of the dialog kept in
        // addImgDialog.
        if(hasImage){
            ImageView iv = addImgDialog.getCustomView().findViewById(R.id.ivImage);
            iv.setImageDrawable(drawable);
        }
    }
    /**
     * Decodes a file path with the same rotation as getDrawableFromUri but fits it to 500x500, so
     * 3000x4000 becomes 375x500; a missing file gives null.
     */
    private Drawable getDrawAble(String path) {
        File imgFile = new  File(path);
        if(imgFile.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            int orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getOrientation(Uri.fromFile(imgFile)): getOrientationLegacy(imagePath);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    myBitmap = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    myBitmap = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    myBitmap = rotateImage(myBitmap, 270);
                    break;
            }
            Matrix transform = new Matrix();
            transform.setRectToRect(new RectF(0, 0, myBitmap.getWidth(), myBitmap.getHeight()), new RectF(0, 0, 500, 500), Matrix.ScaleToFit.CENTER);
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), transform, true);

            return new BitmapDrawable(getResources(), myBitmap);
        }else{
            return null;
        }
    }

    /**
     * Returns ORIENTATION_NORMAL when the stream cannot be opened, because ei stays null; the
     * stream is closed once ExifInterface has read it.
     */
    private int getOrientation(Uri uri){
        ExifInterface ei = null;

        InputStream stream = null;

        try {
            stream = getActivity().getContentResolver().openInputStream(uri);
            ei = new ExifInterface(stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException ignored) {

                }
            }
        }

        return getExifAttributeInt(ei);
    }

    /**
     * Path-based reading for platforms below API 24; a read failure also falls back to
     * ORIENTATION_NORMAL.
     */
    private int getOrientationLegacy(String path){
        ExifInterface ei = null;

        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getExifAttributeInt(ei);


    }

    private int getExifAttributeInt(ExifInterface ei){
        return ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * createBitmap works out the rotated bounds, so a 90 or 270 turn swaps width and height. The
     * source is recycled, so callers must keep only the returned bitmap.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        source.recycle();
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the text into
     * lines of 76 characters.
     */
    private String getBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only the first grant result is checked before the picker is opened again.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showAlertImage();
                }
            }
        }
    }
}
