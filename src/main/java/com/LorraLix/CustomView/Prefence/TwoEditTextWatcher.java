package com.LorraLix.CustomView.Prefence;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Watches the edit texts of the preference and enables or disables the OK
 * button depending on their contents.
 */
final class TwoEditTextWatcher implements TextWatcher {
  /**
   * Must be set before the watcher is attached, because afterTextChanged dereferences it without a
   * check.
   */
  AbstractTwoEditTextPreference preference;

    @Override
    public final void afterTextChanged(Editable s) {
      boolean enabled = true;
      for (int i = 0; i < 2; ++i) {
        if (preference.editTexts[i] == null) {
          continue;
        }
        // Every edit copies each bound field into texts, so texts mirrors the fields on screen.
        preference.texts[i] = preference.editTexts[i].getText().toString();
        if ((preference.required[i])
            && (preference.texts[i] == null || preference.texts[i].length() <= 0)) {
          // an empty field flagged as required disables the button
          enabled = false;
        }
      }
      final Dialog dialog = preference.getDialog();
      // With no AlertDialog shown (getDialog gives null), texts are still updated but no button
      // changes.
      if (!(dialog instanceof AlertDialog)) {
        return;
      }
      
      final Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
      if (button != null) {
        button.setEnabled(enabled);
      }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
