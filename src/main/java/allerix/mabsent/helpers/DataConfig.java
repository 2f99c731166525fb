/*
 * Stores and reads app settings as key/value pairs in one private shared-preferences file named by
 * SP_CONFIG. Each static method fetches that file from the given Context. Setters write through an
 * editor and commit synchronously before returning. Getters fall back to a fixed default when a
 * key is absent.
 */
package allerix.mabsent.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class DataConfig {
    public static final String SP_CONFIG = "MABSENT";
    public static final String USER_TOKEN = "USERTOKEN";
    public static final String USER_ISPOLICE = "USERISPOLICE";
    public static final String USER_PROFILE = "USERPROFILE";

    static SharedPreferences settings;
    static SharedPreferences.Editor editor;

    public static void Clear(Context context){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        editor = settings.edit();
        // Removes every key in this preferences file, so the token, police flag and profile
        // entries are all wiped in one commit.
        editor.clear();
        editor.commit();
    }

    public static void SetString(Context context, String label, String value){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(label, value);
        editor.commit();
    }

    public static String GetString(Context context, final String label){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        // A missing key yields an empty string, so callers cannot tell an unset value from a
        // stored empty one.
        return settings.getString(label,"");
    }

    public static void SetBoolean(Context context, String label, boolean value){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(label, value);
        editor.commit();
    }

    public static boolean GetBoolean(Context context, final String label){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        // A missing key yields false, the same as a stored false.
        return settings.getBoolean(label,  false);
    }

    public static void SetLong(Context context, String label, Long value){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong(label, value);
        editor.commit();
    }

    public static Long GetLong(Context context, final String label){
        settings = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        // An absent key returns 0, boxed into the Long result.
        return settings.getLong(label, 0);
    }
}
