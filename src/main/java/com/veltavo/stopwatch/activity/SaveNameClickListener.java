/*
 * Stores the typed lap name on the lap and in the database, puts it at the front of the remembered
 * custom names when it is new, then redraws the lap row and closes the dialog.
 */
package com.veltavo.stopwatch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.veltavo.stopwatch.Lap;

import app.database.LapDao;

import java.util.Arrays;

// saves a lap's name from the lap name dialog
final class SaveNameClickListener implements View.OnClickListener {
    final TimerView timerView;
    final AutoCompleteTextView nameInput;
    final Lap lap;
    final String existingNames;
    final String[] extraNames;
    final View lapView;
    final Dialog dialog;

    SaveNameClickListener(TimerView view, AutoCompleteTextView nameField, Lap lap, String names,
                          String[] customNameList, View lapView, Dialog nameDialog) {
        this.timerView = view;
        this.nameInput = nameField;
        this.lap = lap;
        this.existingNames = names;
        this.extraNames = customNameList;
        this.lapView = lapView;
        this.dialog = nameDialog;
    }

    @Override
    public final void onClick(View view) {
        // An empty field is saved too, as an empty label and, if not yet in the list, as an empty
        // first entry.
        String editName = nameInput.getEditableText().toString();
        lap.setLabel(editName);
        new LapDao(timerView.database).update(lap);

        String customNames = editName;
        // A name already in the list leaves the stored list as it is.
        if (!Arrays.asList(extraNames).contains(editName)) {
            int i = 0;
            for (String name : extraNames) {
                customNames = customNames + "," + name;
                // The check comes after the append, so at most 22 older names follow the new one,
                // 23 entries in all.
                if (i > 20) {
                    break;
                }
                i++;
            }

            SharedPreferences sp = timerView.context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("customNames", customNames);
            editor.commit();
        }

        // Refills the lap row from the updated lap so the new label shows at once.
        timerView.fillSplitView(lap, lapView);
        dialog.dismiss();
    }
}
