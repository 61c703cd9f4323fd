/*
 * Checks that the style and precision preferences reach MainActivity1. One test goes through the
 * options menu and SettingsActivity's list dialogs; another writes the precision straight into the
 * shared preferences named APP_PACKAGE, which both activities use; the rest call
 * calculateDataObjects and areValidLong directly for each style and precision. It reuses
 * MainActivity1Test's helpers for launching, dividing, typing and reading the table.
 */
package com.homework.demo;

import static com.homework.demo.MainActivity1Test.divide;
import static com.homework.demo.MainActivity1Test.drawableOf;
import static com.homework.demo.MainActivity1Test.launch;
import static com.homework.demo.MainActivity1Test.rows;
import static com.homework.demo.MainActivity1Test.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /** Clicks the settings screen's entry at position, then the item of the dialog that opens. */
  private static AlertDialog choose(PreferenceActivity settings, int position, int item) {
    ListView list = settings.getListView();
    // Clicking a preference row opens its dialog; the main looper is then idled so the dialog
    // exists before getLatestAlertDialog fetches it.
    list.performItemClick(null, position, position);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Picks the dialog entry at index item, so (0, 2) chooses the third entry of the first
    // preference.
    dialog.getListView().performItemClick(null, item, item);
    return dialog;
  }

  private static void setPrecision(MainActivity1 activity, String precision) {
    // commit() writes before returning, and the following lines expect the button and errors to
    // change at once, with no looper idle.
    activity.getSharedPreferences(MainActivity1.APP_PACKAGE, 0).edit()
        .putString(MainActivity1.PRECISION_PROP, precision).commit();
  }

  @Test
  public void theStyleAndPrecisionChosenInSettingsShapeTheNextDivision() {
    MainActivity1 activity = launch().get();
    shadowOf(activity).clickMenuItem(0);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The first preference's choice is confirmed with the positive button, while the second takes
    // effect on the item click alone.
    choose(settings, 0, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    choose(settings, 1, 2);
    // Idling lets the pending dialog and preference work finish before the settings screen is
    // closed.
    shadowOf(Looper.getMainLooper()).idle();
    settings.finish();

    divide(activity, "1", "4");
    // 1÷4 now uses the bracket layout: the dividend is shown as 100 and the quotient as 025.
    assertEquals(Arrays.asList("  ", "    025", "  4)100"), rows(activity).subList(0, 3));
    // Cell 4 is the first digit of 025 and of 100; its decimal backgrounds make them read 0.25 and
    // 1.00.
    assertEquals(R.drawable.border_underscore_decimal, drawableOf(activity, 1, 4));
    assertEquals(R.drawable.decimal, drawableOf(activity, 2, 4));
  }

  @Test
  public void eachStyleLaysOutItsRows() {
    MainActivity1 activity = launch().get();
    List<DataObject> bar = activity.calculateDataObjects("13", "4", MainActivity1.STYLE2, "R");
    // STYLE2 puts the divisor in the first row's tile beside the dividend, with an underscored
    // tile.
    assertEquals("_13 ", bar.get(0).getStringValue());
    assertEquals("| 4 ", bar.get(0).getTileString());
    assertTrue(bar.get(0).isTileUnderScore());
    assertEquals(" | 3   R 1", bar.get(1).getTileString());

    List<DataObject> over = activity.calculateDataObjects("13", "4", MainActivity1.STYLE3, "R");
    // STYLE3 builds the quotient row above the bracket row "4)13", with the remainder in its tile.
    assertEquals("0  3", over.get(0).getStringValue());
    assertEquals("  R 1", over.get(0).getTileString());
    assertTrue(over.get(0).isUdercoredChar(1));
    assertEquals("4)13", over.get(1).getStringValue());
    assertEquals("0012", over.get(2).getStringValue());
    // The product 12 is stored as "0012", but getCharAt shows the zero at index 1 as a blank.
    assertEquals(' ', over.get(2).getCharAt(1));
    assertEquals('1', over.get(2).getCharAt(2));
  }

  @Test
  public void trailingZerosAreTrimmedAndTheRMarkerShowsOnlyAtR() {
    MainActivity1 activity = launch().get();
    DataObject line = activity.calculateDataObjects("10", "4", MainActivity1.STYLE1, MainActivity1.precision2).get(0);
    // The same characters as 100÷4 at default precision; only the decimal marks at indexes 2 and 7
    // set this one apart.
    assertEquals("_100:4=25", line.getStringValue());
    assertTrue(line.hasDecimalPointAt(2));
    assertTrue(line.hasDecimalPointAt(7));

    assertTrue(activity.calculateDataObjects("13", "4", MainActivity1.STYLE1, "R").get(0).getStringValue().contains("R"));
    // With ".1" no row holds an R, while with "R" the first row does.
    for (DataObject row : activity.calculateDataObjects("13", "4", MainActivity1.STYLE1, ".1")) {
      assertFalse(row.getStringValue().contains("R"));
    }
  }

  @Test
  public void thePrecisionMovesTheLimitAndItsChangeChecksTheFieldsAgain() {
    MainActivity1 activity = launch().get();
    activity.factor2Text.requestFocus();
    activity.factor1Text.setText("1");
    type(activity, "50");
    // At default precision a dividend of 1 refuses a divisor of 50.
    assertFalse(activity.calculateButton.isEnabled());
    setPrecision(activity, ".01");
    assertTrue(activity.calculateButton.isEnabled());
    // Under ".01" 1 accepts 50 but not 500, as if it counted as 100.
    assertTrue(activity.areValidLong("1", "50"));
    assertFalse(activity.areValidLong("1", "500"));
    setPrecision(activity, "R");
    assertFalse(activity.calculateButton.isEnabled());
    assertEquals("Divisor too big", activity.factor2Text.getError().toString());
    setPrecision(activity, ".00001");
    activity.factor1Text.requestFocus();
    // 10^14 moved five decimal places is 10^19, above Long.MAX_VALUE, and the field reports it as
    // too long.
    activity.factor1Text.setText("100000000000000");
    assertFalse(activity.calculateButton.isEnabled());
    assertEquals("Too long number.", activity.factor1Text.getError().toString());
  }
}
