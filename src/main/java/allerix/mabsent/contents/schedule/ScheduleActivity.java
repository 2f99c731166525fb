/*
 * Routes a menu entry by its ID extra, which defaults to 1. READ_NFC and ABSENTS replace this
 * screen with another activity, and every other ID shows a ScheduleFragment for that ID, under the
 * TITLE extra.
 */
package allerix.mabsent.contents.schedule;

import android.content.Intent;
import android.os.Bundle;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.admin.ReadNFCActivity;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.schedule.fragments.ScheduleFragment;

public class ScheduleActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // Set Title
        String title = this.getIntent().getStringExtra("TITLE");
        int id = this.getIntent().getIntExtra("ID",1);
        setTitle(title);

        if(id == MenuConfig.READ_NFC){
            // finish() only marks this activity to close, and the rest of onCreate still runs. The
            // replacement therefore starts and this screen leaves the back stack.
            finish();

            Intent intent = new Intent(ScheduleActivity.this, ReadNFCActivity.class);
            startActivity(intent);
        }else if(id == MenuConfig.ABSENTS){
            finish();

            Intent intent = new Intent(ScheduleActivity.this, AdminActivity.class);
            intent.putExtra("ID",MenuConfig.ABSENTS);
            startActivity(intent);
        }else{
            changeFragment(new ScheduleFragment(id));
        }
    }
}
