/*
 * Shows one KPI item's summary figures and a list of its detail rows for one period. The item and
 * the period mode come in through the constructor or the arguments, and onCreate restores them
 * from the arguments. onCreateView fills the header text, attaches the list adapter and then asks
 * KpiService for the rows. The service callback swaps the parsed rows into that adapter and clears
 * its loading flag, so the adapter has to exist before the request is sent.
 */
package allerix.mabsent.contents.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import allerix.mabsent.R;
import allerix.mabsent.contents.reports.adapters.KpiDetailRecyleViewAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.KpiDetailItem;
import allerix.mabsent.models.KpiItem;
import allerix.mabsent.services.KpiService;

public class KpiDetailFragment extends Fragment {

    /**
     * Created in onCreateView; the service callback later sets its data and isLoading fields and
     * refreshes it.
     */
    KpiDetailRecyleViewAdapter kpiDetailRecyleViewAdapter;
    KpiItem kpiItem;
    RecyclerView recyclerView;
    String mode = "";

    public KpiDetailFragment(){

    }

    /**
     * kpiItem has to be non-null, because onCreateView and onResume both read it. mode is the
     * period code passed on as text. Both are kept in the arguments too, for the fragment that the
     * system re-creates.
     */
    public KpiDetailFragment(String mode, KpiItem kpiItem){
        this.mode = mode;
        this.kpiItem = kpiItem;
        Bundle args = new Bundle();
        args.putString("MODE", mode);
        args.putSerializable("DATA", kpiItem);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the empty constructor was used and nothing set them; the
        // fields then keep their current values.
        if (getArguments() != null) {
            kpiItem = (KpiItem) getArguments().getSerializable("DATA");
            mode = getArguments().getString("MODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi_detail, container, false);
        TextView tvInfo = view.findViewById(R.id.tvInfo);
        TextView tvPoint = view.findViewById(R.id.tvPoint);
        TextView tvTarget = view.findViewById(R.id.tvTarget);
        TextView tvPerformance = view.findViewById(R.id.tvPerfomance);

        tvInfo.setText(kpiItem.getInfo());
        tvPoint.setText("Realisasi Point : " + kpiItem.getPoint()) ;
        tvTarget.setText("Target Point : " + kpiItem.getTarget());
        // Only the performance value gets a percent sign; point and target are printed as they
        // come.
        tvPerformance.setText("Performance : " + kpiItem.getPerformace() + "%") ;

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both listener methods are empty, so tapping a detail row does nothing.
        kpiDetailRecyleViewAdapter = new KpiDetailRecyleViewAdapter(new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(int position) {

            }

            @Override
            public void onListFragmentInteraction(IModel data, int type) {

            }
        });
        recyclerView.setAdapter(kpiDetailRecyleViewAdapter);
        // Request code 1 is sent, but the callback never checks it. The call comes after
        // setAdapter because OnSuccess writes straight into kpiDetailRecyleViewAdapter.
        kpiService.Detail(1, mode,kpiItem.getId());

        return view;
    }

    /**
     * A field initializer, so the service exists before onCreateView uses it; the anonymous
     * callback reaches the fragment's adapter and context.
     */
    KpiService kpiService = new KpiService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object data) {
            try {
                // A JSONException here goes to OnError, which shows a toast and leaves the
                // adapter's data and loading flag as they were.
                List<KpiDetailItem> rows = KpiDetailItem.generateData((JSONArray) data);

                kpiDetailRecyleViewAdapter.data = rows;
                kpiDetailRecyleViewAdapter.isLoading = false;
                kpiDetailRecyleViewAdapter.notifyDataSetChanged();
            }catch (JSONException ex){
                OnError(requestCode, "Kesalahan parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String errMsg) {
            // A reply that arrives after the fragment has left its screen has nowhere to show.
            if (getActivity() == null) return;
            Toast.makeText(getContext(),"Terjadi kesalahan : "+errMsg , Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }

    });

    @Override
    public void onResume() {
        super.onResume();
        // The screen title is set to the item's info text on every resume.
        getActivity().setTitle(kpiItem.getInfo());
    }
}
