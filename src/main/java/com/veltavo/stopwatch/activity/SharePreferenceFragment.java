/*
 * A settings page in name only. On creation it sends a plain-text share intent with links for
 * opening the app on a desktop. It shows the intent through a chooser and finishes its host
 * activity, so choosing this header acts as a share action.
 */
package com.veltavo.stopwatch.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.veltavo.stopwatch.R;

public class SharePreferenceFragment extends PreferenceFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "Open on desktop");
        Resources resources = this.getResources();
        intent.putExtra("android.intent.extra.TEXT", "Open on your desktop:\n\nWeb Stopwatch: http://clockweb.example/stopwatch/\n\nWeb Timer: http://clockweb.example/timer/\n\nChrome app: https://chrome.google.com/webstore/detail/stopwatch-timer/EXTENSION_ID\n");
        this.startActivity(Intent.createChooser(intent, resources.getString(R.string.share)));
        // Finishing the host right after starting the chooser leaves the chooser on screen with no
        // empty settings page behind it.
        this.getActivity().finish();
    }
}
