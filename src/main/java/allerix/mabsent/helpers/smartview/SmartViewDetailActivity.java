/*
 * Activity that takes ID, PATH and TITLE from its intent, requests the record on creation and
 * rebuilds its field list from every reply. Replies arrive through one IRestClientCallback that
 * routes by request code, with this activity as the progress host for both requests. Editing goes
 * through startActivityForResult with code 1, and a saved edit both marks the result for the
 * caller and reloads the record. A successful delete marks the result and closes the screen.
 */
package allerix.mabsent.helpers.smartview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.ImageHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;

/**
 * Shows one record of PATH, read from "<path>detail" as the fields of its form, and offers to edit
 * it (SmartViewFormActivity with its ID) or delete it. The caller gets RESULT_OK when the record
 * changed or is gone.
 */
public class SmartViewDetailActivity extends MenuActivity {
    /**
     * These start empty; onCreate replaces them with the intent extras.
     */
    String id = "";
    String path = "";
    String title = "";
    LinearLayout vwDetail;

    /** Tag 1 is the record, tag 2 the delete. */
    SmartViewService smartViewService = new SmartViewService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            if (requestCode == 1) {
                try {
                    // The record reply is treated as a JSON array of fields, which generateData
                    // turns into items.
                    show(SmartViewItem.generateData((JSONArray) response));
                } catch (JSONException e) {
                    // A parse failure goes through the same error path, so the user sees a toast
                    // and the screen stays open.
                    OnError(1, "Parsing data bermasalah");
                }
            } else if (requestCode == 2) {
                Toast.makeText(getApplicationContext(), "Data berhasil dihapus", Toast.LENGTH_SHORT).show();
                // RESULT_OK set before finish tells the caller the record is gone.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void OnError(int requestCode, String response) {
            // Errors only show a toast and leave the screen as it was, so a failed delete keeps
            // the record on screen.
            Toast.makeText(getApplicationContext(), "Terjadi Kesalahan : " + response, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return SmartViewDetailActivity.this;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_view_detail);
        vwDetail = findViewById(R.id.vwDetail);

        id = getIntent().getStringExtra("ID");
        path = getIntent().getStringExtra("PATH");
        title = getIntent().getStringExtra("TITLE");
        setTitle(title);
        // The reply comes back to OnSuccess with code 1 and fills vwDetail.
        smartViewService.Detail(1, path, id);
    }

    /** A label and its value for each field: a choice by its text, a photo as the image. */
    void show(List<SmartViewItem> items) {
        // The view is cleared first because a reload after an edit calls show again, which would
        // otherwise add a second copy of every field.
        vwDetail.removeAllViews();
        for (SmartViewItem item : items) {
            TextView tvLabel = new TextView(this);
            tvLabel.setText(item.getLabel());
            tvLabel.setTypeface(null, Typeface.BOLD);
            tvLabel.setPadding(0, 16, 0, 0);
            vwDetail.addView(tvLabel);

            String value = item.getValue();
            // An image field with a value gets a fixed 400 by 400 view loaded from that value. An
            // empty one falls through to the text row below.
            if (item.getType().equals("image") && !value.equals("")) {
                ImageView ivImage = new ImageView(this);
                vwDetail.addView(ivImage, new LinearLayout.LayoutParams(400, 400));
                ImageHelper.displayImage(ivImage, value, null);
                continue;
            }
            // Choice fields store an id, and its position in choicesID picks the label from
            // choicesValue. Value "b" with ids [a, b] and labels [One, Two] shows Two. A value
            // with no matching id is shown as it is, or as "-" when empty.
            int choice = item.getChoicesID().indexOf(value);
            TextView tvValue = new TextView(this);
            tvValue.setText(choice >= 0 ? item.getChoicesValue().get(choice) : value.equals("") ? "-" : value);
            vwDetail.addView(tvValue);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_smart_view_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_edit) {
            Intent intent = new Intent(this, SmartViewFormActivity.class);
            intent.putExtra("PATH", path);
            intent.putExtra("TITLE", title);
            intent.putExtra("ID", id);
            // Code 1 is the one onActivityResult checks for a saved edit.
            startActivityForResult(intent, 1);
        } else if (item.getItemId() == R.id.nav_delete) {
            // The reply arrives with code 2, which closes this screen on success.
            smartViewService.Delete(2, path, id);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit was saved: the caller's list changes, and the record is read again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            smartViewService.Detail(1, path, id);
        }
    }
}
