package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Mobile Ads AdView, which no registry here serves: a plain view that reaches no
 * ad service. Every request is answered as a service with no ad for this device would, through
 * the listener's onAdFailedToLoad.
 */
public class AdView extends View {

  private static final int ERROR_CODE_NO_FILL = 3;

  private AdListener adListener;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest adRequest) {
    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
  }
}
