// Stand-in for the ad SDK's AdView, which no registry serves and the ad service is not rebuilt:
// a plain grey view of the banner's size that serves no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
  private final AdSize adSize;

  public AdView(Activity activity, AdSize adSize, String publisherId) {
    super(activity);
    this.adSize = adSize;
    setBackgroundColor(0xFF808080);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
  }

  /** Serves no ad: the banner stays empty. */
  public void loadAd(AdRequest request) {
  }
}
