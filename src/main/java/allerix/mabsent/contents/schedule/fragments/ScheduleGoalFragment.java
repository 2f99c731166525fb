/*
 * Shows the goals of one schedule item in a list and lets the user add, update or delete progress
 * on a goal, with a slider amount, a note and up to three photos. onCreateView builds the adapter
 * and calls loadData, which marks the adapter as loading and asks ScheduleService for the goals.
 * The service callback fills the adapter, and each successful save or delete triggers another
 * load. When the adapter reports an item, a delete-or-update choice or an add editor opens; both
 * editors share the fragment's photo slot fields and updateProgress, so only the most recently
 * built dialog is wired to them. Photos come from the camera through showAlertImage,
 * onActivityResult and getDrawableFromUri, which decode the picture, rotate it by its EXIF
 * orientation and shrink it before placing it in the slot held in ivImage.
 */
package allerix.mabsent.contents.schedule.fragments;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
import allerix.mabsent.contents.schedule.adapters.ScheduleGoalRecyleViewAdapter;
import allerix.mabsent.helpers.ImageHelper;
import allerix.mabsent.helpers.PermissionHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleGoalItem;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.services.ScheduleService;

/**
 * The adapter is built with this fragment, and item choices come back through
 * onListFragmentInteraction(IModel, int).
 */
public class ScheduleGoalFragment extends Fragment implements OnListFragmentInteractionListener {

    /**
     * The schedule whose goals are shown. Its id keys every load and save, and its status gates
     * editing. It must be non-null by the time onCreateView runs, because loadData reads its id.
     */
    public ScheduleItem scheduleItem;
    /**
     * Created in onCreateView. loadData and the service callback both write to it, so neither may
     * run before the view exists.
     */
    ScheduleGoalRecyleViewAdapter scheduleGoalRecyleViewAdapter;

    /**
     * ivImage1 to ivImage3 are the three photo slots of the dialog built last, reassigned each
     * time a dialog is built. ivImage is the slot the next camera result goes into. The add button
     * and the delete action both treat the slots as filled from the first one on.
     */
    ImageView ivImage, ivImage1, ivImage2, ivImage3;
    /**
     * Uri the camera writes to. It is kept here because the result arrives later in
     * onActivityResult, which reads it when the result carries no data Uri.
     */
    Uri imageUri;
    String imagePath = "";
    /**
     * Last decoded picture, which onActivityResult places into ivImage when hasImage is true.
     */
    Drawable drawable = null;
    /**
     * Gate for placing drawable. It is cleared before each chooser opens, so a cancelled capture
     * cannot reuse an older picture, and it is set true only when a camera result decodes.
     */
    Boolean hasImage = false;
    /**
     * Slider amount sent with a save. Each editor resets it, and onProgressChanged then drives it
     * in whichever dialog is open.
     */
    int updateProgress = 0;

    /**
     * Used when the framework re-creates the fragment. onCreate reads scheduleItem back from the
     * arguments.
     */
    public ScheduleGoalFragment(){
        super();
    }

    public ScheduleGoalFragment(ScheduleItem scheduleItem){
        super();
        this.scheduleItem = scheduleItem;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putSerializable("DATA", scheduleItem);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates through the empty constructor gets its schedule
        // back here. One made by its host already holds it, perhaps newer than its arguments.
        if (scheduleItem == null && getArguments() != null) {
            scheduleItem = (ScheduleItem) getArguments().getSerializable("DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_goal, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter must exist before loadData runs, since loadData flags it as loading.
        scheduleGoalRecyleViewAdapter = new ScheduleGoalRecyleViewAdapter(this);
        recyclerView.setAdapter(scheduleGoalRecyleViewAdapter);

        // Goals are fetched each time the view is built, including when the fragment comes back
        // from the back stack.
        loadData();

        return view;
    }

    // request codes: 1 = load goals, 2 = save progress, 3 = delete progress
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        // Routes each reply by its request code. Code 1 replaces the adapter's data, code 2
        // reports a save, and any other code falls into the delete branch; both of the latter
        // reload the list.
        @Override
        public void OnSuccess(int requestCode, Object result) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null)
                return;
            if(requestCode == 1)
            {
                try {
                    // generateData turns the array into goal items, and the adapter's data is
                    // replaced wholesale rather than merged.
                    scheduleGoalRecyleViewAdapter.data = ScheduleGoalItem.generateData((JSONArray)result);
                    // isLoading is cleared before the notify, so the refresh sees the final state.
                    scheduleGoalRecyleViewAdapter.isLoading  = false;
                    scheduleGoalRecyleViewAdapter.notifyDataSetChanged();
                } catch (JSONException e) {

                    e.printStackTrace();
                    // A parse failure goes through OnError with code 1, so the loading flag is
                    // cleared there as well and a toast shows the message.
                    OnError(requestCode, "Kesalahan parsing data");
                }
            }
            else if(requestCode == 2)
            {
                Toast.makeText(getActivity(), "Progress berhasil disimpan", Toast.LENGTH_SHORT).show();
                // Fetching the goals again makes the list reflect the save.
                loadData();
            }
            else {
                Toast.makeText(getActivity(), "Progress berhasil dihapus", Toast.LENGTH_SHORT).show();
                loadData();
            }
        }

        // Only a failed load has a loading state to clear. Save and delete failures just show the
        // message.
        @Override
        public void OnError(int requestCode, String errorMessage) {
            if (getActivity() == null)
                return;
            if(requestCode == 1)
            {
                scheduleGoalRecyleViewAdapter.isLoading = false;
                scheduleGoalRecyleViewAdapter.notifyDataSetChanged();
            }
            Toast.makeText(getActivity(), "Terjadi kesalahan : "+errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            // Only the save request (code 2) is given the activity. Loads and deletes get null.
            if(requestCode == 2)
                return getActivity();
            return null;
        }
    });

    /**
     * Adds nothing to the base behaviour. Data is loaded from onCreateView, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the list as loading, then requests the goals with code 1. The reply lands in OnSuccess
     * or OnError above, and both clear the flag. Requires the adapter to be built and scheduleItem
     * to be non-null.
     */
    void loadData(){
        scheduleGoalRecyleViewAdapter.isLoading = true;
        scheduleGoalRecyleViewAdapter.notifyDataSetChanged();
        scheduleService.Goal(1, scheduleItem.getId());
    }

    /**
     * The position-only callback is ignored. Goal handling uses the overload that carries the
     * item.
     */
    @Override
    public void onListFragmentInteraction(int position) {

    }

    /**
     * Opens the progress editor for the given goal. A goal that already has a progress id above 0
     * first gets a choice: delete that progress with request code 3, or open the Update Progress
     * editor preloaded with its stored amount and photos. A goal without one goes straight to the
     * Add Progress editor. Both editors save with request code 2 and send the same fields.
     */
    @Override
    public void onListFragmentInteraction(final IModel item, int position) {

        // An empty schedule status stops every action here with a toast, before the item is cast
        // or any dialog is built.
        if(scheduleItem.getStatus().equals("")){
            Toast.makeText(getActivity(), "Anda belum Check-In", Toast.LENGTH_SHORT).show();
            return;
        }

        // The adapter is expected to hand back ScheduleGoalItem instances; the cast throws for any
        // other IModel.
        final ScheduleGoalItem scheduleGoalItem = (ScheduleGoalItem)item;
        if(scheduleGoalItem.getProgressid() > 0){
            new MaterialDialog.Builder(getActivity())
                    .title("Update Progress")
                    .content("Progress sudah tersimpan, silakan hapus untuk mengubah laporan")
                    .positiveText("HAPUS")
                    .negativeText("UPDATE")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Deletion happens as soon as the button is pressed, with no further
                            // confirmation. The reply shows a toast and reloads the list.
                            scheduleService.GoalDelete(3, scheduleGoalItem.getProgressid());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The editor dialog is built first but shown only at the end, after
                            // its views are wired and filled.
                            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                    .title("Update Progress")
                                    .customView(R.layout.dialog_schedule_goal, true)
                                    .positiveText("SIMPAN")
                                    .negativeText("BATAL")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The note is read from this dialog's own view. The
                                            // photos come from the fragment's slot fields, which
                                            // point at this dialog's views only while it is the
                                            // last dialog built.
                                            View view = dialog.getCustomView();
                                            String note = ((EditText) view.findViewById(R.id.etNote)).getText().toString();

                                            String base64Image1 = "";
                                            // Only visible slots are encoded. A hidden slot sends
                                            // an empty string, so the server receives three image
                                            // fields on every save.
                                            if(ivImage1.getVisibility() == View.VISIBLE)
                                                base64Image1 = getBase64(((BitmapDrawable)ivImage1.getDrawable()).getBitmap());
                                            String base64Image2 = "";
                                            if(ivImage2.getVisibility() == View.VISIBLE)
                                                base64Image2 = getBase64(((BitmapDrawable)ivImage2.getDrawable()).getBitmap());
                                            String base64Image3 = "";
                                            if(ivImage3.getVisibility() == View.VISIBLE)
                                                base64Image3 = getBase64(((BitmapDrawable)ivImage3.getDrawable()).getBitmap());
                                            // updateProgress is the slider's last value. When the
                                            // slider is left untouched, it is the stored progress
                                            // that setProgress fed through the listener.
                                            scheduleService.GoalUpdate(2, scheduleItem.getId(), scheduleGoalItem.getId(), updateProgress, note, base64Image1, base64Image2, base64Image3);
                                        }
                                    })
                                    .build();

                            //layout
                            View dialogView = materialDialog.getCustomView();
                            final TextView tvName = (TextView) dialogView.findViewById(R.id.tvName);
                            TextView tvMin = (TextView) dialogView.findViewById(R.id.tvMin);
                            TextView tvMax = (TextView) dialogView.findViewById(R.id.tvMax);
                            SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);

                            // The amount left after both the ongoing and the already saved
                            // amounts. For example, max 100, ongoing 30 and progress 10 give 60
                            // and a label of 60.0%.
                            int remaining = scheduleGoalItem.getMax() - scheduleGoalItem.getOngoing() - scheduleGoalItem.getProgress();
                            // Math.round returns a long that is widened to double, so the label
                            // always shows one decimal, as in 60.0. With a max of 0 the
                            // floating-point division does not throw, and the label shows an
                            // extreme value or 0.0.
                            double percent = Math.round((remaining * 100.0)/scheduleGoalItem.getMax());
                            tvName.setText(scheduleGoalItem.getNama()+" ("+percent+"%)");
                            // The lower label is max minus ongoing, written as remaining plus the
                            // saved progress. That is 70 in the example above.
                            tvMin.setText((remaining+scheduleGoalItem.getProgress())+" "+scheduleGoalItem.getUnit());
                            tvMax.setText(scheduleGoalItem.getMax()+" "+scheduleGoalItem.getUnit());

                            // The slider only ranges over the ongoing amount. Its value is the
                            // amount sent as updateProgress, which another dialog may have left
                            // set.
                            updateProgress = 0;
                            // Capped at the ongoing amount, so the slider can never send more than
                            // that. With ongoing 0, only 0 can be sent. A stored progress larger
                            // than the cap is clamped to it by the setProgress call below, so
                            // updateProgress then gets the cap.
                            seekBar.setMax(scheduleGoalItem.getOngoing());
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Every change, whether from the user or from setProgress,
                                    // updates the amount that save will send.
                                    updateProgress = progress;

                                    // Recomputed from the slider alone, ignoring the stored
                                    // progress. Max 100, ongoing 30 and a slider value of 12 give
                                    // 82 and 82.0%.
                                    int remaining = scheduleGoalItem.getMax() - scheduleGoalItem.getOngoing() + progress;
                                    double percent = Math.round((remaining * 100.0)/scheduleGoalItem.getMax());
                                    tvName.setText(scheduleGoalItem.getNama()+" ("+progress+" "+scheduleGoalItem.getUnit()+" - "+percent+"%)");
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            // Set after the listener is attached, so a non-zero saved progress
                            // passes through onProgressChanged. That fills updateProgress and the
                            // label; a zero one leaves updateProgress at 0.
                            seekBar.setProgress(scheduleGoalItem.getProgress());

                            // Rebinds the fragment-level slot fields to this dialog's views. The
                            // save callback and onActivityResult use whichever dialog set them
                            // last.
                            ivImage1 = (ImageView) dialogView.findViewById(R.id.ivImage1);
                            ivImage2 = (ImageView) dialogView.findViewById(R.id.ivImage2);
                            ivImage3 = (ImageView) dialogView.findViewById(R.id.ivImage3);

                            // Tapping a slot makes it the target and opens the chooser in
                            // deletable mode. showAlertImage offers Delete only when that slot is
                            // visible.
                            ivImage1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ivImage = ivImage1;
                                    // Cleared here so that a cancelled capture leaves this slot
                                    // untouched.
                                    hasImage = false;

                                    showAlertImage(true);
                                }
                            });

                            ivImage2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ivImage = ivImage2;
                                    hasImage = false;

                                    showAlertImage(true);
                                }
                            });

                            ivImage3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ivImage = ivImage3;
                                    hasImage = false;

                                    showAlertImage(true);
                                }
                            });

                            // The add button targets the first hidden slot. When slot 3 is
                            // visible, all three slots count as taken and a toast stops it.
                            dialogView.findViewById(R.id.btnAddImage).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // A visible slot 3 is read as all three full, since slots fill
                                    // in order.
                                    if (ivImage3.getVisibility() == View.VISIBLE) {

                                        Toast.makeText(getActivity(), "Gambar maksimal 3 foto!", Toast.LENGTH_SHORT).show();

                                    } else {
                                        if (ivImage1.getVisibility() == View.INVISIBLE) {
                                            ivImage = ivImage1;
                                        } else if (ivImage2.getVisibility() == View.INVISIBLE) {
                                            ivImage = ivImage2;
                                        } else if (ivImage3.getVisibility() == View.INVISIBLE) {
                                            ivImage = ivImage3;
                                        }

                                        hasImage = false;
                                        // Passes false because a new photo has nothing to delete
                                        // yet, so the chooser shows only Camera.
                                        showAlertImage(false);
                                    }
                                }
                            });

                            // Each non-empty stored image shows its slot and hides the later ones,
                            // and a later image then shows its own slot again. With images 1 and 2
                            // set, slots 1 and 2 end up visible and slot 3 hidden.
                            if(!scheduleGoalItem.getImage1().equals("")) {
                                ivImage1.setVisibility(View.VISIBLE);
                                ivImage2.setVisibility(View.INVISIBLE);
                                ivImage3.setVisibility(View.INVISIBLE);

                                // The listener puts the no_img placeholder in the slot at start,
                                // on failure and on cancel, and the loaded bitmap on success.
                                ImageHelper.displayImage(ivImage1, scheduleGoalItem.getImage1(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ivImage1.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        ivImage1.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ivImage1.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        ivImage1.setImageResource(R.drawable.no_img);
                                    }
                                });
                            }

                            // Slot 2 follows the same pattern: it shows itself and hides slot 3,
                            // but leaves slot 1's visibility as it was.
                            if(!scheduleGoalItem.getImage2().equals("")) {
                                ivImage2.setVisibility(View.VISIBLE);
                                ivImage3.setVisibility(View.INVISIBLE);

                                ImageHelper.displayImage(ivImage2, scheduleGoalItem.getImage2(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ivImage2.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        ivImage2.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ivImage2.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        ivImage2.setImageResource(R.drawable.no_img);
                                    }
                                });
                            }

                            // Slot 3 is last, so nothing after it needs hiding.
                            if(!scheduleGoalItem.getImage3().equals("")) {
                                ivImage3.setVisibility(View.VISIBLE);

                                ImageHelper.displayImage(ivImage3, scheduleGoalItem.getImage3(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ivImage3.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        ivImage3.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ivImage3.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        ivImage3.setImageResource(R.drawable.no_img);
                                    }
                                });
                            }

                            // Shown only now, after the slider, the slots and the stored photos
                            // are set up.
                            materialDialog.show();
                        }
                    })
                    .build()
                    .show();
        }
        else {
            // With no saved progress, the Add Progress editor is built. It has the same layout and
            // save action as the update editor, but its slider starts at 0 and no stored photos
            // are loaded.
            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                    .title("Add Progress")
                    .customView(R.layout.dialog_schedule_goal, true)
                    .positiveText("SIMPAN")
                    .negativeText("BATAL")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            View view = dialog.getCustomView();
                            String note = ((EditText) view.findViewById(R.id.etNote)).getText().toString();

                            String base64Image1 = "";
                            if(ivImage1.getVisibility() == View.VISIBLE)
                                base64Image1 = getBase64(((BitmapDrawable)ivImage1.getDrawable()).getBitmap());
                            String base64Image2 = "";
                            if(ivImage2.getVisibility() == View.VISIBLE)
                                base64Image2 = getBase64(((BitmapDrawable)ivImage2.getDrawable()).getBitmap());
                            String base64Image3 = "";
                            if(ivImage3.getVisibility() == View.VISIBLE)
                                base64Image3 = getBase64(((BitmapDrawable)ivImage3.getDrawable()).getBitmap());
                            // The same save call as the update editor, with request code 2.
                            scheduleService.GoalUpdate(2, scheduleItem.getId(), scheduleGoalItem.getId(), updateProgress, note, base64Image1, base64Image2, base64Image3);
                        }
                    })
                    .build();

            //layout
            View dialogView = materialDialog.getCustomView();
            final TextView name = (TextView) dialogView.findViewById(R.id.tvName);
            TextView min = (TextView) dialogView.findViewById(R.id.tvMin);
            TextView max = (TextView) dialogView.findViewById(R.id.tvMax);
            SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);

            // Without saved progress, the remaining amount is max minus ongoing. Max 100 and
            // ongoing 30 give 70 and 70.0%, and 70 is also the lower label.
            int remaining = scheduleGoalItem.getMax() - scheduleGoalItem.getOngoing();
            double percent = Math.round((remaining * 100.0)/scheduleGoalItem.getMax());
            name.setText(scheduleGoalItem.getNama()+" ("+percent+"%)");
            min.setText((remaining+" "+scheduleGoalItem.getUnit()));
            max.setText(scheduleGoalItem.getMax()+" "+scheduleGoalItem.getUnit());

            // The slider starts at 0 and no setProgress call follows. updateProgress therefore
            // starts at 0 too, whatever another dialog left, and changes only when the user moves
            // it.
            updateProgress = 0;
            // The slider range again stops at ongoing. Moving it to 30 with max 100 and ongoing 30
            // shows 100 - 30 + 30 = 100 and 100.0%.
            seekBar.setMax(scheduleGoalItem.getOngoing());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updateProgress = progress;

                    int remaining = scheduleGoalItem.getMax() - scheduleGoalItem.getOngoing() + progress;
                    double percent = Math.round((remaining * 100.0)/scheduleGoalItem.getMax());
                    name.setText(scheduleGoalItem.getNama()+" ("+progress+" "+scheduleGoalItem.getUnit()+" - "+percent+"%)");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Rebinds the shared slot fields to this dialog. Nothing stored is loaded into these
            // slots.
            ivImage1 = (ImageView) dialogView.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) dialogView.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) dialogView.findViewById(R.id.ivImage3);

            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ivImage = ivImage1;
                    hasImage = false;

                    showAlertImage(true);
                }
            });

            ivImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ivImage = ivImage2;
                    hasImage = false;

                    showAlertImage(true);
                }
            });

            ivImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ivImage = ivImage3;
                    hasImage = false;

                    showAlertImage(true);
                }
            });

            // Follows the same add-photo rules as the update editor: full when slot 3 is visible,
            // otherwise the first hidden slot, with a chooser that has no Delete.
            dialogView.findViewById(R.id.btnAddImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(ivImage3.getVisibility() == View.VISIBLE) {

                        Toast.makeText(getActivity(), "Gambar maksimal 3 foto!", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        if(ivImage1.getVisibility() == View.INVISIBLE){
                            ivImage = ivImage1;
                        }
                        else if(ivImage2.getVisibility() == View.INVISIBLE){
                            ivImage = ivImage2;
                        }
                        else if(ivImage3.getVisibility() == View.INVISIBLE){
                            ivImage = ivImage3;
                        }

                        hasImage = false;
                        showAlertImage(false);
                    }
                }
            });
            materialDialog.show();
        }
    }

    /**
     * Shows a chooser for the slot in ivImage, offering Camera and, when isDeletable is true and
     * that slot is visible, Delete. The storage permission check carries the flag in its request
     * code, 102 for deletable and 101 otherwise, so onRequestPermissionsResult can reopen the same
     * chooser once permission is granted. Nothing is shown while the helper reports the permission
     * as missing.
     */
    private void showAlertImage(final boolean isDeletable) {

        boolean permission = PermissionHelper.CheckIfAlreadyhavePermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, isDeletable ? 102 : 101);

        if(permission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Upload Pictures Option");
            builder.setMessage("How do you want to set your picture?");

            if (isDeletable) {
                // A hidden slot has nothing to delete, so its chooser shows Camera alone.
                if (ivImage.getVisibility() == View.VISIBLE)
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deleting shifts every later photo one slot left and hides the last
                            // filled slot, so the visible slots stay contiguous from slot 1. For
                            // example, deleting slot 1 of three moves 2 to 1 and 3 to 2, then
                            // hides 3.
                            if (ivImage == ivImage3) {

                                ivImage3.setImageDrawable(null);
                                ivImage3.setVisibility(View.INVISIBLE);
                            } else if (ivImage == ivImage2) {

                                if (ivImage3.getVisibility() == View.VISIBLE) {
                                    // The same drawable object is set on slot 2 before slot 3 is
                                    // cleared, so the picture survives the move.
                                    ivImage2.setImageDrawable(ivImage3.getDrawable());
                                    ivImage3.setImageDrawable(null);
                                    ivImage3.setVisibility(View.INVISIBLE);
                                } else {

                                    ivImage2.setImageDrawable(null);
                                    ivImage2.setVisibility(View.INVISIBLE);
                                }
                            } else if (ivImage == ivImage1) {

                                if (ivImage2.getVisibility() == View.VISIBLE) {
                                    ivImage1.setImageDrawable(ivImage2.getDrawable());

                                    if (ivImage3.getVisibility() == View.VISIBLE) {
                                        ivImage2.setImageDrawable(ivImage3.getDrawable());
                                        ivImage3.setImageDrawable(null);
                                        ivImage3.setVisibility(View.INVISIBLE);
                                    } else {

                                        ivImage2.setImageDrawable(null);
                                        ivImage2.setVisibility(View.INVISIBLE);
                                    }
                                } else {

                                    ivImage1.setImageDrawable(null);
                                    ivImage1.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
            }
            // Camera is the only source offered. With EXTRA_OUTPUT set, the full photo is written
            // to a new file instead of being returned as a thumbnail.
            builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When no app can handle image capture, the button does nothing.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the file cannot be created, the capture is abandoned without a
                            // message.
                            return;
                        }
                        // The authority must match the FileProvider declared for this package with
                        // the ".provider" suffix. Otherwise getUriForFile throws.
                        // Below API 24, where ExifInterface reads only a path, the camera gets a file Uri.
                        imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", photoFile)
                                : Uri.fromFile(photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // onActivityResult checks for request code 1 to recognise a camera result.
                        // ivImage must still point at the target slot when it returns.
                        startActivityForResult(intent, 1);
                    }
                }

            });

            builder.show();
        }
    }

    /**
     * Creates a new empty .jpg in the app's external Pictures directory. The name is IMG_ plus a
     * timestamp to the second, and createTempFile adds a unique suffix, so two captures in the
     * same second do not collide. If that directory is null, createTempFile falls back to the
     * default temporary directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished capture (code 1) is decoded. The result fills the ivImage slot only when
        // hasImage was set by a successful decode; any other outcome leaves the slot as it was,
        // because hasImage was cleared before the chooser opened.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            // The camera's own data Uri is used if one is present; otherwise the Uri passed as
            // EXTRA_OUTPUT is read.
            drawable = getDrawableFromUri(data != null && data.getData() != null ? data.getData() : imageUri);
            hasImage = drawable != null;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if(data != null)
            {
                Uri selectedImage = data.getData();
                if(selectedImage == null)
                {
                    Toast.makeText(getActivity(), "Failed get image, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                imagePath = picturePath;

                drawable = getDrawAble(picturePath);
            }
            else{
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // The null check covers a result that arrives before any slot was chosen.
        if(hasImage && ivImage != null)
        {
            ivImage.setImageDrawable(drawable);
            ivImage.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Decodes the image behind uri, turns it upright by its EXIF orientation and scales it to fit
     * a 200 by 200 box, keeping the aspect ratio. Returns null only when the stream cannot be
     * opened.
     */
    private Drawable getDrawableFromUri(Uri uri)  {

        Bitmap image = null;
        InputStream inputStream = null;

        try {
            inputStream = getActivity().getApplicationContext().getContentResolver().openInputStream(uri);
            image = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        // The stream-based EXIF reader needs API 24. Older versions read the Uri's path, which is
        // a file path only for file Uris such as the one the camera gets there.
        int rotation;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            rotation = getOrientation(uri);
        else
            rotation = getOrientationLegacy(uri.getPath());

        // Only the three pure rotations are handled. Mirrored and other orientation values leave
        // the bitmap as decoded.
        switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                image = rotateImage(image, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                image = rotateImage(image, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                image = rotateImage(image, 270);
                break;
            default:
                break;
        }

        Matrix matrix = new Matrix();
        RectF rectF = new RectF(0f, 0f, image.getWidth(), image.getHeight());
        RectF box = new RectF(0f, 0f, 200f, 200f);
        // CENTER keeps the aspect ratio and can scale up as well as down. A 4000 by 3000 image
        // becomes 200 by 150, and a 100 by 50 image becomes 200 by 100.
        matrix.setRectToRect(rectF, box, Matrix.ScaleToFit.CENTER);
        Bitmap scaled = Bitmap.createBitmap(image, 0, 0, image.getWidth(),image.getHeight(), matrix, true);

        return new BitmapDrawable(getResources(), scaled);
    }

    /**
     * Performs the same decode, rotate and fit steps as getDrawableFromUri, but from a file path
     * and into a 500 by 500 box. Returns null when the file does not exist.
     */
    private Drawable getDrawAble(String imagePath){
        File imageFile = new File(imagePath);
        if(imageFile.exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            int rotation;
            // On API 24 and up, the file is read through a file Uri and the stream reader; below
            // that, it is read by path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                rotation = getOrientation(Uri.fromFile(imageFile));
            else
                rotation = getOrientationLegacy(imagePath);

            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    myBitmap = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    myBitmap = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    myBitmap = rotateImage(myBitmap, 270);
                    break;
                default:
                    break;
            }

            Matrix matrix = new Matrix();
            RectF rectF = new RectF(0f, 0f, myBitmap.getWidth(), myBitmap.getHeight());
            // A 2000 by 1000 photo ends up as 500 by 250.
            RectF box = new RectF(0f, 0f, 500f, 500f);
            matrix.setRectToRect(rectF, box, Matrix.ScaleToFit.CENTER);
            Bitmap scaled = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

            return new BitmapDrawable(getResources(), scaled);
        }
        return null;
    }

    /**
     * Reads the EXIF orientation from the content stream. An IOException leaves ei null, which
     * getExifAttributeInt turns into ORIENTATION_NORMAL, so the image is used unrotated. The
     * stream is closed right after the reader is built.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private int getOrientation(Uri selectedImage) {
        InputStream in = null;
        ExifInterface ei = null;
        try {
            in = getActivity().getContentResolver().openInputStream(selectedImage);
            ei = new ExifInterface(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if (in != null) { in.close(); } } catch (IOException e) { }
        }

        return getExifAttributeInt(ei);
    }

    /**
     * Path-based variant for older APIs. An unreadable or missing file also falls back to
     * ORIENTATION_NORMAL.
     */
    private int getOrientationLegacy(String imagePath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getExifAttributeInt(ei);
    }

    /**
     * A missing reader and a missing tag both give ORIENTATION_NORMAL, which the callers' switch
     * treats as no rotation.
     */
    private int getExifAttributeInt(ExifInterface exifInterface){
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if(exifInterface != null)
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return orientation;
    }

    /**
     * Returns a rotated copy and recycles source, so callers must drop the old bitmap and use the
     * result. A 90 or 270 degree turn swaps width and height, so 4000 by 3000 becomes 3000 by
     * 4000.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();

        return newBitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. DEFAULT Base64 flags wrap the text
     * with line breaks in the string that is sent.
     */
    private String getBase64(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);

    }

    /**
     * Answers the requests made by showAlertImage: 101 reopens the chooser without Delete, and 102
     * reopens it with Delete. Only the first entry of grantResults is checked, and a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101 || requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showAlertImage(requestCode == 102);
            }
        }
    }


}
