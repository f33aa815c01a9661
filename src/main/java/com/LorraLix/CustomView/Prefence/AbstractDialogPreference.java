/*
 * Base for dialog preferences whose dialog layout id comes from the subclass; nothing is
 * persisted, and the constructing context is kept for subclasses.
 */
package com.LorraLix.CustomView.Prefence;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.LorraLix.Common2.Library.logging.LogcatHelper;

public abstract class AbstractDialogPreference extends DialogPreference {

  protected Context context = null;
  
  public AbstractDialogPreference(Context context, AttributeSet attr) {
    this(context, attr, android.R.attr.dialogPreferenceStyle);
  }

  public AbstractDialogPreference(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    LogcatHelper.debug(this, "TwoEditTextPreference");
    this.context = context;
    setPersistent(false);
    setDialogLayoutResource(getLayoutId());
  }
  
  /**
   * Called from the constructor before subclass fields are initialized, so implementations must
   * not rely on their own instance fields.
   */
  protected abstract int getLayoutId();
}
