/*
 * Lets the user pick a dial style from a list and toggle two dial options: the multi-colored look
 * and whether the dial is shown. The stored multi-color flag and the current color scheme feed
 * both the list adapter and the switches. List clicks and both switches go to listener objects,
 * and each of those gets this activity and an integer that selects its role.
 */
package com.veltavo.stopwatch.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.veltavo.stopwatch.R;

import settings.AppSettings;
import theme.ColorScheme;
import ui.DialListAdapter;

public class ChooseDialActivity extends AppCompatActivity {
    private SwitchCompat multiColorSwitch;
    private ListView dialList;
    private SwitchCompat enableDialSwitch;
    DialListAdapter dialAdapter;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Reads the shared "StopWatch" preferences, and the dial counts as multi-colored when
        // "dialMultiColored" has never been stored.
        SharedPreferences preferences = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);
        boolean isMulti = preferences.getBoolean("dialMultiColored", true);
        ColorScheme theme = ColorScheme.load(this, AppSettings.getColorScheme(this));
        this.dialList = findViewById(R.id.listView);
        dialAdapter = new DialListAdapter(this, isMulti, theme);
        dialList.setAdapter(dialAdapter);
        dialList.setOnItemClickListener(new DialItemClickListener(0, this));
        multiColorSwitch = findViewById(R.id.multicolorSwitch);
        multiColorSwitch.setChecked(isMulti);
        enableDialSwitch = findViewById(R.id.enableDial);
        enableDialSwitch.setChecked(AppSettings.isDialEnabled(this));
        // Any scheme whose style is not the default AppTheme leaves the multi-color switch showing
        // its stored state but not changeable.
        if(theme.themeResId != R.style.AppTheme){
            multiColorSwitch.setEnabled(false);
        }
        dialAdapter.setMultiColored(isMulti);
        // The listeners are attached only after setChecked, so restoring the initial switch states
        // does not fire them.
        multiColorSwitch.setOnCheckedChangeListener(new DialSwitchListener(this, 0));
        enableDialSwitch.setOnCheckedChangeListener(new DialSwitchListener(this, 1));
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
