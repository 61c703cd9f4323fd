/*
 * Tests voice input. speak registers an activity answering ACTION_RECOGNIZE_SPEECH, clicks Speak,
 * checks the started intent and returns a result list, after which the table is read through
 * MainActivity1Test's rows. heard parses result lists directly with VoiceDivisionResult; with no
 * recognizer registered, Speak shows a dialog.
 */
package com.homework.demo;

import static com.homework.demo.MainActivity1Test.launch;
import static com.homework.demo.MainActivity1Test.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

  /** Speaks through the Speak button, the given recognizer standing in for the device's. */
  private static MainActivity1 speak(String... results) {
    MainActivity1 activity = launch().get();
    ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
    // Registering the component and its intent filter lets the recognizer intent resolve; without
    // them the dialog branch runs instead.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(recognizer);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(recognizer,
        new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    activity.speakButton.performClick();
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
    Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
        new ArrayList<>(Arrays.asList(results)));
    // receiveResult sends RESULT_OK and the results back for the intent that was started, as the
    // recognizer would.
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    return activity;
  }

  private static List<String> heard(String... results) {
    VoiceDivisionResult result = new VoiceDivisionResult(Arrays.asList(results));
    return Arrays.asList(result.getDivisible(), result.getDivisor());
  }

  @Test
  public void speakStartsTheRecognizerAndItsResultsAreDivided() {
    // "12" divided by "4" leaves no remainder, so the table ends with a 0 row.
    assertEquals(Arrays.asList("  ", " _12:4=3", "  12", "   0", "  "), rows(speak("12 \u00f7 4")));
  }

  @Test
  public void withoutARecognizerADialogSaysSo() {
    MainActivity1 activity = launch().get();
    activity.speakButton.performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Voice recognizer not present",
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
  }

  @Test
  public void theResultsAreReadAsADivision() {
    // With "1 / 2" and "12" over the division sign, the second result is used.
    assertEquals(Arrays.asList("12", "4"), heard("1 / 2", "12 \u00f7 4"));
    // Digit groups before the last are joined, so "2000 500 divided by 5" gives 2500 and 5, and
    // "12x3y4" gives 123 and 4.
    assertEquals(Arrays.asList("2500", "5"), heard("2000 500 divided by 5"));
    assertEquals(Arrays.asList("123", "4"), heard("12x3y4"));
    // Of "120x4" and "120x40", the divisor taken is 40.
    assertEquals(Arrays.asList("120", "40"), heard("120x4", "120x40"));
  }

  @Test
  public void speechWithNothingToDivideLeavesTheTable() {
    // A result with no digits adds no rows.
    assertEquals(0, rows(speak("hello there")).size());
  }
}
