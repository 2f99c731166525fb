/*
 * Opens one admin screen chosen by the integer ID extra: WRITE_NFC shows WriteNFCFragment,
 * READ_NFC hands over to ReadNFCActivity and closes itself, and ABSENTS shows AbsentFragment. For
 * WRITE_NFC, the options menu switches the fragment between customer, property and absentlocation
 * targets. The mode field records the current target so the menu can hide the item for it.
 */
package allerix.mabsent.contents.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.fragments.AbsentFragment;
import allerix.mabsent.contents.admin.fragments.WriteNFCFragment;
import allerix.mabsent.contents.main.MenuActivity;

public class AdminActivity extends MenuActivity {
    /**
     * Set only by onOptionsItemSelected and read by onCreateOptionsMenu; it starts at 0 to match
     * the customer fragment shown first.
     */
    int mode = 0; // 0 = schedule, 1 = inventory, 2 = absentlocation

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        String title = getIntent().getStringExtra("TITLE");
        // Defaults to 1 when absent, which matches none of the three branches below, so no
        // fragment is added and no activity is started.
        int id = getIntent().getIntExtra("ID", 1);

        setTitle(title);

        // The Integer constants are unboxed, so these comparisons are by value.
        if (id == MenuConfig.WRITE_NFC) {
            changeFragment(new WriteNFCFragment("customer", ""));
        } else if (id == MenuConfig.READ_NFC) {
            // Calling finish before startActivity drops this activity from the back stack, so Back
            // from ReadNFCActivity skips it.
            finish();
            Intent readNFC = new Intent(this, ReadNFCActivity.class);
            startActivity(readNFC);
        } else if (id == MenuConfig.ABSENTS) {
            changeFragment(new AbsentFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        int id = getIntent().getIntExtra("ID", 1);

        if (id == MenuConfig.WRITE_NFC) {
            inflater.inflate(R.menu.activity_writenfc, menu);

            MenuItem nav_schedule = menu.findItem(R.id.nav_schedule);
            MenuItem nav_inventory = menu.findItem(R.id.nav_inventory);
            MenuItem nav_absentlocation = menu.findItem(R.id.nav_absentlocation);

            // The item for the current mode is hidden and the other two are shown; for example,
            // mode 1 (property) hides nav_inventory.
            if (mode == 0) {
                nav_inventory.setVisible(true);
                nav_absentlocation.setVisible(true);
                nav_schedule.setVisible(false);
            } else if (mode == 1) {
                nav_schedule.setVisible(true);
                nav_absentlocation.setVisible(true);
                nav_inventory.setVisible(false);
            } else {
                nav_inventory.setVisible(true);
                nav_schedule.setVisible(true);
                nav_absentlocation.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = getIntent().getIntExtra("ID", 1);

        if (id == MenuConfig.WRITE_NFC) {
            if (item.getItemId() == R.id.nav_inventory) {
                mode = 1;
                changeFragment(new WriteNFCFragment("property", ""));
            } else if (item.getItemId() == R.id.nav_schedule) {
                mode = 0;
                changeFragment(new WriteNFCFragment("customer", ""));
            } else if (item.getItemId() == R.id.nav_absentlocation) {
                mode = 2;
                changeFragment(new WriteNFCFragment("absentlocation", ""));
            }
        }

        // Called after every selection, it makes Android call onCreateOptionsMenu again so the
        // visibility reflects the new mode.
        invalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }
}
