/*
 * Shows one visit plan's summary and the list of its detail rows. onCreate parses the "DATA" extra
 * as a JSON object into VisitPlanItem, fills the header views and asks marketingService for the
 * plan's details by id; the service callback fills the adapter and ends its loading state. Tapping
 * a row opens a form in visit mode, and when that form comes back with RESULT_OK this activity
 * passes RESULT_OK to its own caller and closes. If the extra does not parse, the activity
 * finishes.
 */
package allerix.mabsent.contents.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.marketing.adapters.VisitPlanDetailRecyleViewAdapter;
import allerix.mabsent.helpers.DateHelper;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.smartview.SmartViewFormActivity;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.VisitPlanDetailItem;
import allerix.mabsent.models.VisitPlanItem;
import allerix.mabsent.services.MarketingService;

public class VisitPlanDetailActivity extends MenuActivity implements OnListFragmentInteractionListener {

    VisitPlanDetailRecyleViewAdapter visitPlanDetailRecyleViewAdapter;
    RecyclerView recyclerView;
    TextView tvName,tvArea,tvWaktu,tvBiaya,tvCustomer,tvStatus;


    /**
     * The response is cast to JSONArray. A parse failure is routed to OnError, which shows the
     * error and ends the adapter's loading state.
     */
    MarketingService marketingService = new MarketingService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int tag, Object response) {
            //Parse data
            try {
                List<VisitPlanDetailItem> visitPlanDetailItems = VisitPlanDetailItem.generateData((JSONArray) response);
                // Both callbacks use the adapter field, so the request is sent only after onCreate
                // has created the adapter.
                visitPlanDetailRecyleViewAdapter.data = visitPlanDetailItems;
                visitPlanDetailRecyleViewAdapter.isLoading = false;
                visitPlanDetailRecyleViewAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                OnError(tag,"Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int tag, String message) {
            Toast.makeText(VisitPlanDetailActivity.this, "Terjadi kesalahan : " + message, Toast.LENGTH_SHORT).show();
            visitPlanDetailRecyleViewAdapter.isLoading = false;
            visitPlanDetailRecyleViewAdapter.notifyDataSetChanged();
        }

        @Override
        public Activity GetActivity(int tag) {
            return null;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan_detail);


        recyclerView =  findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvName =  findViewById(R.id.tvName);
        tvArea =  findViewById(R.id.tvArea);
        tvWaktu =  findViewById(R.id.tvWaktu);
        tvBiaya =  findViewById(R.id.tvBiaya);
        tvCustomer =  findViewById(R.id.tvCustomer);
        tvStatus =  findViewById(R.id.tvStatus);

        String data = getIntent().getStringExtra("DATA");
        try {
            VisitPlanItem visitPlanItem = new VisitPlanItem(new JSONObject(data));
            // The adapter is created and attached before VisitPlanDetail is called, because the
            // callback writes into it.
            visitPlanDetailRecyleViewAdapter = new VisitPlanDetailRecyleViewAdapter(this);
            recyclerView.setAdapter(visitPlanDetailRecyleViewAdapter);
            // The request tag is 1; the callbacks do not read the tag.
            marketingService.VisitPlanDetail(1,visitPlanItem.getId());

            setTitle(visitPlanItem.getName());
            tvName.setText("Nama : "+visitPlanItem.getName());
            tvArea.setText("Area : "+visitPlanItem.getArea());
            // Both dates are reformatted to "dd MMM yyyy" and joined with " s/d ".
            tvWaktu.setText("Waktu : "+ DateHelper.changeDateFormat(visitPlanItem.getDate_start(),"dd MMM yyyy") +" s/d "+DateHelper.changeDateFormat(visitPlanItem.getDate_end(),"dd MMM yyyy"));
            tvBiaya.setText("Biaya Perjalanan : "+visitPlanItem.getBiaya_perjalanan());
            tvCustomer.setText("Total Customer : "+visitPlanItem.getCustomer());
            tvStatus.setText("Progress : "+visitPlanItem.getProgres()+"%");
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onListFragmentInteraction(IModel item, int type) {
        // The cast assumes the adapter always passes a VisitPlanDetailItem. The form gets the
        // visit plan path, a fixed title, mode "visit" and the row's id, and starts with request
        // code 1.
        VisitPlanDetailItem visitPlanDetailItem = (VisitPlanDetailItem)item;
        Intent intent = new Intent(this, SmartViewFormActivity.class);
        intent.putExtra("PATH","marketing/visitplan");
        intent.putExtra("TITLE","Daily Prospect");
        intent.putExtra("MODE","visit");
        intent.putExtra("ID",visitPlanDetailItem.getId());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK closes this screen with RESULT_OK,
        // while other results leave it open.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
