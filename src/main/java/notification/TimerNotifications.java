/*
 * Helpers for the timer services' notifications. One static partial wake lock is shared by every
 * caller, created on the first acquire and let go by releaseWakeLock. addStopAction attaches a
 * broadcast to StopTimer keyed by timer id. The four icon lookups turn a step count into a
 * drawable id from one of four tables, clamping out-of-range counts to the first or last icon
 * instead of failing.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;
import android.util.Log;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.StopTimer;

/**
 * Notification helpers of the timer services: the wake lock, the stop action and the small
 * icons that show the time of a running timer.
 */
public final class TimerNotifications {
    /**
     * Created lazily by acquireWakeLock and kept in this field for the life of the process.
     */
    private static PowerManager.WakeLock wakeLock;

    /** Icons for the 15 seconds steps below ten minutes, from n = 1. */
    private static final int[] SECONDS = {
            R.drawable.notify_seconds_1, R.drawable.notify_seconds_2, R.drawable.notify_seconds_3, R.drawable.notify_seconds_4, R.drawable.notify_seconds_5,
            R.drawable.notify_seconds_6, R.drawable.notify_seconds_7, R.drawable.notify_seconds_8, R.drawable.notify_seconds_9, R.drawable.notify_seconds_10,
            R.drawable.notify_seconds_11, R.drawable.notify_seconds_12, R.drawable.notify_seconds_13, R.drawable.notify_seconds_14, R.drawable.notify_seconds_15,
            R.drawable.notify_seconds_16, R.drawable.notify_seconds_17, R.drawable.notify_seconds_18, R.drawable.notify_seconds_19, R.drawable.notify_seconds_20,
            R.drawable.notify_seconds_21, R.drawable.notify_seconds_22, R.drawable.notify_seconds_23, R.drawable.notify_seconds_24, R.drawable.notify_seconds_25,
            R.drawable.notify_seconds_26, R.drawable.notify_seconds_27, R.drawable.notify_seconds_28, R.drawable.notify_seconds_29, R.drawable.notify_seconds_30,
            R.drawable.notify_seconds_31, R.drawable.notify_seconds_32, R.drawable.notify_seconds_33, R.drawable.notify_seconds_34, R.drawable.notify_seconds_35,
            R.drawable.notify_seconds_36, R.drawable.notify_seconds_37, R.drawable.notify_seconds_38, R.drawable.notify_seconds_39, R.drawable.notify_seconds_40
    };

    /** Icons for the minutes from ten to ninety, from n = 11. */
    private static final int[] MINUTES = {
            R.drawable.notify_minutes_11, R.drawable.notify_minutes_12, R.drawable.notify_minutes_13, R.drawable.notify_minutes_14, R.drawable.notify_minutes_15,
            R.drawable.notify_minutes_16, R.drawable.notify_minutes_17, R.drawable.notify_minutes_18, R.drawable.notify_minutes_19, R.drawable.notify_minutes_20,
            R.drawable.notify_minutes_21, R.drawable.notify_minutes_22, R.drawable.notify_minutes_23, R.drawable.notify_minutes_24, R.drawable.notify_minutes_25,
            R.drawable.notify_minutes_26, R.drawable.notify_minutes_27, R.drawable.notify_minutes_28, R.drawable.notify_minutes_29, R.drawable.notify_minutes_30,
            R.drawable.notify_minutes_31, R.drawable.notify_minutes_32, R.drawable.notify_minutes_33, R.drawable.notify_minutes_34, R.drawable.notify_minutes_35,
            R.drawable.notify_minutes_36, R.drawable.notify_minutes_37, R.drawable.notify_minutes_38, R.drawable.notify_minutes_39, R.drawable.notify_minutes_40,
            R.drawable.notify_minutes_41, R.drawable.notify_minutes_42, R.drawable.notify_minutes_43, R.drawable.notify_minutes_44, R.drawable.notify_minutes_45,
            R.drawable.notify_minutes_46, R.drawable.notify_minutes_47, R.drawable.notify_minutes_48, R.drawable.notify_minutes_49, R.drawable.notify_minutes_50,
            R.drawable.notify_minutes_51, R.drawable.notify_minutes_52, R.drawable.notify_minutes_53, R.drawable.notify_minutes_54, R.drawable.notify_minutes_55,
            R.drawable.notify_minutes_56, R.drawable.notify_minutes_57, R.drawable.notify_minutes_58, R.drawable.notify_minutes_59, R.drawable.notify_minutes_60,
            R.drawable.notify_minutes_61, R.drawable.notify_minutes_62, R.drawable.notify_minutes_63, R.drawable.notify_minutes_64, R.drawable.notify_minutes_65,
            R.drawable.notify_minutes_66, R.drawable.notify_minutes_67, R.drawable.notify_minutes_68, R.drawable.notify_minutes_69, R.drawable.notify_minutes_70,
            R.drawable.notify_minutes_71, R.drawable.notify_minutes_72, R.drawable.notify_minutes_73, R.drawable.notify_minutes_74, R.drawable.notify_minutes_75,
            R.drawable.notify_minutes_76, R.drawable.notify_minutes_77, R.drawable.notify_minutes_78, R.drawable.notify_minutes_79, R.drawable.notify_minutes_80,
            R.drawable.notify_minutes_81, R.drawable.notify_minutes_82, R.drawable.notify_minutes_83, R.drawable.notify_minutes_84, R.drawable.notify_minutes_85,
            R.drawable.notify_minutes_86, R.drawable.notify_minutes_87, R.drawable.notify_minutes_88, R.drawable.notify_minutes_89, R.drawable.notify_minutes_90
    };

    /** Icons for the quarter hours from ninety minutes to ten hours, from n = 1. */
    private static final int[] QUARTERS = {
            R.drawable.notify_quarters_1, R.drawable.notify_quarters_2, R.drawable.notify_quarters_3, R.drawable.notify_quarters_4, R.drawable.notify_quarters_5,
            R.drawable.notify_quarters_6, R.drawable.notify_quarters_7, R.drawable.notify_quarters_8, R.drawable.notify_quarters_9, R.drawable.notify_quarters_10,
            R.drawable.notify_quarters_11, R.drawable.notify_quarters_12, R.drawable.notify_quarters_13, R.drawable.notify_quarters_14, R.drawable.notify_quarters_15,
            R.drawable.notify_quarters_16, R.drawable.notify_quarters_17, R.drawable.notify_quarters_18, R.drawable.notify_quarters_19, R.drawable.notify_quarters_20,
            R.drawable.notify_quarters_21, R.drawable.notify_quarters_22, R.drawable.notify_quarters_23, R.drawable.notify_quarters_24, R.drawable.notify_quarters_25,
            R.drawable.notify_quarters_26, R.drawable.notify_quarters_27, R.drawable.notify_quarters_28, R.drawable.notify_quarters_29, R.drawable.notify_quarters_30,
            R.drawable.notify_quarters_31, R.drawable.notify_quarters_32, R.drawable.notify_quarters_33, R.drawable.notify_quarters_34
    };

    /** Icons for the hours from ten to a hundred, from n = 11. */
    private static final int[] HOURS = {
            R.drawable.notify_hours_11, R.drawable.notify_hours_12, R.drawable.notify_hours_13, R.drawable.notify_hours_14, R.drawable.notify_hours_15,
            R.drawable.notify_hours_16, R.drawable.notify_hours_17, R.drawable.notify_hours_18, R.drawable.notify_hours_19, R.drawable.notify_hours_20,
            R.drawable.notify_hours_21, R.drawable.notify_hours_22, R.drawable.notify_hours_23, R.drawable.notify_hours_24, R.drawable.notify_hours_25,
            R.drawable.notify_hours_26, R.drawable.notify_hours_27, R.drawable.notify_hours_28, R.drawable.notify_hours_29, R.drawable.notify_hours_30,
            R.drawable.notify_hours_31, R.drawable.notify_hours_32, R.drawable.notify_hours_33, R.drawable.notify_hours_34, R.drawable.notify_hours_35,
            R.drawable.notify_hours_36, R.drawable.notify_hours_37, R.drawable.notify_hours_38, R.drawable.notify_hours_39, R.drawable.notify_hours_40,
            R.drawable.notify_hours_41, R.drawable.notify_hours_42, R.drawable.notify_hours_43, R.drawable.notify_hours_44, R.drawable.notify_hours_45,
            R.drawable.notify_hours_46, R.drawable.notify_hours_47, R.drawable.notify_hours_48, R.drawable.notify_hours_49, R.drawable.notify_hours_50,
            R.drawable.notify_hours_51, R.drawable.notify_hours_52, R.drawable.notify_hours_53, R.drawable.notify_hours_54, R.drawable.notify_hours_55,
            R.drawable.notify_hours_56, R.drawable.notify_hours_57, R.drawable.notify_hours_58, R.drawable.notify_hours_59, R.drawable.notify_hours_60,
            R.drawable.notify_hours_61, R.drawable.notify_hours_62, R.drawable.notify_hours_63, R.drawable.notify_hours_64, R.drawable.notify_hours_65,
            R.drawable.notify_hours_66, R.drawable.notify_hours_67, R.drawable.notify_hours_68, R.drawable.notify_hours_69, R.drawable.notify_hours_70,
            R.drawable.notify_hours_71, R.drawable.notify_hours_72, R.drawable.notify_hours_73, R.drawable.notify_hours_74, R.drawable.notify_hours_75,
            R.drawable.notify_hours_76, R.drawable.notify_hours_77, R.drawable.notify_hours_78, R.drawable.notify_hours_79, R.drawable.notify_hours_80,
            R.drawable.notify_hours_81, R.drawable.notify_hours_82, R.drawable.notify_hours_83, R.drawable.notify_hours_84, R.drawable.notify_hours_85,
            R.drawable.notify_hours_86, R.drawable.notify_hours_87, R.drawable.notify_hours_88, R.drawable.notify_hours_89, R.drawable.notify_hours_90,
            R.drawable.notify_hours_91, R.drawable.notify_hours_92, R.drawable.notify_hours_93, R.drawable.notify_hours_94, R.drawable.notify_hours_95,
            R.drawable.notify_hours_96, R.drawable.notify_hours_97, R.drawable.notify_hours_98, R.drawable.notify_hours_99, R.drawable.notify_hours_100
    };

    /**
     * Only static members, so no instances are made.
     */
    private TimerNotifications() {
    }

    /** Takes the services' wake lock. */
    public static final void acquireWakeLock(Context context) {
        // The lock is built once and reused, so repeated calls act on the same lock.
        if (wakeLock == null) {
            // The context is used only here, to reach PowerManager.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU running while the screen may turn off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "stopwatchtimer:service");
            // Without reference counting, one release ends the hold however many times acquire was
            // called.
            wakeLock.setReferenceCounted(false);
        }
        // The hold ends by itself after 10 * 60 * 1000 = 600000 ms, ten minutes, if nothing
        // releases it first.
        wakeLock.acquire(10 * 60 * 1000L);
        Log.i("TimerNotifications", "wake lock taken");
    }

    /** Lets go of the services' wake lock. */
    public static final void releaseWakeLock() {
        // Skips a lock that was never created or is no longer held, for example after its
        // ten-minute timeout has run out.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.i("TimerNotifications", "wake lock released");
        }
    }

    /** Adds the stop action, which stops the timer through StopTimer. */
    public static final void addStopAction(Context context, Resources res, Notification.Builder builder, int timerId) {
        Intent stop = new Intent(context, StopTimer.class);
        // The timer id travels as the "id" extra of the broadcast.
        stop.putExtra("id", timerId);
        // Using the timer id as request code gives each timer its own pending intent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE stops
        // the intent from being filled in or changed when it is sent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, timerId, stop,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The action uses the stop icon and the localised stop label from res.
        builder.addAction(R.drawable.ic_stat_stop, res.getString(R.string.stop), pendingIntent);
    }

    /** @return the small icon for the 15 seconds steps below ten minutes, n = 1..40 */
    public static final int secondsIcon(int n) {
        // The 40 seconds icons cover steps of 15 s up to 40 * 15 = 600 s, ten minutes; n = 1 maps
        // to index 0 and notify_seconds_1, and n = 40 to index 39 and notify_seconds_40.
        return pick(SECONDS, n - 1);
    }

    /** @return the small icon for the minutes from ten to ninety, n = 11..90 */
    public static final int minutesIcon(int n) {
        // The table holds 80 icons for n = 11 to 90, so the index is n - 11: n = 11 gives index 0,
        // n = 90 gives index 79, and n = 10 or less clamps to the first icon.
        return pick(MINUTES, n - 11);
    }

    /** @return the small icon for the quarter hours from ninety minutes to ten hours, n = 1..34 */
    public static final int quartersIcon(int n) {
        // 34 icons with n = 1 at index 0; 90 minutes plus 34 quarter hours is 90 + 510 = 600
        // minutes, the ten hours of the table's description, and n = 35 clamps to index 33.
        return pick(QUARTERS, n - 1);
    }

    /** @return the small icon for the hours from ten to a hundred, n = 11..100 */
    public static final int hoursIcon(int n) {
        // 90 icons for n = 11 to 100 at index n - 11: n = 24 gives index 13 and notify_hours_24,
        // and n = 150 clamps to index 89.
        return pick(HOURS, n - 11);
    }

    /**
     * Clamps the index into 0 .. length - 1 so any n returns an icon: index -1 becomes 0, and
     * index 120 in the 90-entry hours table becomes 89.
     */
    private static int pick(int[] icons, int index) {
        // Math.min is applied first and Math.max last, so a negative index always ends at 0.
        return icons[Math.max(0, Math.min(index, icons.length - 1))];
    }
}
