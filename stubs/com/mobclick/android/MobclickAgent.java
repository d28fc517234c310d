// Stand-in for the analytics agent, which no registry serves: it sends nothing and only logs
// each call, so the resume/pause pairing can be seen.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
  private static final String TAG = "MobclickAgent";

  public static void onResume(Context context) {
    Log.i(TAG, "onResume " + context.getClass().getName());
  }

  public static void onPause(Context context) {
    Log.i(TAG, "onPause " + context.getClass().getName());
  }
}
