package com.LorraLix.CustomView.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.LorraLix.Common2.Library.browser.SingleInstanceHelper;

/**
 * Activity that hands itself over to {@link SingleInstanceHelper} when created
 * and then finishes at once.
 */
public abstract class AbstractSingleInstanceActivity extends Activity {
  
  /**
   * Subclasses need no code of their own, because creation hands the activity to the helper and
   * then ends it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    SingleInstanceHelper.enforce(this);
    
    // Finishing inside onCreate means this activity never stays on screen.
    finish();
  }
}
