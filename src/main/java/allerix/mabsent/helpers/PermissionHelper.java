/*
 * Checks a set of runtime permissions and asks only for the missing ones. An Activity overload and
 * a Fragment overload differ only in where the check and the request are made. True means every
 * listed permission is already granted. False means a request was started with the given code, and
 * the answer arrives later through the host's onRequestPermissionsResult.
 */
package allerix.mabsent.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean CheckIfAlreadyhavePermission(Activity activity, String[] permissions, int code) {

        // Greater than LOLLIPOP_MR1 (API 22) means API 23 or later, where dangerous permissions
        // are granted at run time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            List<String> requestPermissions = new ArrayList<String>();

            int result;
            // Example: with CAMERA granted and ACCESS_FINE_LOCATION denied, only the location
            // permission is requested. An empty array collects nothing and returns true.
            for (String permission : permissions) {

                result = ContextCompat.checkSelfPermission(activity, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }

            if (requestPermissions.size() > 0) {
                activity.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), code);
                return false;
            } else {
                return true;
            }
        } else {
            // Runtime permissions are granted at install time before API 23
            return true;
        }
    }

    /**
     * The fragment must be attached, because its context is used for the check and the request
     * goes through it.
     */
    public static boolean CheckIfAlreadyhavePermission(Fragment fragment, String[] permissions, int code) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            List<String> requestPermissions = new ArrayList<String>();

            int result;
            for (String permission : permissions) {

                result = ContextCompat.checkSelfPermission(fragment.getContext(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }

            if (requestPermissions.size() > 0) {
                // Requesting through the fragment delivers the results to the fragment's own
                // callback rather than the activity's.
                fragment.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), code);
                return false;
            } else {
                return true;
            }
        } else {
            // Runtime permissions are granted at install time before API 23
            return true;
        }
    }
}
