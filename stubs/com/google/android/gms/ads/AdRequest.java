package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads AdRequest: a request with nothing in it, made by its Builder.
 */
public class AdRequest {

  public static class Builder {

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
