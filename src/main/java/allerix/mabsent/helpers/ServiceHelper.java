/*
 * Reports whether a service of the given class appears among running services, comparing by fully
 * qualified class name, and logs the result either way.
 */
package allerix.mabsent.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ServiceHelper {
    public static boolean IsMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no cap on the number of entries; on recent releases the list
        // holds only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning? : " + serviceClass.getName(), "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning? : " + serviceClass.getName(), "false");
        return false;
    }
}
