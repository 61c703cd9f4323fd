package com.homework.demo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the style and the precision, kept in the APP_PACKAGE preferences that
 * MainActivity1 reads.
 */
public class SettingsActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getPreferenceManager().setSharedPreferencesName(MainActivity1.APP_PACKAGE);
    addPreferencesFromResource(R.xml.preferences);
  }
}
