/*
 * Drives the help list under Robolectric: it checks for eight entries, taps the second entry twice
 * to see its description shown and then hidden, and taps the last entry to check that a chooser
 * wrapping an email intent is started.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help list: a tapped title shows or hides its text; the last one asks for an email app. */
@RunWith(RobolectricTestRunner.class)
public class HelpListActivityTest {
    @Test
    public void tapTogglesTheTextAndSupportOpensEmail() {
        HelpListActivity activity = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(8, list.getAdapter().getCount());
        // Robolectric does not create list rows on its own; populateItems builds the child views,
        // so getChildAt returns a row instead of null.
        shadowOf(list).populateItems();
        TextView text = list.getChildAt(1).findViewById(R.id.helpDescription);
        assertEquals(View.GONE, text.getVisibility());

        shadowOf(list).performItemClick(1);
        // The rows are populated and the description is looked up again after the click, so the
        // check reads the view as it is after the tap and not the earlier reference.
        shadowOf(list).populateItems();
        text = list.getChildAt(1).findViewById(R.id.helpDescription);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.help_edit_lap), text.getText().toString());
        shadowOf(list).performItemClick(1);
        shadowOf(list).populateItems();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.helpDescription).getVisibility());

        // Position 7 is the last of the eight entries. Tapping it must start a chooser whose
        // wrapped intent carries the support address as its first EXTRA_EMAIL recipient.
        shadowOf(list).performItemClick(7);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("support@stopwatch-help.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
