package listeners;

import android.app.Activity;
import android.view.View;

import com.veltavo.stopwatch.activity.ThemeActivity;

import notification.ForegroundNotifier;

/**
 * Button listener: mode 0 stops the sounding alarm and closes the alarm screen, mode 1 saves the chosen theme.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final int mode;
    final Activity activity;

    public SaveClickListener(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ForegroundNotifier.clear(activity);
                activity.finish();
                return;
            default:
                ThemeActivity.saveTheme((ThemeActivity) activity);
        }
    }
}
