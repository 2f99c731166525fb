/*
 * Shows one scheduled visit (customer, address, job type, time window, check-in and check-out
 * times, and a map of the customer's spot) and starts its check-in or check-out. Tapping the
 * check-in panel reads the stored user profile. absentmethod "2" opens photo verification (request
 * 1000); anything else opens the NFC screen (request 1) with a TYPE chosen from mode and the
 * schedule status. A photo result comes back to onActivityResult, which calls the matching
 * ScheduleService method. Both the service's success callback and a successful NFC result end by
 * handing code 1000 to ScheduleDetailActivity. The schedule status decides the labels, the TYPE
 * values and the service call: "" means not checked in, "1" means checked in, and anything else
 * means both are done.
 */
package allerix.mabsent.contents.schedule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.marketing.CustomerVerifyActivity;
import allerix.mabsent.contents.schedule.NFCActivity;
import allerix.mabsent.contents.schedule.ScheduleDetailActivity;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.models.ScheduleItem;
import allerix.mabsent.services.ScheduleService;

/**
 * Needs a ScheduleDetailActivity as host, because a successful NFC result is passed on through a
 * cast to that class.
 */
public class ScheduleDetailFragment extends Fragment {

    TextView tvCheckInStatus;
    LinearLayout vwCheckIn;
    /**
     * Picks the menu the schedule belongs to. It is compared with MenuConfig.REGULAR_TREATMENT and
     * PERIODIC_TREATMENT and passed to IsSPVMenu. It stays 1 only for a fragment built without
     * arguments.
     */
    int mode = 1;

    MapView mapView;
    GoogleMap googleMap;
    /**
     * Public so the host can set it. onCreateView, onResume, the click handlers and
     * onActivityResult all read it without a null check, so it must be set before the view is
     * made.
     */
    public ScheduleItem scheduleItem;
    TextView tvCheckIn ;

    /**
     * Every call made through this service uses request code 1, and the success result object is
     * not read.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            // A successful service call is reported as request code 1, the same code the NFC
            // screen uses. It is not 1000, so onActivityResult does not send another check-in or
            // check-out; it has the activity reload the schedule.
            onActivityResult(1, Activity.RESULT_OK, new Intent());
        }

        @Override
        public void OnError(int requestCode, String message) {
            // Nothing is changed on failure, so the status, labels and panel stay as they were and
            // the same action can be tried again.
            Toast.makeText(getActivity(), "Gagal melakukan absensi : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return getActivity();
        }
    });


    /**
     * The system re-creates the fragment through this constructor; onCreate then reads
     * scheduleItem and mode back from the arguments, before onCreateView reads scheduleItem.
     */
    public ScheduleDetailFragment(){}

    public ScheduleDetailFragment(ScheduleItem scheduleItem, int mode){
        this.scheduleItem = scheduleItem;
        this.mode = mode;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putSerializable("DATA", scheduleItem);
        args.putInt("MODE", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system re-creates through the empty constructor gets its schedule
        // back here. One made by its host already holds it, perhaps newer than its arguments.
        if (scheduleItem == null && getArguments() != null) {
            scheduleItem = (ScheduleItem) getArguments().getSerializable("DATA");
            mode = getArguments().getInt("MODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_detail, container, false);
        vwCheckIn = (LinearLayout) view.findViewById(R.id.vwCheckIn);
        vwCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays true unless the profile says photo verification, so NFC is the fallback
                // for every other case.
                Boolean showNfc = true;
                String userProfile = DataConfig.GetString(getActivity(), "USERPROFILE");
                // A missing profile, text that is not JSON or a missing absentmethod key throws
                // here. The exception is swallowed and the NFC path runs.
                try{
                    JSONObject objUserProfile = new JSONObject(userProfile);
                    // Only the exact string "2" selects photo verification.
                    if (objUserProfile.getString("absentmethod").equals("2")) {
                        showNfc = false;
                        // verify the customer with a photo instead of NFC
                        try{
                            // Any exception in this block is swallowed. Because showNfc is already
                            // false, the tap then does nothing at all.
                            Intent intent = new Intent(getActivity(), CustomerVerifyActivity.class);
                            intent.putExtra("CUSTOMER", scheduleItem.getCustomerKey());
                            intent.putExtra("ISNEEDPHOTO", true);
                            intent.putExtra("TIPE", mode);
                            // On non-supervisor menus a schedule status of "5" only shows a toast
                            // and starts nothing. Supervisor menus skip this check and always
                            // start verification.
                            if(!MenuConfig.IsSPVMenu(mode))
                            {
                                if(scheduleItem.getScheduleStatus().equals("5"))
                                    Toast.makeText(getContext(), "Batas waktu CheckIn/CheckOut selama 12 jam sudah terlewat", Toast.LENGTH_SHORT).show();
                                else
                                    startActivityForResult(intent, 1000);

                            }else
                                startActivityForResult(intent, 1000);
                        }catch (Exception e){

                        }
                    }
                }catch (Exception e){
                }

                // Request code 1 starts the NFC screen with a TYPE table. Periodic uses 7 to check
                // in and 8 to check out, other non-supervisor menus use 1 and 2, and supervisor
                // menus use 5 and 6. For example, mode PERIODIC_TREATMENT with status "1" sends
                // TYPE 8. Any status other than "" or "1" starts nothing.
                if(showNfc){
                    Intent intent = new Intent(getActivity(), NFCActivity.class);
                    intent.putExtra("NFCTAG", String.valueOf(scheduleItem.getCustomerKey()));
                    intent.putExtra("TIPE", mode);
                    // The supervisor branch below does not check the status "5" limit that the
                    // other menus do.
                    if(!MenuConfig.IsSPVMenu(mode))
                    {
                        if(scheduleItem.getScheduleStatus().equals("5"))
                            Toast.makeText(getContext(), "Batas waktu CheckIn/CheckOut selama 12 jam sudah terlewat", Toast.LENGTH_SHORT).show();
                        else
                        {
                            // Only the periodic menu gets its own TYPE pair. Regular and
                            // additional menus share 1 and 2.
                            if(mode == MenuConfig.PERIODIC_TREATMENT)
                            {
                                if(scheduleItem.getStatus().equals("")) {
                                    intent.putExtra("TYPE", 7);
                                    intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                                    startActivityForResult(intent, 1);
                                }else if(scheduleItem.getStatus().equals("1"))
                                {
                                    intent.putExtra("TYPE", 8);
                                    intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                                    startActivityForResult(intent, 1);
                                }
                            }else
                            {
                                if(scheduleItem.getStatus().equals("")) {
                                    intent.putExtra("TYPE", 1);
                                    intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                                    startActivityForResult(intent, 1);
                                }else if(scheduleItem.getStatus().equals("1"))
                                {
                                    intent.putExtra("TYPE", 2);
                                    intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                                    startActivityForResult(intent, 1);
                                }
                            }

                        }
                    }else {
                        //spv
                        if(scheduleItem.getStatus().equals("")) {
                            intent.putExtra("TYPE", 5);
                            intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                            startActivityForResult(intent, 1);
                        }
                        else if(scheduleItem.getStatus().equals("1")){
                            intent.putExtra("TYPE", 6);
                            intent.putExtra("ID", String.valueOf(scheduleItem.getId()));
                            startActivityForResult(intent, 1);
                        }
                    }

                }
            }
        });
        LinearLayout vwPetunjukArah = (LinearLayout) view.findViewById(R.id.vwPetunjukArah);
        vwPetunjukArah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw latitude and longitude strings are joined as "lat,long" with no parsing.
                // setPackage sends the intent only to the Google Maps app, which opens navigation
                // to that point.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + scheduleItem.getCustomerLat() + "," + scheduleItem.getCustomerLong());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });


        TextView tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
        TextView tvCustomerAddress = (TextView) view.findViewById(R.id.tvCustomerAddress);
        TextView tvTipePekerjaan = (TextView) view.findViewById(R.id.tvTipePekerjaan);
        TextView tvWaktu = (TextView) view.findViewById(R.id.tvWaktu);
        tvCheckIn = (TextView) view.findViewById(R.id.tvCheckIn);
        tvCheckInStatus = (TextView) view.findViewById(R.id.tvCheckInStatus);
        tvCustomerName.setText(scheduleItem.getCustomerName());
        tvCustomerAddress.setText(scheduleItem.getCustomerAddress());
        tvTipePekerjaan.setText("Tipe Pekerjaan : " + scheduleItem.getProyekType());
        tvWaktu.setText("Waktu : " + scheduleItem.getTimeStart() + " - " + scheduleItem.getTimeEnd());
        // This block runs again in onResume. The third branch covers every status other than ""
        // and "1" and hides the panel. Nothing in this class makes the panel visible again.
        if(scheduleItem.getStatus().equals("")){
            tvCheckIn.setText("Check-In : -, Check-Out : -");
            tvCheckInStatus.setText("Check-In");
        }else if(scheduleItem.getStatus().equals("1"))
        {
            tvCheckIn.setText("Check-In : "+ scheduleItem.getCheckIn() + ", Check-Out : -");
            tvCheckInStatus.setText("Check-Out");
        }else{
            tvCheckIn.setText("Check-In : "+scheduleItem.getCheckIn() + ", Check-Out : " + scheduleItem.getCheckOut());
            vwCheckIn.setVisibility(View.GONE);
        }

        mapView = (MapView) view.findViewById(R.id.mapview);
        // The MapView needs its lifecycle forwarded by hand. onCreate is called here, and
        // onResume, onPause, onDestroy (when this view is destroyed) and onLowMemory are forwarded
        // below.
        mapView.onCreate(savedInstanceState);
        // Must run before the map's factory classes (BitmapDescriptorFactory, CameraUpdateFactory)
        // are used in the callback below.
        MapsInitializer.initialize(getActivity());

        // The map arrives later on the main thread, and googleMap is null until it does.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                UiSettings uiSettings = mMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(true);
                Log.d("INFO", "Map Ready");
                googleMap = mMap;

                // Coordinates that are empty or not numeric leave the map without marker, circle
                // or camera move.
                LatLng location;
                try {
                    location = new LatLng(Double.parseDouble(scheduleItem.getCustomerLat()), Double.parseDouble(scheduleItem.getCustomerLong()));
                } catch (NumberFormatException e) {
                    return;
                }
                Marker m = googleMap.addMarker(new MarkerOptions()
                        .position(location)
                        .icon( BitmapDescriptorFactory.fromResource( R.drawable.market ) )
                        .title(scheduleItem.getCustomerName()));
                m.setTag(null);

                // The radius is in metres, so this draws a 100 m circle with no outline. The fill
                // is ARGB: alpha 0x55 (about 33% opaque) over pure blue.
                CircleOptions circleOptions = new CircleOptions()
                        .center(location)
                        .radius(100)
                        .strokeWidth(0f)
                        .fillColor(0x550000FF);

                googleMap.addCircle(circleOptions);
                // Zoom 17 is street level, close enough to pick out the marker and the circle
                // around it.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // The MapView is resumed before super, the mirror image of onPause, which forwards after
        // super.
        mapView.onResume();
        super.onResume();
        // Redrawing here makes the labels and panel follow any change made to scheduleItem while
        // the fragment was paused.
        if(scheduleItem.getStatus().equals("")){
            tvCheckIn.setText("Check-In : -, Check-Out : -");
            tvCheckInStatus.setText("Check-In");
        }else if(scheduleItem.getStatus().equals("1"))
        {
            tvCheckIn.setText("Check-In : "+ scheduleItem.getCheckIn() + ", Check-Out : -");
            tvCheckInStatus.setText("Check-Out");
        }else{
            tvCheckIn.setText("Check-In : "+scheduleItem.getCheckIn() + ", Check-Out : " + scheduleItem.getCheckOut());
            vwCheckIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view rather than the fragment, because each onCreateView inflates a new
        // MapView that must be destroyed with its view.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the photo verification result (1000) triggers a service call here. A check-in or
        // check-out that went through (1, OK) reloads the schedule in the activity.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            // The menu type is read from the verification result's TIPE extra (0 if absent) rather
            // than from mode. The image string goes to every call except the periodic and
            // supervisor ones.
            String img = data.getStringExtra("IMAGE");
            int tipeLayanan = data.getIntExtra("TIPE", 0);

            // For example, TIPE REGULAR_TREATMENT with status "" calls ScheduleCheckIn with the
            // image. Non-supervisor check-out runs for any status other than "", while supervisor
            // calls run only for "" or "1".
            if(!MenuConfig.IsSPVMenu(tipeLayanan))
            {
                if(scheduleItem.getStatus().equals("")){
                    if(tipeLayanan == MenuConfig.REGULAR_TREATMENT)
                        scheduleService.ScheduleCheckIn(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()), img);
                    else if(tipeLayanan == MenuConfig.PERIODIC_TREATMENT)
                        scheduleService.PeriodicCheckin(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()));
                    else
                        scheduleService.ScheduleCheckInAdditional(1, tipeLayanan, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()), img);
                }else
                {
                    if(tipeLayanan == MenuConfig.REGULAR_TREATMENT)
                        scheduleService.ScheduleCheckOut(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()), img);
                    else if(tipeLayanan == MenuConfig.PERIODIC_TREATMENT)
                        scheduleService.PeriodicCheckout(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()));
                    else
                        scheduleService.ScheduleCheckOutAdditional(1, tipeLayanan, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()), img);
                }

            }else{
                if(scheduleItem.getStatus().equals("")){
                    scheduleService.SpvCheckin(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()));
                }else if(scheduleItem.getStatus().equals("1"))
                {
                    scheduleService.SpvCheckout(1, scheduleItem.getCustomerKey(), String.valueOf(scheduleItem.getId()));
                }
            }

        }else if(requestCode == 1 && resultCode == Activity.RESULT_OK)
            ((ScheduleDetailActivity) getActivity()).onActivityResult(1000, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

}
