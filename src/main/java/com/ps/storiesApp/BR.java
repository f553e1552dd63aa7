/*
 * Integer ids for bindable properties; _all is 0 and the named properties follow from 1.
 */
package com.ps.storiesApp;

public class BR {
  public static final int _all = 0;

  public static final int category = 1;

  public static final int nativeAd = 2;
}
