package com.LorraLix.CustomView.Prefence;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.LorraLix.Common2.Library.logging.LogcatHelper;
import com.LorraLix.CustomView.resource.StyleableIds;

/**
 * Dialog preference with two edit texts. The OK button is enabled or disabled
 * depending on the texts entered.
 */
public abstract class AbstractTwoEditTextPreference extends DialogPreference {

  private Context context = null;
  
    private String[] hints = null;
    private String[] titles = null;
    boolean[] required = null;
    /**
     * Entries stay null until views are bound, and the watcher and restore code skip null entries.
     */
    EditText[] editTexts = null;
    /**
     * Slot 0 holds the first field's current value and slot 1 the second's.
     */
    String[] texts = null;
    TwoEditTextWatcher watcher = null;

    /**
     * Creates a new preference for two strings.
     * @param context <i>Android context</i>
     * @param attr XML parameters
     */
    public AbstractTwoEditTextPreference(Context context, AttributeSet attr) {
      this(context, attr, android.R.attr.editTextPreferenceStyle);
    }

    /**
     * Creates a new preference for two strings.
     * @param context <i>Android context</i>
     * @param attr XML parameters
     * @param defStyle style
     */
    public AbstractTwoEditTextPreference(Context context, AttributeSet attr, int defStyle) {
      super(context, attr, defStyle);
      LogcatHelper.debug(this, "TwoEditTextPreference");
      hints = new String[2];
      titles = new String[2];
      required = new boolean[2];
      editTexts = new EditText[2];
      texts = new String[2];
      watcher = new TwoEditTextWatcher();
      watcher.preference = this;
      
      // New Java arrays already hold null and false, so this loop only spells out the empty
      // starting state.
      for (int i = 0; i <  2; ++i) {
        hints[i] = null;
        titles[i] = null;
        required[i] = false;
        editTexts[i] = null;
        texts[i] = null;
      }
      
      this.context = context;
      // Not persisted, so onSaveInstanceState builds a SavedState unless a subclass turns
      // persistence back on.
      setPersistent(false);
      // getLayoutId runs before subclass constructors finish, so it must not rely on subclass
      // fields.
      setDialogLayoutResource(getLayoutId());
      // Attributes are read only after the arrays exist, because readAttributes writes into them.
      readAttributes(context, attr);
    }
    
    /**
     * Reads preference specific XML attributes and applies them.
     * @param context application context
     * @param attr XML parameters
     */
    private void readAttributes(Context context, AttributeSet attr) {
      if (attr != null) {
        TypedArray attributes = context.obtainStyledAttributes(attr,
          StyleableIds.twoEditTextPreference);

        // Only attributes present in the XML are visited, and unset ones keep the null or false
        // defaults above.
        final int count = attributes.getIndexCount();
        for (int idx = 0; idx < count; ++idx) {
          final int index = attributes.getIndex(idx);
          // Indices 0 to 2 configure the first field (hint, title, required) and 3 to 5 the
          // second, following the styleable array order.
          switch (index) {
            case 0:
              hints[0] = attributes.getString(index);
              break;
              
            case 1:
              titles[0] = attributes.getString(index);
              break;
              
            case 2:
              required[0] = attributes.getBoolean(index, required[0]);
              break;
              
            case 3:
              hints[1] = attributes.getString(index);
              break;
              
            case 4:
              titles[1] = attributes.getString(index);
              break;

            case 5:
              required[1] = attributes.getBoolean(index, required[1]);
              break;
          }
        }
        
        // The TypedArray must not be read after recycling.
        attributes.recycle();
      }
    }
    
    protected abstract int getLayoutId();
    
    /**
     * Binds field i (0 or 1) of the subclass's dialog layout: its title and hint come from the
     * attributes, the edit text shows the current text, and the watcher copies each edit back.
     */
    protected final void setEditText(int i, TextView title, EditText editText) {
      title.setText(titles[i]);
      editText.setHint(hints[i]);
      editText.setText(texts[i]);
      editText.addTextChangedListener(watcher);
      editTexts[i] = editText;
    }
    
    @Override
    protected void showDialog(Bundle state) {
      super.showDialog(state);
      // The OK button exists only once the dialog is shown, so the bound fields are checked here.
      watcher.afterTextChanged(null);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
      // The default is read as a string, though onSetInitialValue does nothing with it.
      LogcatHelper.debug(this, "onGetDefaultValue: index=" + index);
      return attributes.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
      LogcatHelper.debug(this, "onRestoreInstanceState");
      // An exact class match rather than instanceof, so any other state type goes to the
      // superclass as it is.
      if ((state == null) || (!state.getClass().equals(SavedState.class))) {
        // not a state saved by this preference
        super.onRestoreInstanceState(state);
        return;
      }

      SavedState savedState = (SavedState) state;
      // The parent state is restored first, whatever the values hold.
      super.onRestoreInstanceState(savedState.getSuperState());

      // A state saved without values leaves the current texts untouched.
      if (savedState.values == null) {
        return;
      }
      
      for (int i = 0; i < 2; ++i) {
        String value = savedState.values[i];
        
        if ((i < 0) || (i >= texts.length)) {
          continue;
        }
        
        // Comparing before and after each assignment notifies dependents only when their disabled
        // state actually flips.
        boolean wasDisabled = shouldDisableDependents();

        texts[i] = value;
      
        // The field may not be bound, but the value is still kept in texts.
        if (editTexts[i] != null) {
          editTexts[i].setText(value);
        }

        boolean isDisabled = shouldDisableDependents();

        if (isDisabled != wasDisabled) {
          notifyDependencyChange(isDisabled);
        }
      }
    }
    @Override
    protected Parcelable onSaveInstanceState() {
      final Parcelable superState = super.onSaveInstanceState();
      LogcatHelper.debug(this, "onSaveInstanceState");
      // A persistent preference keeps its value in storage, so no extra state is written.
      if (isPersistent()) {
        return superState;
      }

      final SavedState savedState = new SavedState(superState);
      savedState.values = new String[2];
      
      // A fresh array is filled so that later changes to texts do not alter the saved state.
      for (int i = 0; i < 2; ++i) {
        savedState.values[i] = texts[i];
      }
        
      return savedState;
    }
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
      // Nothing is loaded, since the value is not persisted and the default is ignored.
      LogcatHelper.debug(this, "onSetInitialValue: restoreValue=" + restore);
    }

    @Override
    public boolean shouldDisableDependents() {
      LogcatHelper.debug(this, "shouldDisableDependents: ");
      for (int i = 0; i < 2; ++i) {
        if ((required[i]) && (texts[i] == null || texts[i].length() <= 0)) {
          return true;
        }
      }
      
      return super.shouldDisableDependents();
    }

    /**
     * Instance state holding the texts of both edit fields.
     */
    static class SavedState extends BaseSavedState {
      /**
       * Parcelable requires this static CREATOR, which rebuilds states through the Parcel
       * constructor.
       */
      public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        
        String[] values = null;

        public SavedState(Parcel source) {
          super(source);
          // Reads the array that writeToParcel writes after the parent state.
          this.values = source.createStringArray();
        }

        public SavedState(Parcelable parcel) {
          super(parcel);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
          super.writeToParcel(dest, flags);
          if (this.values != null) {
            dest.writeStringArray(this.values);
          }
        }
    }

}
