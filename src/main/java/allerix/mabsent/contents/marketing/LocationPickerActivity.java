/*
 * Lets the user pick a point on a map and hands its coordinates and address back to the caller.
 * When the launch intent carries two nonzero coordinates the map flies there; otherwise it goes to
 * the device position once location permission is held. Whenever the camera stops, the centre of
 * the visible region goes to setAddress, which reverse-geocodes it and updates the shared lat, lng
 * and address fields only when the Geocoder finds a match. A submitted search is forward-geocoded
 * the same way, and the confirm button returns the current fields with RESULT_OK or shows a toast
 * if none were set.
 */
package allerix.mabsent.contents.marketing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.MyLocation;
import allerix.mabsent.helpers.PermissionHelper;

public class LocationPickerActivity extends MenuActivity {

    MapView mapView;
    /**
     * Null until onMapReady hands the map to initGooleMap; the search listener and
     * getCurrentLocation dereference it.
     */
    GoogleMap googleMap;
    ImageView ivMarker;
    ProgressBar profile_loader;
    View pin_view_circle, pin_view_line;
    TextView tvAddress;
    EditText etAddressInfo;
    /**
     * Set when a camera move starts and cleared on idle; the runnable posted from onCameraIdle
     * reads it to tell whether another move began in between.
     */
    boolean isMoving = false;
    /**
     * Width of the pin circle from the last observed layout pass; it stays 0 until a layout
     * listener from resizeLayout has fired, and resizeLayout uses whatever value it holds.
     */
    int circleRadius = 0;

    /**
     * A zero in either coordinate means no location: onMapReady then falls back to the device
     * position, and the confirm button refuses.
     */
    float lat =0,lng = 0;
    String address = "";

    /**
     * Builds the launch intent; lat and lng go in as float extras because onCreate reads them back
     * with getFloatExtra, which needs the same type. Passing 0 for either coordinate makes the
     * picker use the current location instead.
     */
    public static Intent getIntent(Context context, String title,float lat, float lng,String address){
        Intent intent = new Intent(context,LocationPickerActivity.class);
        intent.putExtra("TITLE",title);
        intent.putExtra("ADDRESS_LAT",lat);
        intent.putExtra("ADDRESS_LONG",lng);
        intent.putExtra("ADDRESS",address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        ivMarker =  findViewById(R.id.ivMarker);
        profile_loader =  findViewById(R.id.profile_loader);
        pin_view_circle =  findViewById(R.id.pin_view_circle);
        pin_view_line = findViewById(R.id.pin_view_line);
        tvAddress =  findViewById(R.id.tvAddress);
        etAddressInfo =  findViewById(R.id.etAddressInfo);

        lat = getIntent().getFloatExtra("ADDRESS_LAT",0);
        lng = getIntent().getFloatExtra("ADDRESS_LONG",0);
        address = getIntent().getStringExtra("ADDRESS");

        mapView =  findViewById(R.id.mapview);
        // MapView needs the activity lifecycle forwarded to it; onCreate is passed here and the
        // other lifecycle methods below pass on resume, pause, destroy and low memory.
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(this);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                initGooleMap(googleMap);
                // The label is filled at once, the camera animation starts 1000 ms later, and the
                // pin line appears at 2250 ms. When the animation ends, onCameraIdle geocodes the
                // map centre again.
                if(lat != 0 && lng != 0){
                    setAddress(lat,lng);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LatLng latLng = new LatLng(lat, lng);
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        }
                    }, 1000);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pin_view_line.setVisibility(View.VISIBLE);
                        }
                    }, 2250);

                } else {
                    getCurrentLocation();
                }
            }
        });


        SearchView searchView = (SearchView)findViewById(R.id.svLocation);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty query changes nothing; returning true marks the submit as handled
                // either way.
                if(!query.equals("")){
                    List<Address> addressList = new ArrayList<Address>();

                    Geocoder geocoder = new Geocoder(getApplicationContext());
                    try {
                        // At most one match is asked for; with no match the map and fields stay as
                        // they were, and an IOException sets the label to "-" without touching the
                        // fields.
                        addressList = geocoder.getFromLocationName(query, 1);
                        if (addressList.size() > 0) {
                            Address address = addressList.get(0);
                            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,17));
                            // The camera move also ends in onCameraIdle, which geocodes the new
                            // map centre once more.
                            setAddress(address.getLatitude(), address.getLongitude());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        tvAddress.setText("-");
                    }
                }


                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        findViewById(R.id.btnKonfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra detail is joined to the geocoded line as "<line> | <detail>", in the
                // result only, so the stored line stays as found.
                String fullAddress = address + " | "+etAddressInfo.getText().toString();

                // Needs both coordinates nonzero and a non-empty address. For example address "A"
                // with detail "B" returns "A | B", and an empty detail still gives "A | ".
                if(lat != 0 && lng != 0 && !address.equals("")){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ADDRESS_LAT",lat);
                    returnIntent.putExtra("ADDRESS_LONG",lng);
                    returnIntent.putExtra("ADDRESS",fullAddress);
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                } else {
                    Toast.makeText(LocationPickerActivity.this,"Lokasi tidak ditemukan",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The title comes from the TITLE extra set by getIntent.
        this.setTitle(getIntent().getStringExtra("TITLE"));
    }

    private void initGooleMap(GoogleMap googleMap)
    {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        Log.d("INFO","Map Ready");

        // Stored before the listeners are attached so the field is set by the time any camera
        // callback runs.
        this.googleMap = googleMap;
        googleMap.setTrafficEnabled(true);

        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // A move hides the marker and loader, swaps in the moving background and shrinks
                // the circle through resizeLayout(false).
                isMoving = true;
                ivMarker.setVisibility(View.GONE);
                profile_loader.setVisibility(View.GONE);

                Drawable image = null;
                // The two-argument getDrawable with a theme exists from Lollipop on; older
                // versions use the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    image = getResources().getDrawable(R.drawable.circle_background_moving, null);
                else
                    image = getResources().getDrawable(R.drawable.circle_background_moving);

                pin_view_circle.setBackground(image);
                resizeLayout(false);
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Idle shows the loader and restores the circle's size before the address lookup.
                isMoving = false;
                ivMarker.setVisibility(View.INVISIBLE);
                profile_loader.setVisibility(View.VISIBLE);
                resizeLayout(true);

                // The centre is read here, not in the posted runnable, so the point that gets
                // geocoded is where the camera stopped.
                LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                LatLng latLngUser = bounds.getCenter();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable image = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                            image = getResources().getDrawable(R.drawable.circle_background, null);
                        else
                            image = getResources().getDrawable(R.drawable.circle_background);

                        // A new move may start before this posted runnable runs. isMoving then
                        // keeps the marker hidden and the moving background.
                        if(!isMoving){
                            pin_view_circle.setBackground(image);
                            ivMarker.setVisibility(View.VISIBLE);
                            profile_loader.setVisibility(View.GONE);
                        }

                        // This runs even if a new move has started, so the fields take the centre
                        // captured at this idle.
                        setAddress(latLngUser.latitude, latLngUser.longitude);
                    }
                });
            }
        });

    }

    /**
     * With true the circle goes back to wrap_content with no top margin. With false it shrinks to
     * two thirds of circleRadius and drops by 30 percent of it: for a radius of 90 that gives
     * width and height 90 - 30 = 60 and a top margin of 27.
     */
    void resizeLayout(boolean resize){
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)pin_view_circle.getLayoutParams();

        // The listener removes itself after one pass and records the width that pass produced. A
        // shrink therefore works from the width measured after the restore before it.
        pin_view_circle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pin_view_circle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        circleRadius = pin_view_circle.getMeasuredWidth();
                    }
                }
        );
        if(resize){
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = (int) (circleRadius*0.3);
            layoutParams.height = circleRadius - (circleRadius / 3);
            layoutParams.width = circleRadius - (circleRadius / 3);
        }
        pin_view_circle.setLayoutParams(layoutParams);

    }


    @Override
    public void onResume() {
        super.onResume();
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
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Shows a waiting message first. Request code 1 matches the check in
     * onRequestPermissionsResult, which calls this method again once every permission is granted.
     */
    void getCurrentLocation(){
        tvAddress.setText("Mendapatkan lokasi anda ...");
        if(PermissionHelper.CheckIfAlreadyhavePermission(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        },1)){

            //Get current lat long
            googleMap.setMyLocationEnabled(true);
            MyLocation myLocation = new MyLocation(false);
            myLocation.getLocation(this, new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {


                    // The label is filled from the raw fix, then the camera animates there; its
                    // idle callback geocodes the map centre again.
                    setAddress(location.getLatitude(),location.getLongitude());

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pin_view_line.setVisibility(View.VISIBLE);
                        }
                    }, 2250);

                }

                @Override
                public void gotFaield(String error) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == 1) {
            // A single denied entry shows the message and stops. Only when no entry is denied is
            // getCurrentLocation run again, and an empty result array also reaches that call.
            for(int i = 0; i< grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    tvAddress.setText("Gagal mendapatkan lokasi, berikan akses untuk mendapatkan lokasi pengiriman.");
                    return;
                }
            }

            getCurrentLocation();
        }
    }

    /**
     * Asks for one reverse-geocoding result. Only a hit updates lat, lng, address and the label;
     * no hit or an IOException keeps the earlier values.
     */
    void setAddress(double lat, double lng){
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            if (addressList.size() > 0) {
                String addressLine = addressList.get(0).getAddressLine(0);
                // The conversion through a string rounds to float precision of about seven
                // significant digits, so 106.8456789 becomes roughly 106.84568.
                this.lat = Float.valueOf(String.valueOf(lat));
                this.lng = Float.valueOf(String.valueOf(lng));
                this.address = addressLine;
                tvAddress.setText(addressLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
