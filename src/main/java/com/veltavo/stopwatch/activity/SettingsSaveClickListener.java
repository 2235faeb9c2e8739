/*
 * Applies the edit dialog's state to the item's timer when its save button is pressed. The three
 * radio buttons set continue-after-end, auto-restart and start-next, the text field sets the name,
 * and the timer is saved to the fragment's database. A new name is then put at the front of the
 * stored comma-separated list of custom names. The item's label and icon are refreshed before the
 * dialog closes.
 */
package com.veltavo.stopwatch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;

import com.veltavo.stopwatch.TimerState;

import java.util.Arrays;

// saves the timer's options and name from the edit dialog
final class SettingsSaveClickListener implements View.OnClickListener {
	final BaseTimerListFragment fragment;
  final TimerView item;
  final RadioButton firstRadio;
  final RadioButton secondRadio;
  final RadioButton thirdRadio;
  final AutoCompleteTextView nameInput;
  final String existingNames;
  final String[] extraNames;
  final Dialog dialog;
  
  SettingsSaveClickListener(
     GroupListFragment groupFragment,
     TimerView timerView,
     RadioButton firstButton,
     RadioButton secondButton,
     RadioButton thirdButton,
     AutoCompleteTextView nameField,
     String names,
     String[] customNameList,
     Dialog editDialog
  ) {
    fragment = groupFragment;
    item = timerView;
    firstRadio = firstButton;
    secondRadio = secondButton;
    thirdRadio = thirdButton;
    nameInput = nameField;
    existingNames = names;
    extraNames = customNameList;
    dialog = editDialog;
  }
	
  @Override
  public final void onClick(View view) {
    TimerView item1 = item;
    boolean continueAfterEnd = firstRadio.isChecked();
    TimerState t = item1.timer;
    t.setContinueAfterEnd(continueAfterEnd);
    t.setAutoRestart(secondRadio.isChecked());
    t.setStartNext(thirdRadio.isChecked());
    
    String editName = nameInput.getEditableText().toString();
    t.setName(editName);
    
    t = item1.timer;
    BaseTimerListFragment listFragment = fragment;
    t.save(listFragment.timerDatabase);
    
    String customNames = editName;
    // A name already in the list leaves the stored preference unchanged, so reusing a name adds no
    // duplicate.
    if (!Arrays.asList(extraNames).contains(editName)) {
      
      // The counter is checked after each append, so the loop stops once the name with i equal to
      // 21 is added. At most 22 older names follow the new one, for 23 entries in all.
      int i = 0;
      for (String name : extraNames) {
        customNames = customNames + "," + name;
        if (i > 20) {
          break;
        }
        i++;
      }
      
      SharedPreferences sp = listFragment.getActivity().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString("customNames", customNames);
      editor.commit();
    }
    
    // Runs after the save so the label and icon show the values just set.
    item.updateNameLabel();
    item.updateIcon();
    dialog.dismiss();
  }
}
