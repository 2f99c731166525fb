/*
 * Loads one schedule chosen by the MODE and ID extras and shows it in tabs. onCreate sends a
 * detail request picked by MODE. The shared callback turns the first JSON object of the reply into
 * scheduleItem, sets the title, rebuilds the options menu and passes the item to setupViewPager. A
 * RESULT_OK for request code 1000 repeats the same request and refreshes the tabs in place. The
 * camera action appears only for status "1" and opens GalleryActivity for this schedule.
 */
package allerix.mabsent.contents.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.main.adapter.FragmentAdapter;
import allerix.mabsent.contents.schedule.fragments.ScheduleDetailFragment;
import allerix.mabsent.contents.schedule.fragments.ScheduleGoalFragment;
import allerix.mabsent.contents.schedule.fragments.ScheduleJobFragment;
import allerix.mabsent.contents.schedule.fragments.ScheduleSurvaiFragment;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.services.ScheduleService;

public class ScheduleDetailActivity extends MenuActivity{
    ViewPager viewPager;
    FragmentAdapter fragmentAdapter;

    /**
     * Null until the first successful reply, and each later reply replaces it. The options menu
     * and the tab fragments read it.
     */
    public ScheduleItem scheduleItem;
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            // An empty array leaves scheduleItem, the title and the tabs unchanged and shows no
            // message.
            JSONArray data = (JSONArray) result;
            if(data.length()>0){
                try {
                    scheduleItem = new ScheduleItem(data.getJSONObject(0));
                    setTitle(scheduleItem.getCustomerName());

                    // Rebuilds the options menu so onCreateOptionsMenu checks the new item's
                    // status and shows or hides the camera action.
                    invalidateOptionsMenu();
                } catch (JSONException e) {
                    // The error toast appears, but setupViewPager below still runs with
                    // scheduleItem as it was before this reply.
                    OnError(requestCode, "Kesalahan parsing data");
                }

                setupViewPager(viewPager);
            }
        }

        @Override
        public void OnError(int requestCode, String errorMessage) {
            Toast.makeText(ScheduleDetailActivity.this, "Terjadi kesalahan : " + errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return ScheduleDetailActivity.this;
        }
    });

    /**
     * MODE extra, default 1. It picks the detail request and the tab set, and it is sent as TIPE
     * to GalleryActivity.
     */
    int mode = 1;
    /**
     * ID extra, default 0. It is sent as the schedule id in every detail request.
     */
    int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);

        this.mode = getIntent().getIntExtra("MODE", 1);
        this.id = getIntent().getIntExtra("ID", 0);

        // SPV menus use SPVDetail for every mode. Other menus split into regular, periodic and any
        // other mode, which goes to DetailAdditional along with the mode. For example,
        // PERIODIC_TREATMENT sends PeriodicDetail(1, id) with the id as an int, not a string.
        if(!MenuConfig.IsSPVMenu(this.mode)){
            if(this.mode == MenuConfig.REGULAR_TREATMENT){
                scheduleService.Detail(1, String.valueOf(this.id));
            }else if(this.mode == MenuConfig.PERIODIC_TREATMENT){
                scheduleService.PeriodicDetail(1, this.id);
            }else{
                scheduleService.DetailAdditional(1, this.mode, String.valueOf(this.id));
            }
        }else{
            scheduleService.SPVDetail(1, this.mode, String.valueOf(this.id));
        }

        // setupViewPager reads this field, so it must be set before the reply's OnSuccess runs.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.result_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * The first call builds the tabs. Later calls reuse the fragments by index: 0 is always the
     * detail tab, 1 is the job or survey tab and 2 the goal tab. The SPV, FIELD_AUDIT and
     * FIELD_SAMPLING condition must therefore match in both branches.
     */
    private void setupViewPager(ViewPager viewPager) {
        if(fragmentAdapter==null){
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());

            fragmentAdapter.addFragment(new ScheduleDetailFragment(scheduleItem, mode), "Informasi");
            // Non-SPV modes, plus the SPV modes FIELD_AUDIT and FIELD_SAMPLING, get three tabs
            // (Informasi, Pekerjaan, Target). Every other SPV mode gets two (Informasi, Form
            // Kerja).
            if(!MenuConfig.IsSPVMenu(mode) || mode == MenuConfig.FIELD_AUDIT || mode == MenuConfig.FIELD_SAMPLING){
                fragmentAdapter.addFragment(new ScheduleJobFragment(scheduleItem, mode), "Pekerjaan");
                fragmentAdapter.addFragment(new ScheduleGoalFragment(scheduleItem), "Target");
            }else{
                fragmentAdapter.addFragment(new ScheduleSurvaiFragment(scheduleItem, mode), "Form Kerja");
            }
        }else{
            ScheduleDetailFragment detailFragment = (ScheduleDetailFragment)fragmentAdapter.getItem(0);
            detailFragment.scheduleItem = scheduleItem;
            // Calling onResume directly makes the fragment redraw from the new item. The goal
            // fragment at index 2 only gets its field set, with no onResume call.
            detailFragment.onResume();

            if(!MenuConfig.IsSPVMenu(this.mode) || this.mode == MenuConfig.FIELD_AUDIT || this.mode == MenuConfig.FIELD_SAMPLING)
            {
                ScheduleJobFragment jobFragment = (ScheduleJobFragment)fragmentAdapter.getItem(1);
                jobFragment.scheduleItem = scheduleItem;
                jobFragment.onResume();
                ((ScheduleGoalFragment)fragmentAdapter.getItem(2)).scheduleItem = scheduleItem;
            }else{
                ScheduleSurvaiFragment survaiFragment = (ScheduleSurvaiFragment)fragmentAdapter.getItem(1);
                survaiFragment.scheduleItem = scheduleItem;
                survaiFragment.onResume();
            }
        }

        fragmentAdapter.notifyDataSetChanged();
        viewPager.setAdapter(fragmentAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 1000 reloads. The same request as in onCreate is sent,
        // and because fragmentAdapter is already set, OnSuccess takes the refresh branch.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                if(!MenuConfig.IsSPVMenu(this.mode)){
                    if(this.mode == MenuConfig.REGULAR_TREATMENT){
                        scheduleService.Detail(1, String.valueOf(this.id));
                    }else if(this.mode == MenuConfig.PERIODIC_TREATMENT){
                        scheduleService.PeriodicDetail(1, this.id);
                    }else{
                        scheduleService.DetailAdditional(1, this.mode, String.valueOf(this.id));
                    }
                }else{
                    scheduleService.SPVDetail(1, this.mode, String.valueOf(this.id));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_image, menu);

        MenuItem nav_camera = menu.findItem(R.id.nav_camera);
        // Visible only once an item has loaded and its status is "1", so the action stays hidden
        // before the first reply.
        if(this.scheduleItem !=null && (this.scheduleItem ==null || this.scheduleItem.getStatus().equals("1"))) {
            nav_camera.setVisible(true);
        }else{
            nav_camera.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.nav_camera)
        {
            // Sends this schedule's id as both ID and ID1, TYPE 4, the mode as TIPE and the
            // customer name as TITLE. scheduleItem is non-null here because the action stays
            // hidden until it loads.
            Intent intent = new Intent(ScheduleDetailActivity.this, GalleryActivity.class);
            intent.putExtra("ID",this.id);
            intent.putExtra("ID1",this.id);
            intent.putExtra("TYPE",4);
            intent.putExtra("TIPE",this.mode);
            intent.putExtra("TITLE",this.scheduleItem.getCustomerName());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
