/*
 * Opens the marketing screen selected by the "ID" extra, which is compared with MenuConfig
 * constants and defaults to 1. The three prospect IDs share DailyProspectFragment with different
 * path strings, VISIT_PLAN shows VisitPlanFragment, and READ_NFC and ABSENTS close this activity
 * and start another one. An ID that matches no branch leaves the layout without a fragment.
 */
package allerix.mabsent.contents.marketing;

import android.content.Intent;
import android.os.Bundle;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.admin.ReadNFCActivity;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.marketing.fragments.DailyProspectFragment;
import allerix.mabsent.contents.marketing.fragments.VisitPlanFragment;

public class MarketingActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing);

        String title = getIntent().getStringExtra("TITLE");
        int id = getIntent().getIntExtra("ID",1);

        this.setTitle(title);
        if(id == MenuConfig.DAILY_PROSPECT){
            changeFragment(new DailyProspectFragment("marketing/dailyprospect"));
        } else if(id == MenuConfig.HISTORY_PROSPECT){
            changeFragment(new DailyProspectFragment("marketing/historyprospect"));
        } else if(id == MenuConfig.JATUH_TEMPO_PROSPECT){
            changeFragment(new DailyProspectFragment("marketing/jatuhtempoprospect"));
        } else if(id == MenuConfig.VISIT_PLAN){
            changeFragment(new VisitPlanFragment());
        } else if(id == MenuConfig.READ_NFC){
            // The activity is closed before the next one starts, so Back from that one does not
            // come back here.
            finish();
            Intent intent = new Intent(this, ReadNFCActivity.class);
            startActivity(intent);
        }
        else if(id == MenuConfig.ABSENTS){
            finish();
            Intent intent = new Intent(this, AdminActivity.class);
            // The same ABSENTS ID is passed on as the "ID" extra for AdminActivity.
            intent.putExtra("ID",MenuConfig.ABSENTS);
            startActivity(intent);
        }
    }
}
