package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavo.stopwatch.R;

import theme.ColorScheme;

/**
 * The app's settings, kept in the "StopWatch" shared preferences.
 */
public final class AppSettings {

    /** Digit fonts by font index: 0 is the plain font, 1 the digit style, 2..6 these assets. */
    public static final String[] FONT_ASSETS = {
            null, null,
            "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSans-ExtraLight.ttf",
            "fonts/DejaVuSansMono-Bold.ttf", "fonts/DejaVuSerifCondensed-Bold.ttf"
    };

    /** The same fonts as font resources, same indices. */
    public static final int[] FONT_FAMILIES = {
            0, 0,
            R.font.dejavu_sans_mono, R.font.dejavu_serif, R.font.dejavu_sans_extralight,
            R.font.dejavu_sans_mono_bold, R.font.dejavu_serif_condensed_bold
    };

    private AppSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        // Every accessor reads this one file name, and the tests seed the same "StopWatch" file
        // directly, so a rename here must be matched there.
        return context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
    }

    public static String getColorScheme(Context context) {
        return prefs(context).getString("colorScheme", ColorScheme.DEFAULT_NAME);
    }

    public static int getFontIndex(Context context) {
        // The index selects from both FONT_ASSETS and FONT_FAMILIES. The default 0 is the plain
        // font, which has a null asset and a 0 resource.
        return prefs(context).getInt("font", 0);
    }

    public static int getVariant(Context context) {
        return prefs(context).getInt("variant", 0);
    }

    public static boolean isDialEnabled(Context context) {
        return prefs(context).getBoolean("showdial", true);
    }

    public static void setDialEnabled(Context context, boolean dialEnabled) {
        // commit() writes before returning, so a read right after sees the new value. Its success
        // flag is ignored.
        prefs(context).edit().putBoolean("showdial", dialEnabled).commit();
    }

    /** Stores wall clock time less elapsed time since boot, which BootUpdate compares after a restart. */
    public static void setTimeDifference(Context context, long timeDifference) {
        // Written with commit() so that the value is on disk before the caller goes on.
        prefs(context).edit().putLong("timeDifference", timeDifference).commit();
    }

    public static String getKeepAwake(Context context) {
        return prefs(context).getString("keepAwake", "yes");
    }

    public static String getAlarmType(Context context) {
        return prefs(context).getString("alarmType", "alarmInternal");
    }

    public static String getCountdownMode(Context context) {
        // This mode is stored under the key "default", not under a key named after the mode.
        return prefs(context).getString("default", "countdownAndStop");
    }

    /** @return the raw sound for a built-in alarm name: "default", "alarm1", "alarm2" or "alarm3" */
    public static int getSoundResId(String name) {
        if ("alarm1".equals(name)) {
            return R.raw.alarm1;
        } else if ("alarm2".equals(name)) {
            return R.raw.alarm2;
        } else if ("alarm3".equals(name)) {
            return R.raw.alarm3;
        }
        // Any other name falls through to here, including null and "default".
        return R.raw.default_alarm;
    }
}
