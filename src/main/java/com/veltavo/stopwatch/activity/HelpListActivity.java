/*
 * Shows a list of help topics built from three parallel resource-id arrays. Tapping a topic hands
 * its position to the adapter's toggle. The final row opens an email chooser for support instead.
 */
package com.veltavo.stopwatch.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.veltavo.stopwatch.R;

import help.HelpAdapter;
import help.HelpItem;

public class HelpListActivity extends ListActivity {
    /**
     * Built in onCreate with one item per title, in array order.
     */
    protected HelpItem[] items;

    public static final int[] titleIds = new int[]{
            R.string.help_title_edit_timer,
            R.string.help_title_edit_lap,
            R.string.help_title_reorder_timers,
            R.string.help_title_battery_saving,
            R.string.help_title_export,
            R.string.help_title_alarm,
            R.string.help_title_sd_card,
            R.string.getSupport
    };

    /**
     * A 0 entry means the topic has no description; onCreate turns it into an empty string.
     */
    public static final int[] descriptionIds = new int[]{
            R.string.help_edit_timer,
            R.string.help_edit_lap,
            R.string.help_reorder_timers,
            R.string.help_battery_saving,
            R.string.help_export,
            R.string.help_alarm,
            R.string.help_sd_card,
            0
    };

    /**
     * Every topic passes an image id of 0 to HelpItem.
     */
    public static final int[] iconIds = new int[]{
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };
    /**
     * Tracks the last index, which is 7 with the eight titles, so the support entry must stay last
     * in all three arrays.
     */
    public static final int supportIndex = titleIds.length - 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.setContentView(R.layout.white_list);
        // Sized from titleIds, so descriptionIds and iconIds need at least as many entries or the
        // loop will index past their end.
        this.items = new HelpItem[titleIds.length];
        for (int i = 0; i < this.items.length; ++i) {
            String description = HelpListActivity.descriptionIds[i] > 0 ? this.getResources().getString(descriptionIds[i]) : "";
            String headline = this.getResources().getString(titleIds[i]);
            int imageId = HelpListActivity.iconIds[i];
            this.items[i] = new HelpItem(headline, imageId, description);
        }
        this.setListAdapter(new HelpAdapter(this, this.items));
    }

    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id) {
        if (position == HelpListActivity.supportIndex) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("vnd.android.cursor.dir/email");
            String[] to = new String[]{"support@stopwatch-help.example"};
            intent.putExtra("android.intent.extra.EMAIL", to);
            intent.putExtra("android.intent.extra.SUBJECT", "StopWatch & Timer+ support");
            this.startActivity(Intent.createChooser(intent, "Select email app"));
        } else {
            HelpAdapter helpAdapter = (HelpAdapter) this.getListAdapter();
            // The support row never reaches the adapter's toggle because it takes the branch
            // above.
            helpAdapter.toggle(position);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar Up button is enabled in onCreate and simply closes this screen.
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
