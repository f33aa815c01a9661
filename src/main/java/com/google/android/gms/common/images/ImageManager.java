/*
 * Declares a final class that holds only fields, two of them static and so shared by every
 * instance.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.ij;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
   /**
    * Created once when the class loads and never reassigned, since it is static and final.
    */
   static final Object a = new Object();
   static HashSet b = new HashSet();
   Map h;
   Map i;
   ij g;
   ExecutorService e;
   b_2 f;
   Context c;
   Handler d;
}
