/*
 * Shows one attendance record, handed in as JSON through the DATA intent extra, with its name,
 * address, time window, check-in and check-out state and a map of the location. Tapping the
 * check-in view reads the stored user profile to pick a route: photo verification in
 * CustomerVerifyActivity (request 1000) or an NFC scan in NFCActivity (request 1). A photo result
 * is sent to ScheduleService.AbsentCheck, whose callback rebuilds absentItem from the reply and
 * redraws the labels; an NFC result replaces DATA and recreates the activity. The record's status
 * "0", "1" or anything else decides the labels and whether check-in stays offered.
 */
package allerix.mabsent.contents.admin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.marketing.CustomerVerifyActivity;
import allerix.mabsent.contents.schedule.NFCActivity;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.models.AbsentItem;
import allerix.mabsent.services.ScheduleService;

public class AbsentDetailActivity extends MenuActivity {
    /**
     * The record on screen is set in onCreate and replaced by the service callback, so later taps
     * and results act on the latest status.
     */
    AbsentItem absentItem;

    TextView tvCheckIn;
    TextView tvCheckInStatus;
    LinearLayout vwCheckIn;
    GoogleMap googleMap;
    MapView mapView;
    /**
     * Receives AbsentCheck replies; OnSuccess treats the response as a JSONObject and turns it
     * into a fresh record.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            JSONObject json = (JSONObject) response;

            try {
                absentItem = new AbsentItem(json);

                // Check-in is offered again only while the schedule status is "0" or "1"; a status
                // of "5", for example, hides the view.
                if (!absentItem.getScheduleStatus().equals("0") && !absentItem.getScheduleStatus().equals("1")) {
                    vwCheckIn.setVisibility(View.GONE);
                }

                // The same three-way split on status as in onCreate, but with a toast: "1" means
                // the reply carries a check-in, and any other non-"0" value a check-out, after
                // which nothing remains to do.
                if (absentItem.getStatus().equals("0")) {
                    tvCheckIn.setText("Check-In : " + "-" + ", " + "Check-Out : " + "-");
                    tvCheckInStatus.setText("Check-In");
                } else if (absentItem.getStatus().equals("1")) {
                    Toast.makeText(AbsentDetailActivity.this, "CheckIn berhasil!", Toast.LENGTH_SHORT).show();

                    tvCheckIn.setText("Check-In : " + absentItem.getCheckIn() + ", " + "Check-Out : " + "-");
                    tvCheckInStatus.setText("Check-Out");
                } else {
                    Toast.makeText(AbsentDetailActivity.this, "CheckOut berhasil!", Toast.LENGTH_SHORT).show();

                    tvCheckIn.setText("Check-In : " + absentItem.getCheckIn() + ", " + "Check-Out : " + absentItem.getCheckOut());
                    vwCheckIn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A reply missing expected fields ends up as the error toast instead of escaping
                // the callback.
                OnError(requestCode, "Terjadi kesalahan dalam parsing data");
            }
        }

        @Override
        public void OnError(int requestCode, String message) {
            Toast.makeText(AbsentDetailActivity.this, "Gagal melakukan absensi : " + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return AbsentDetailActivity.this;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_detail);

        String data = getIntent().getStringExtra("DATA");

        try {
            absentItem = new AbsentItem(new JSONObject(data));
        } catch (Exception e) {
            // A missing DATA extra throws NullPointerException, malformed JSON a JSONException.
            e.printStackTrace();
            finish();
            return;
        }

        setTitle("Absent Detail " + absentItem.getName());

        vwCheckIn = (LinearLayout) findViewById(R.id.vwCheckIn);
        vwCheckIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile is stored JSON; only its absentmethod field is read here.
                        String userprofile = DataConfig.GetString(AbsentDetailActivity.this, "USERPROFILE");

                        // NFC is the default: a missing profile, bad JSON or an absent key all
                        // leave usePassword true, and only absentmethod "2" switches to photo
                        // verification.
                        boolean usePassword = true;
                        try {
                            JSONObject profile = new JSONObject(userprofile);
                            String absentMethod = profile.getString("absentmethod");
                            if (absentMethod.equals("2")) {
                                usePassword = false;
                            }
                        } catch (Exception e) {
                        }

                        if (!usePassword) {
                            try {
                                // CustomerVerifyActivity is asked for a photo in ABSENT mode; its
                                // RESULT_OK reply with an IMAGE extra arrives under request 1000
                                // in onActivityResult.
                                Intent verify = new Intent(AbsentDetailActivity.this, CustomerVerifyActivity.class);
                                verify.putExtra("CUSTOMER", absentItem.getKey());
                                verify.putExtra("MODE", "ABSENT");
                                verify.putExtra("ISNEEDPHOTO", true);
                                startActivityForResult(verify, 1000);
                            } catch (Exception e) {
                            }
                        }

                        if (usePassword) {
                            // NFC results return with request code 1: onActivityResult shows the
                            // record that NFCActivity hands back.
                            Intent nfc = new Intent(AbsentDetailActivity.this, NFCActivity.class);
                            nfc.putExtra("NFCTAG", String.valueOf(absentItem.getKey()));
                            nfc.putExtra("TYPE", 1000);

                            // The status picks the TIPE value, 1001 for "0" and 10002 for "1"; for
                            // any other status no scan is started.
                            if (absentItem.getStatus().equals("0")) {
                                nfc.putExtra("TIPE", 1001);
                                nfc.putExtra("ID", String.valueOf(absentItem.getId()));
                                startActivityForResult(nfc, 1);
                            } else if (absentItem.getStatus().equals("1")) {
                                nfc.putExtra("TIPE", 10002);
                                nfc.putExtra("ID", String.valueOf(absentItem.getId()));
                                startActivityForResult(nfc, 1);
                            }
                        }
                    }
                }
        );

        LinearLayout vwPetunjukArah = (LinearLayout) findViewById(R.id.vwPetunjukArah);
        vwPetunjukArah.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The google.navigation:q=lat,lng URI asks for directions to the record's
                        // location, and setPackage sends the intent only to the Google Maps app.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + absentItem.getLat() + "," + absentItem.getLng());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                }
        );

        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        TextView tvTime = (TextView) findViewById(R.id.tvWaktu);
        tvCheckIn = (TextView) findViewById(R.id.tvCheckIn);
        tvCheckInStatus = (TextView) findViewById(R.id.tvCheckInStatus);

        tvName.setText(absentItem.getName());
        tvAddress.setText(absentItem.getAddress());
        tvTime.setText("Waktu : " + absentItem.getTimeIn() + " - " + absentItem.getTimeOut());

        // Initial labels: "0" offers check-in, "1" shows the check-in time and offers check-out,
        // and any other status shows both times and hides the check-in view.
        if (absentItem.getStatus().equals("0")) {
            tvCheckIn.setText("Check-In : " + "-" + ", " + "Check-Out : " + "-");
            tvCheckInStatus.setText("Check-In");
        } else if (absentItem.getStatus().equals("1")) {
            tvCheckIn.setText("Check-In : " + absentItem.getCheckIn() + ", " + "Check-Out : " + "-");
            tvCheckInStatus.setText("Check-Out");
        } else {
            tvCheckIn.setText("Check-In : " + absentItem.getCheckIn() + ", " + "Check-Out : " + absentItem.getCheckOut());
            vwCheckIn.setVisibility(View.GONE);
        }

        // A schedule status of "5" or "6" hides check-in even when the record status would still
        // offer it.
        if (absentItem.getScheduleStatus().equals("5") || absentItem.getScheduleStatus().equals("6")) {
            vwCheckIn.setVisibility(View.GONE);
        }


        mapView = (MapView) findViewById(R.id.mapview);
        // A MapView needs the host's lifecycle calls forwarded, starting with onCreate here;
        // onResume, onPause, onDestroy and onLowMemory below complete the set.
        mapView.onCreate(savedInstanceState);

        // Initializes the Maps API so factories such as BitmapDescriptorFactory can be used before
        // markers are built.
        MapsInitializer.initialize(this);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                Log.d("INFO", "Map Ready");
                // Keeps the map in a field for later use; clear drops any overlays left from an
                // earlier call.
                AbsentDetailActivity.this.googleMap = googleMap;
                googleMap.clear();

                LatLng loc = new LatLng(absentItem.getLat(), absentItem.getLng());

                // Menambah Customer pada peta
                googleMap.addMarker(new MarkerOptions()
                        .position(loc)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.market))
                        .title(absentItem.getName()));

                // Draws a 100-metre circle around the location, unstroked and filled with
                // translucent blue (alpha 0x55 in the ARGB value).
                googleMap.addCircle(new CircleOptions()
                        .center(loc)
                        .radius(100)
                        .strokeWidth(0f)
                        .fillColor(0x550000ff));

                // Zoom 17 gives a close, street-scale view centred on the marker.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 17));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding keeps the map view's rendering in step with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is still null when onCreate finished early for want of a record.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo route: the Base64 image from CustomerVerifyActivity goes to AbsentCheck under
        // request code 1, and OnSuccess above updates the screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String base64photo = data.getStringExtra("IMAGE");

            if (absentItem.getStatus().equals("0")) {
                scheduleService.AbsentCheck(1, absentItem.getId(), base64photo);
            } else {
                scheduleService.AbsentCheck(1, absentItem.getId(), base64photo);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // NFCActivity has posted the check itself; its reply is the new record, shown afresh.
            getIntent().putExtra("DATA", data.getStringExtra("DATA"));
            // recreate reruns onCreate, which reads the replaced DATA extra from getIntent and
            // redraws the labels and map.
            recreate();
        } else {
            // Results this class does not handle, including cancelled ones, go to MenuActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
