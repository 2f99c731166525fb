/*
 * Opens the report chosen by the ID extra, titled from TITLE, and hands the matching report
 * fragment to changeFragment. KPI ids are tested first, then transport, transport detail and
 * payroll, so a KPI id wins over later branches; an id matching none places no fragment here.
 */
package allerix.mabsent.contents.reports;

import android.os.Bundle;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.reports.fragments.KpiFragment;
import allerix.mabsent.contents.reports.fragments.PayrollFragment;
import allerix.mabsent.contents.reports.fragments.TransportDetailFragment;
import allerix.mabsent.contents.reports.fragments.TransportFragment;

public class ReportActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        String title = getIntent().getStringExtra("TITLE");
        // Without an ID extra the id is 1, which is then tested like any other menu id.
        int id = getIntent().getIntExtra("ID", 1);
        // Only the transport detail fragment uses ID2; it is null when the extra is absent.
        String id2 = getIntent().getStringExtra("ID2");
        this.setTitle(title);

        if (MenuConfig.IsKPIMenu(id)){
            changeFragment(new KpiFragment(id));
        } else if (id == MenuConfig.TRANSPORT){
            changeFragment(new TransportFragment());
        } else if (id == MenuConfig.TRANSPORT_DETAIL){
            changeFragment(new TransportDetailFragment(id2));
        } else if (id == MenuConfig.PAYROLL){
            changeFragment(new PayrollFragment());
        }
        else if (id == MenuConfig.TRANSPORT_DETAIL){
            changeFragment(new TransportDetailFragment(id2));
        }
    }
}
