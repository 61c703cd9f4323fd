/*
 * Drives MainActivity1 under Robolectric and checks its start screen, its own keyboard, the field
 * checks, the result table, the ad slot and focus handling, all through the views the activity
 * exposes. The static helpers launch the activity from the launcher intent, read the table back as
 * text and background resource ids, fill both fields and click Calculate, and press MyKeyboard's
 * digit keys. SettingsTest and VoiceTest import these helpers, so a change to their behaviour
 * reaches those tests too. Each test builds its own activity through launch.
 */
package com.homework.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric supplies the Android framework inside the JVM, so views, resources and shadows work
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

  /** Starts MainActivity1 from the manifest's launcher entry, as the launcher does. */
  static ActivityController<MainActivity1> launch() {
    // The intent comes from the package manager's launcher lookup, so it names whatever the
    // manifest marks as launcher; the first test checks that this is MainActivity1.
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(MainActivity1.APP_PACKAGE);
    // setup() runs the activity through create, start, resume and visible, so the returned
    // activity has attached views that accept focus and clicks.
    return Robolectric.buildActivity(MainActivity1.class, intent).setup();
  }

  /** The table's rows as text, one character a cell. */
  static List<String> rows(MainActivity1 activity) {
    TableLayout table = activity.findViewById(R.id.tableResult);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < table.getChildCount(); i++) {
      // Every child of the table is cast to TableRow; any other child type would throw here.
      TableRow row = (TableRow) table.getChildAt(i);
      StringBuilder text = new StringBuilder();
      for (int j = 0; j < row.getChildCount(); j++) {
        // Cells are joined with no separator, so each index in a row string is one cell: "
        // _100:4=25" stands for ten cells.
        text.append(((TextView) row.getChildAt(j)).getText());
      }
      rows.add(text.toString());
    }
    return rows;
  }

  /** The resource a cell's background was made from, 0 for none. */
  static int drawableOf(MainActivity1 activity, int row, int cell) {
    TableLayout table = activity.findViewById(R.id.tableResult);
    View view = ((TableRow) table.getChildAt(row)).getChildAt(cell);
    // Robolectric's drawable shadow keeps the resource id a drawable was inflated from, so tests
    // compare it with R.drawable ids; a missing background maps to 0, which no resource id equals.
    return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
  }

  static void divide(MainActivity1 activity, String dividend, String divisor) {
    // The text is set directly, bypassing MyKeyboard, so only the fields' text handling and
    // Calculate's click listener take part.
    activity.factor1Text.setText(dividend);
    activity.factor2Text.setText(divisor);
    activity.calculateButton.performClick();
  }

  /** Types through MyKeyboard's digit keys, which stand in the order 1 to 9, then 0. */
  static void type(MainActivity1 activity, String digits) {
    MyKeyboard keyboard = activity.findViewById(R.id.keyboard);
    for (char digit : digits.toCharArray()) {
      // Maps '1'..'9' to children 0..8 and '0' to child 9, so "120" clicks children 0, 1 and 9;
      // only digits are allowed, since anything else yields a wrong or missing child.
      keyboard.getChildAt(digit == '0' ? 9 : digit - '1').performClick();
    }
  }

  @Test
  public void startsFromTheLauncherWithItsScreen() {
    MainActivity1 activity = launch().get();
    assertEquals(MainActivity1.class.getName(), activity.getIntent().getComponent().getClassName());
    assertFalse(activity.calculateButton.isEnabled());
    assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
    assertEquals(View.VISIBLE, activity.speakButton.getVisibility());
    // The keyboard is collapsed by a height of 0 rather than by visibility, so the test reads its
    // layout params.
    assertEquals(0, activity.findViewById(R.id.keyboard).getLayoutParams().height);
    assertSame(activity.findViewById(R.id.scrollView), activity.findViewById(R.id.tableResult).getParent());
    assertEquals(0, ((TableLayout) activity.findViewById(R.id.tableResult)).getChildCount());
  }

  @Test
  public void myKeyboardTypesIntoTheFocusedFieldAndTheSoftKeyboardStaysClosed() {
    MainActivity1 activity = launch().get();
    MyKeyboard keyboard = activity.findViewById(R.id.keyboard);
    activity.factor1Text.requestFocus();
    // Focusing a field opens the keyboard to WRAP_CONTENT.
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, keyboard.getLayoutParams().height);
    type(activity, "120");
    // Moving focus switches which field the keys type into: delete then removes the 4 of "34", and
    // "120" stays untouched.
    activity.factor2Text.requestFocus();
    type(activity, "34");
    keyboard.findViewById(R.id.delete).performClick();
    assertEquals("120", activity.factor1Text.getText().toString());
    assertEquals("3", activity.factor2Text.getText().toString());
    InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
    // The keys type without the system soft keyboard ever being shown.
    assertFalse(shadowOf(imm).isSoftInputVisible());
  }

  @Test
  public void calculateIsEnabledOnlyForAValidPairAndTheFocusedFieldShowsWhy() {
    MainActivity1 activity = launch().get();
    activity.factor1Text.requestFocus();
    type(activity, "1");
    activity.factor2Text.requestFocus();
    type(activity, "12");
    assertFalse(activity.calculateButton.isEnabled());
    // With 1 as dividend, a divisor of 12 is refused and the reason is set on the focused divisor
    // field.
    assertEquals("Divisor too big", activity.factor2Text.getError().toString());
    activity.factor1Text.requestFocus();
    type(activity, "0");
    assertEquals("Divisable too small", activity.factor1Text.getError().toString());
    // After typing 0 the pair is 10 and 12; the error moves to the now focused dividend and the
    // divisor's is cleared.
    assertNull(activity.factor2Text.getError());
    type(activity, "0");
    assertTrue(activity.calculateButton.isEnabled());
    assertNull(activity.factor1Text.getError());
    // Twenty more nines make a 23-digit dividend, more digits than Long.MAX_VALUE has.
    type(activity, "99999999999999999999");
    assertEquals("Too long number.", activity.factor1Text.getError().toString());
  }

  @Test
  public void calculateAppendsTheStepsEmptiesTheFieldsAndShowsClear() {
    MainActivity1 activity = launch().get();
    activity.factor1Text.requestFocus();
    divide(activity, "100", "4");
    // 100÷4 at default settings: a blank row on each side, the header, then each product under its
    // partial dividend: 10 less 8 leaves 2, bring down 0 for 20, 20 less 20 leaves 0.
    assertEquals(Arrays.asList("  ", " _100:4=25", "   8 ", "  _20", "   20", "    0", "  "), rows(activity));
    // (2,3) is the 8 and (4,4) the last digit of the second 20, the two subtracted products.
    assertEquals(R.drawable.border, drawableOf(activity, 2, 3));
    assertEquals(R.drawable.border, drawableOf(activity, 4, 4));
    assertEquals("", activity.factor1Text.getText().toString());
    assertEquals("", activity.factor2Text.getText().toString());
    assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
    assertEquals(0, activity.findViewById(R.id.keyboard).getLayoutParams().height);
    assertFalse(activity.factor1Text.hasFocus());
  }

  @Test
  public void clearEmptiesTheTableAndHidesItself() {
    MainActivity1 activity = launch().get();
    divide(activity, "100", "4");
    activity.clearButton.performClick();
    assertEquals(0, rows(activity).size());
    assertEquals(View.INVISIBLE, activity.clearButton.getVisibility());
    divide(activity, "12", "3");
    // After Clear the next division starts again with the blank top row instead of following old
    // rows.
    assertEquals("  ", rows(activity).get(0));
  }

  @Test
  public void aFailedAdLoadCollapsesTheSlot() {
    // AdView.loadAd reports failure to its listener synchronously, so any load made during setup
    // has already run onAdFailedToLoad when launch returns.
    MainActivity1 activity = launch().get();
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams();
    // The layout's params align the slot to the top; onAdFailedToLoad puts bare 0 by 0 params in.
    assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    assertEquals(0, params.height);
    assertEquals(0, params.width);
  }

  @Test
  public void leavingTheScreenTakesTheFocusOffTheFields() {
    ActivityController<MainActivity1> controller = launch();
    MainActivity1 activity = controller.get();
    activity.factor2Text.requestFocus();
    // Pausing then stopping moves focus off the field onto the top layout.
    controller.pause().stop();
    assertFalse(activity.factor2Text.hasFocus());
    assertTrue(activity.findViewById(R.id.top_layout).hasFocus());
  }

  @Test
  public void theRemainderRowEndsInARedR() {
    MainActivity1 activity = launch().get();
    divide(activity, "13", "4");
    List<String> rows = rows(activity);
    // 13÷4 at default precision gives quotient 3 with remainder 1, shown as "R 1" after the
    // quotient.
    assertEquals(" _13:4=3  R 1", rows.get(1));
    assertEquals("   1  R", rows.get(3));
    TableLayout table = activity.findViewById(R.id.tableResult);
    // Cell 6 of row 3 is the R of "   1  R", after the final remainder 1.
    TextView r = (TextView) ((TableRow) table.getChildAt(3)).getChildAt(6);
    assertEquals(Color.RED, r.getCurrentTextColor());
  }

  @Test
  public void dataObjectIndexesBoundWhatShowsAndIsUnderscored() {
    DataObject data = new DataObject("45");
    data.setEndIndex(1);
    data.setUnderScore(true);
    // "45" becomes "045" and then "0450"; the shown range follows the digits, so the added zeros
    // read as spaces through getCharAt while staying in the string value.
    data.prependZero();
    data.appendZeros(1);
    assertEquals("0450", data.getStringValue());
    assertEquals(' ', data.getCharAt(0));
    assertEquals('5', data.getCharAt(2));
    assertEquals(' ', data.getCharAt(3));
    assertFalse(data.isUdercoredChar(3));
    assertTrue(data.isUdercoredChar(1));
    // Inserting '_' before the shown part shifts it by one, so '5' moves from index 2 to 3.
    data.insertSimbolBeforeDesplayable('_');
    assertEquals("0_450", data.getStringValue());
    assertEquals('5', data.getCharAt(3));
  }
}
