/*
 * Obtains device location fixes from the GPS and network providers and passes each one to a
 * caller-supplied LocationResult, rejecting fixes judged to come from a mock source. getLocation
 * stores the context and callback, checks which providers are enabled and registers one listener
 * per enabled provider. Both listeners share the isReported flag and the callback. In one-shot
 * mode the first fix from whichever provider answers first is reported and both listeners are
 * removed. getLocation must run before any fix arrives, because the listeners read the context and
 * callback it sets.
 */
package allerix.mabsent.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class MyLocation {

    LocationManager lm;
    LocationResult locationResult;
    boolean gps_enabled = false;
    boolean network_enabled = false;
    Context context;

    boolean isReported=false;
    boolean isContinue=false;

    public MyLocation(){

    }

    /**
     * With isContinue true, every fix is reported and the listeners stay registered until
     * removeUpdates. Otherwise only the first fix from either provider is reported.
     */
    public MyLocation(boolean isContinue){
        this.isContinue=isContinue;
    }

    /**
     * gotLocation receives an accepted fix, and gotFaield receives a message when a fix is
     * rejected as mocked.
     */
    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
        public abstract void gotFaield(String message);
    }

    public boolean getLocation(Context context, LocationResult result) {
        this.context=context;
        //I use LocationResult callback class to pass location value from MyLocation to user code.
        locationResult = result;
        // The manager is looked up once and reused by later calls; removeUpdates does nothing
        // until this has set it.
        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        //exceptions will be thrown if provider is not permitted.
        try {
            // If the check throws, the flag keeps its previous value, which is false on the first
            // call.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            // Returning false tells the caller that no listener was registered and no callback
            // will come.
            return false;
        }
        else{
            // Reset so that a repeated one-shot request reports again after an earlier fix had set
            // the flag.
            isReported=false;
        }

        if (gps_enabled) {
            // A minimum time and distance of zero ask for every update the provider produces.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
        if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
        }
        return true;

    }

    /**
     * Unregisters both listeners, which continuous mode never does by itself.
     */
    public void removeUpdates() {
        if (lm != null) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
        }
    }

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            boolean realgps=false;
            // From API 18 each fix says whether it came from a mock provider. Older releases only
            // expose the global allow-mock setting, where "0" means mock locations are off, so
            // every fix counts as real in that case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(location.isFromMockProvider()){realgps = false;}else{realgps = true;}
            } else {
                realgps = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            }
            // In one-shot mode a fix arriving after the other listener has already reported is
            // dropped. The flag is set before either callback, so a rejected mock fix also uses up
            // the single report.
            if(isReported==true && isContinue==false){return;}
            isReported=true;
            if(realgps==false){

                // A mocked fix goes to gotFaield with a fixed message instead of gotLocation.
                locationResult.gotFaield("Anda terdeteksi menggunakan GPS Tuyul. Indikator ini akan tercatat disistem.");
            }
            else{
                locationResult.gotLocation(location);
            }
            if(isContinue==false){
                // One-shot mode unregisters this listener and the network one, so only the first
                // fix from either provider reaches the caller.
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerNetwork);
            }
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Runs the same mock check and one-shot logic as the GPS listener; here the removal also
     * covers the GPS listener.
     */
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            boolean realgps=false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(location.isFromMockProvider()){realgps = false;}else{realgps = true;}
            } else {
                realgps = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            }
            if(isReported==true && isContinue==false){return;}
            isReported=true;
            if(realgps==false){
                locationResult.gotFaield("Anda terdeteksi menggunakan GPS Tuyul. Indikator ini akan tercatat disistem.");
            }
            else{
                locationResult.gotLocation(location);
            }
            if(isContinue==false) {
                lm.removeUpdates(this);
                lm.removeUpdates(locationListenerGps);
            }
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
}
