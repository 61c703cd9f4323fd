/*
 * Runs a long-division screen in which two fields, fed by an in-app keyboard or by speech, supply
 * a dividend and a divisor; these are checked against the saved precision and then laid out as a
 * worked division, one character per table cell, in one of three styles. Each edit of either
 * field, and each preference change, re-runs areValidLong and getValidationMessage to enable the
 * calculate button and mark the focused field. A calculation reads style and precision from one
 * preferences file, scales and trims the numbers, builds header rows for the style, then builds
 * step rows recursively, and displayDataObject renders them. Rendered rows are also kept in
 * tableList, whose emptiness decides whether a blank lead row is added, and the clear button
 * empties both the list and the table.
 */
package com.homework.demo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity1 extends AppCompatActivity {

  /**
   * Also the name of the preferences file: style and precision are read from it on every use, and
   * the change listener is registered on the same file.
   */
  public static final String APP_PACKAGE = "com.homework.demo";
  public static final String STYLE_PROP = "com.homework.demo_style_prop";
  public static final String PRECISION_PROP = "com.homework.demo_precision_prop";
  /**
   * The stored style is compared against these three exact strings in calculateDataObjects; a
   * stored value matching none of them yields only the trailing blank row.
   */
  public static final String STYLE1 = "12:3";
  public static final String STYLE2 = "12|3";
  public static final String STYLE3 = "3)12";

  /**
   * Each precision string's length minus one is the decimal count used throughout: "R" gives 0,
   * which means remainder form, and ".00001" gives 5.
   */
  public static final String precision0 = "R"; //"R" - remainder
  public static final String precision1 = ".1";
  public static final String precision2 = ".01";
  public static final String precision3 = ".001";
  public static final String precision4 = ".0001";
  public static final String precision5 = ".00001";

  /**
   * Matched in onActivityResult to pick out the speech recognizer's reply.
   */
  public static final int VOICE_RECOGNITION_REQUEST_CODE = 50215;


  /**
   * Holds every row object appended to the result table, in display order; size 0 means the table
   * is empty, so the next calculation starts with a blank row.
   */
  List<DataObject> tableList = new ArrayList<>();

  Button clearButton;

  Button calculateButton;

  /**
   * Kept in a field because SharedPreferences holds registered listeners only weakly, so a local
   * variable could be collected and stop receiving changes.
   */
  SharedPreferences.OnSharedPreferenceChangeListener spChanged;

  EditText factor1Text, factor2Text;

  TextView resultView;

  public Button speakButton;
  /**
   * Wall-clock time in milliseconds of the last ad request sent; it is 0 until the first one, so
   * the first call is never throttled.
   */
  private long lastTimeToLoadAds = 0L;

  private List<DataObject> getDataList() {
    return tableList;
  }

  /**
   * Sends a request at most once per 15 seconds, and only while the ad view has height 0, which
   * the listener sets after a failed load. Example: a request at time t blocks later calls until t
   * plus 15000 ms, and the timestamp moves only when a request is actually sent.
   */
  private void loadAds() {
    AdView mAdView = findViewById(R.id.adView);
    if (System.currentTimeMillis() - (15 * 1000L) > lastTimeToLoadAds) {
      if (mAdView.getLayoutParams().height == 0) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        lastTimeToLoadAds = System.currentTimeMillis();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main1);

    final AdView mAdView = findViewById(R.id.adView);

    // Resizes the ad view by outcome: a loaded or opened ad gets full width and its own height,
    // while a failed one is collapsed to 0 by 0 so it takes no space and loadAds may retry.
    mAdView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(params);
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        mAdView.setLayoutParams(params);
      }

      @Override
      public void onAdOpened() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(params);
      }

      @Override
      public void onAdClosed() {

      }

      @Override
      public void onAdLeftApplication() {

      }
    });
    loadAds();

    calculateButton = findViewById(R.id.calculateButton);
    // Stays disabled until the text watcher finds a valid pair.
    calculateButton.setEnabled(false);

    clearButton = findViewById(R.id.clearButton);
    // Hidden until the first result is shown.
    clearButton.setVisibility(View.INVISIBLE);

    factor1Text = findViewById(R.id.factor1Text);
    factor2Text = findViewById(R.id.factor2Text);
    // Suppresses the system keyboard so that only the in-app keyboard types into the fields.
    hideSoftInput(factor1Text);
    hideSoftInput(factor2Text);

    initSize(factor1Text, factor2Text);


    final MyKeyboard keyboard = findViewById(R.id.keyboard);

    // On gaining focus, the in-app keyboard is pointed at this field's input connection, so its
    // keys edit this field, and the keyboard is then expanded.
    factor1Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          InputConnection ic = factor1Text.onCreateInputConnection(new EditorInfo());
          keyboard.setInputConnection(ic);
          if (view.isFocused()) {
            showKeyboard();
          }
        }
      }
    });

    factor2Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          InputConnection ic = factor2Text.onCreateInputConnection(new EditorInfo());
          keyboard.setInputConnection(ic);
          if (view.isFocused()) {
            showKeyboard();
          }
        }
      }
    });

    // Re-runs the same check as the text watcher when any stored preference changes, because a new
    // precision changes the scaled comparison and can flip the result for unchanged text.
    spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {

      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String factor1 = factor1Text.getText().toString();
        String factor2 = factor2Text.getText().toString();
        boolean valid = areValidLong(factor1, factor2);
        calculateButton.setEnabled(valid);
        if (!valid) {
          // Precision length minus one gives the same decimal count that areValidLong uses.
          String message = getValidationMessage(factor1Text, factor2Text, getPrecision().length() - 1);
          if (message != null) {
            // Only the focused field shows the message, and the other field's error is cleared; if
            // neither field has focus, the existing errors are left as they were.
            if (factor1Text.hasFocus()) {
              factor1Text.setError(message);
              factor2Text.setError(null);
            } else if (factor2Text.hasFocus()) {
              factor2Text.setError(message);
              factor1Text.setError(null);
            }
          } else {
            factor1Text.setError(null);
            factor2Text.setError(null);
          }
        } else {
          factor1Text.setError(null);
          factor2Text.setError(null);
        }
      }
    };

    SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    sp.registerOnSharedPreferenceChangeListener(spChanged);

    // One watcher serves both fields and each check reads both, so an edit in either field
    // revalidates the pair.
    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        //DO NOTHING
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String factor1 = factor1Text.getText().toString();
        String factor2 = factor2Text.getText().toString();
        boolean valid = areValidLong(factor1, factor2);
        calculateButton.setEnabled(valid);
        if (!valid) {
          String message = getValidationMessage(factor1Text, factor2Text, getPrecision().length() - 1);
          if (message != null) {
            if (factor1Text.hasFocus()) {
              factor1Text.setError(message);
              factor2Text.setError(null);
            } else if (factor2Text.hasFocus()) {
              factor2Text.setError(message);
              factor1Text.setError(null);
            }
          } else {
            factor1Text.setError(null);
            factor2Text.setError(null);
          }
        } else {
          factor1Text.setError(null);
          factor2Text.setError(null);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        //DO NOTHING
      }
    };

    factor1Text.addTextChangedListener(textWatcher);
    factor2Text.addTextChangedListener(textWatcher);

    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The list is emptied before the table so the next calculation sees size 0 and adds its
        // blank lead row; the display call with an empty list appends nothing.
        getDataList().clear();
        displayDataObject(new ArrayList<DataObject>(), false);
        TableLayout table = findViewById(R.id.tableResult);
        table.removeAllViews();
        clearButton.setVisibility(View.INVISIBLE);
      }
    });

    calculateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (!view.isEnabled()) {
          return;
        }
        calculateAndDisplay();
      }

    });

    speakButton = findViewById(R.id.speakButton2);

    speakButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Voice input is offered only if some installed activity handles the speech recognition
        // intent; otherwise a dialog says no recognizer is present.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
          startVoiceRecognitionActivity();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this);
          AlertDialog alert = builder.create();
          alert.setTitle("Long Division");
          alert.setMessage("Voice recognizer not present");
          alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });

          alert.show();
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds a single menu entry; onOptionsItemSelected opens settings for any item, so adding
    // entries needs a check there.
    menu.add(R.string.settings);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    startActivity(new Intent(this, SettingsActivity.class));
    return true;
  }

  /**
   * Widens the fields on wider screens: above 440 dp they get 182 and 132 dp, above 355 dp they
   * get 155 and 105 dp, and at 355 dp or less the layout's widths are kept. Each dp value is
   * converted to pixels with the display metrics.
   */
  private void initSize(EditText factor1Text, final EditText factor2Text) {
    int sw = getResources().getConfiguration().screenWidthDp;
    if (sw > 440) {
      final ViewGroup.LayoutParams params2 = factor1Text.getLayoutParams();
      params2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, getResources().getDisplayMetrics());
      factor1Text.setLayoutParams(params2);
      final ViewGroup.LayoutParams params3 = factor2Text.getLayoutParams();
      params3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
      factor2Text.setLayoutParams(params3);
    } else if (sw > 355) {
      final ViewGroup.LayoutParams params2 = factor1Text.getLayoutParams();
      params2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
      factor1Text.setLayoutParams(params2);
      final ViewGroup.LayoutParams params3 = factor2Text.getLayoutParams();
      params3.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());
      factor2Text.setLayoutParams(params3);
    }
  }

  /**
   * Entry point for the calculate button; it does nothing unless the current field texts pass
   * validation.
   */
  public void calculateAndDisplay() {
    String f1 = factor1Text.getText().toString();
    String f2 = factor2Text.getText().toString();
    if (areValidLong(f1, f2)) {
      // The Long round trip normalizes the text, so "007" is passed on as "7"; the validity check
      // before it keeps the parsing from throwing.
      calculateAndDisplay(Long.valueOf(f1).toString(), Long.valueOf(f2).toString());
    }
  }

  private String getStyle() {
    SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    // Read anew on each calculation, so a change in settings applies to the next result; the
    // default comes from a string resource.
    return sp.getString(STYLE_PROP, getResources().getString(R.string.stile1));
  }

  public String getPrecision() {
    SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    return sp.getString(PRECISION_PROP, getResources().getString(R.string.precision0));
  }

  /**
   * Shared path for typed and spoken input; both strings must already have passed areValidLong.
   */
  private void calculateAndDisplay(String factor1, String factor2) {
    loadAds();
    String style = getStyle();
    String precision = getPrecision();
    // A blank row is put ahead of the first division after an empty table.
    if (getDataList().size() == 0) {
      List<DataObject> startList = new ArrayList<>();
      startList.add(new DataObject(" "));
      displayDataObject(startList, false);
    }
    List<DataObject> list = calculateDataObjects(factor1, factor2, style, precision);
    // The extra leading blank cell is requested only when the style equals the stile3 resource
    // string.
    displayDataObject(list, getResources().getString(R.string.stile3).equals(style));
    // Clearing the fields fires the text watcher, which disables the calculate button again.
    factor1Text.setText("");
    factor2Text.setText("");
    clearButton.setVisibility(View.VISIBLE);
    clearButton.bringToFront();
    final ScrollView layout = findViewById(R.id.scrollView);
    // Posted so that the scroll runs after the new rows are laid out; the scroll view clamps the
    // large offset to its bottom.
    layout.post(new Runnable() {
      public void run() {
        layout.scrollTo(0, 90000);
      }
    });

    hideKeyboard();
  }

  public void startVoiceRecognitionActivity() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    // Uses the free-form model with a prompt; the reply arrives in onActivityResult under the
    // request code above.
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Long division speech recognition");
    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Check which request we're responding to
    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
      // Make sure the request was successful
      if (resultCode == RESULT_OK) {
        // The list of results
        ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (list!=null) {
          VoiceDivisionResult vdr = null;
          try {
            vdr = new VoiceDivisionResult(list);
          } catch (Throwable th) {
            // unparsable speech input is ignored
          }
          if (vdr!=null) {
            // Recognized numbers go through the same validation as typed ones, using the current
            // precision, before any calculation.
            if (areValidLong(vdr.getDivisible(), vdr.getDivisor())) {
              calculateAndDisplay(vdr.getDivisible(), vdr.getDivisor());
            }
          }
        }
      }
    }
  }

  /**
   * Adds two rows to the result table: the raw text prefixed with result>>>, and its tokens, each
   * preceded by '!'.
   */
  private void displayVoiceResult(String inp) {
    TableLayout tableLayout = findViewById(R.id.tableResult);
    TableRow tr = new TableRow(this);
    TextView resultText = new TextView(this);
    resultText.setTextColor(getResources().getColor(R.color.myTextColourOrange));
    resultText.setText("result>>>" + inp);
    tr.addView(resultText);
    tableLayout.addView(tr);

    TableRow tr1 = new TableRow(this);
    TextView tokensText = new TextView(this);
    tokensText.setTextColor(getResources().getColor(R.color.myTextColourOrange));

    // Splits at runs of characters other than uppercase letters and digits, and between a letter
    // and a digit. Example: "12DIV3" gives 12, DIV and 3, shown as "!12!DIV!3"; "12 by 3" gives
    // "!12!3", because the lowercase word falls inside a separator run.
    String[] tokens = inp.split("[^A-Z0-9]+|(?<=[A-Z])(?=[0-9])|(?<=[0-9])(?=[A-Z])");
    String joined = "";
    for (String token : tokens) {
      joined += "!" + token;
    }
    tokensText.setText(joined);
    tr1.addView(tokensText);
    tableLayout.addView(tr1);
  }


  @Override
  public
  @NonNull
  String getLocalClassName() {
    return super.getLocalClassName();
  }

  /**
   * Appends the objects to tableList and renders each one as a table row: a blank cell, a second
   * blank when preffix is set, one cell per character, then the tile cells.
   */
  private void displayDataObject(List<DataObject> dataObjects, boolean preffix) {
    TableLayout table = findViewById(R.id.tableResult);

    getDataList().addAll(dataObjects);
    for (DataObject dataObject : dataObjects) {
      TableRow tr = new TableRow(this);
      TextView blank = new TextView(this);
      blank.setTextColor(getResources().getColor(R.color.myTextColourOrange));

      trAddView(tr, blank, ' ');
      char[] chars = String.valueOf(dataObject.getChars()).toCharArray();
      if (preffix) {
        TextView prefixBlank = new TextView(this);
        trAddView(tr, prefixBlank, ' ');
      }
      for (int i = 0; i < chars.length; i++) {
        TextView cell = new TextView(this);
        cell.setTextColor(getResources().getColor(R.color.myTextColourOrange));

        final char charAt = dataObject.getCharAt(i);

        // Underscored cells already use a border background, so a decimal point there needs the
        // combined drawable; plain cells get the decimal drawable only where a point sits, and R
        // characters are drawn red.
        if (dataObject.isUdercoredChar(i)) {
          if (dataObject.hasDecimalPointAt(i)) {
            setUnderScoreDecimalDrawable(cell);
          } else {
            setUnderScoreDrawable(cell);
          }
        } else {
          if (charAt=='R') {
            cell.setTextColor(Color.RED);
          }
          if (dataObject.hasDecimalPointAt(i)) {
            setDecimalDrawable(cell);
          }
        }

        trAddView(tr, cell, charAt);
      }
      // In the tile string, '|' makes no cell of its own; it gives the next cell a left border, or
      // a bottom-left border when the tile is underscored. Example: "| 25" gives three cells, the
      // first with the left edge.
      if (dataObject.getTileString() != null && dataObject.getTileString().length() > 0) {
        char[] tileArray = dataObject.getTileString().toCharArray();
        for (int i = 0; i < tileArray.length; i++) {
          char ch = tileArray[i];
          if (ch != '|') {
            TextView cell = new TextView(this);
            cell.setTextColor(getResources().getColor(R.color.myTextColourOrange));
            if (ch=='R') {
              cell.setTextColor(Color.RED);
            }
            if (dataObject.isTileUnderScore()) {
              // API 21 and later pass the theme to getDrawable; older levels use the one-argument
              // form.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (i > 0 && tileArray[i - 1] == '|') {
                  cell.setBackground(getResources().getDrawable(R.drawable.border_bottom_left, getTheme()));
                } else {
                  cell.setBackground(getResources().getDrawable(R.drawable.border, getTheme()));
                }
              } else {
                if (i > 0 && tileArray[i - 1] == '|') {
                  cell.setBackground(getResources().getDrawable(R.drawable.border_bottom_left));
                } else {
                  cell.setBackground(getResources().getDrawable(R.drawable.border));
                }
              }
            } else {
              // Without underscore, a left border takes precedence over a tile decimal point in
              // the same cell.
              if (i > 0 && tileArray[i - 1] == '|') {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  cell.setBackground(getResources().getDrawable(R.drawable.border_left, getTheme()));
                } else {
                  cell.setBackground(getResources().getDrawable(R.drawable.border_left));
                }
              } else if (dataObject.hasTileObjectDecimalPointAt(i)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  cell.setBackground(getResources().getDrawable(R.drawable.decimal, getTheme()));
                } else {
                  cell.setBackground(getResources().getDrawable(R.drawable.decimal));
                }
              }
            }
            if (ch=='R') {
              cell.setTextColor(Color.RED);
            }
            trAddView(tr, cell, ch);
          }
        }
      }
      table.addView(tr);
    }
  }

  /**
   * Each cell holds one character with no padding, so adjacent cells touch and their borders join
   * into continuous lines and columns.
   */
  private void trAddView(TableRow tr, TextView cell, char ch) {
    cell.setText("" + ch);
    cell.setPadding(0, 0, 0, 0);

    tr.addView(cell);

  }

  /**
   * Bottom-border background for underscored cells; the two branches differ only in the
   * getDrawable form available at each API level.
   */
  private void setUnderScoreDrawable(TextView cell) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.border, getTheme());
      cell.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.border);
      cell.setBackground(drawable);
    }
  }

  private void setUnderScoreDecimalDrawable(TextView cell) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.border_underscore_decimal, getTheme());
      cell.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.border_underscore_decimal);
      cell.setBackground(drawable);
    }
  }

  private void setDecimalDrawable(TextView cell) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.decimal, getTheme());
      cell.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.decimal);
      cell.setBackground(drawable);
    }
  }


  /**
   * Converts the chosen precision into a scaled integer division. The precision string's length
   * minus one is the number of decimals, so "R" gives 0 and ".01" gives 2. Trailing zeros shared
   * by the scaled dividend and the quotient are then dropped, one decimal each time, but never
   * into the digits the user typed, and the last decimal only for an exact division, so a decimal
   * precision never ends in remainder form. Example: 10 and 4 at ".01" give 1000 and 250, trimmed
   * once to 100 and 25 with one decimal, shown as 10.0 : 4 = 2.5.
   */
  public List<DataObject> calculateDataObjects(String f1, String f2, String style, String precision) {
    int decimals = precision.length() - 1;
    // For at most five decimals the multiplier is at most 100000, which fits in an int.
    int multiplier = (int) Math.pow(10, decimals);
    // Callers validate first, so fitsWhenScaled has already kept this product within a long.
    String scaledDividend = String.valueOf(Long.valueOf(f1) * multiplier);
    String result = String.valueOf(Long.valueOf(scaledDividend) / Long.valueOf(f2));
    // The bound keeps trimming out of the typed digits: the loop runs at most as many times as the
    // scaled dividend is longer than f1. Example: 5 and 5 at ".01" give 500 and 100, trimmed to 50
    // and 10 with one decimal, then, because 50 % 5 is 0, to 5 and 1 with none, shown as 5:5=1.
    for (int i = scaledDividend.length() - 1; i > f1.length() - 1; i--) {
      if (scaledDividend.endsWith("0") && result.endsWith("0")
              && (decimals > 1 || Long.valueOf(scaledDividend) % Long.valueOf(f2) == 0)) {
        scaledDividend = scaledDividend.substring(0, scaledDividend.length() - 1);
        result = result.substring(0, result.length() - 1);
        decimals--;
      } else {
        break;
      }
    }
    // The trimmed quotient string served only the test above; the callee divides again.
    return calculateDataObjects(scaledDividend, f2, style, decimals);
  }

  /**
   * Builds the header rows for the chosen style, then appends the step rows from the recursive
   * builder and one blank row. Passing decimals == 0 as remainder mode means R marks appear only
   * without decimals.
   */
  public List<DataObject> calculateDataObjects(String f1, String f2, String style, int decimals) {
    List<DataObject> dataObjects = new ArrayList<>();

    if (STYLE1.equals(style)) {
      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));
      // Zero-padded so the quotient has at least one digit before its decimal point: 1 and 20 at
      // ".01" give 100 / 20 = 5, padded to 005 and shown as 0.05.
      while (result.length() < decimals + 1) {
        result = "0" + result;
      }
      String operation = f1 + ":" + f2 + "=" + result;

      // Stays -1 if either string fails to parse, which keeps the R suffix out.
      long remainder = -1;
      try {
        long i1 = Long.parseLong(f1);
        long i2 = Long.parseLong(f2);
        remainder = i1 % i2;
      } catch (NumberFormatException e) {
      }

      // Only remainder form shows R: with 7 and 2 the row reads 7:2=3  R 1.
      if (remainder > 0 && decimals==0) {
        operation += "  R " + remainder;
      }

      DataObject operationObject = new DataObject(operation);
      operationObject.setStartIndex(0);
      operationObject.setEndIndex(operation.length() - 1);
      operationObject.insertSimbolBeforeDesplayable('_');

      // Both positions count from the start of the operation string and land on the first decimal
      // digit. For "100:4=25" with one decimal, 3 − 1 = 2 is the last 0 of 100, and 3 + 1 + 1 + 1
      // + 2 − 1 = 7 is the 5 of 25.
      if (decimals > 0) {
        operationObject.setdDecimalPointAt(f1.length() - decimals);
        operationObject.setdDecimalPointAt(f1.length() + 1 + f2.length() + 1 + result.length() - decimals);
      }

      dataObjects.add(operationObject);
      calculateDataObjects(dataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals == 0);
    } else if (STYLE2.equals(style)) {
      // The divisor goes into the tile beside the dividend, padded to the width of the quotient
      // tile so the vertical bars stay aligned.
      String operation = f1 + " ";
      String tileObjectString = "| " + f2;
      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));
      // Prepends zeros until the quotient has decimals + 1 digits, adding at most one zero per
      // decimal.
      for (int i = 0; i < decimals; i++) {
        if (result.length() - 1 < decimals) {
          result = "0" + result;
        }
      }
      String tileString = " | " + result;

      while (tileObjectString.length()<tileString.length()) {
        tileObjectString += " ";
      }

      long remainder = -1;
      try {
        long i1 = Long.parseLong(f1);
        long i2 = Long.parseLong(f2);
        remainder = i1 % i2;
      } catch (NumberFormatException e) {
      }

      DataObject operationObject = new DataObject(operation);
      operationObject.setStartIndex(0);
      operationObject.setEndIndex(operation.length() - 1);
      operationObject.insertSimbolBeforeDesplayable('_');

      operationObject.setTileString(tileObjectString);
      operationObject.setTileUnderScore(true);
      if (decimals > 0) {
        // Counted back from the end of the row text, which is the dividend followed by one space.
        operationObject.setdDecimalPointAt(operationObject.getChars().length() - 2 - decimals);
      }
      dataObjects.add(operationObject);

      calculateDataObjects(dataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals == 0);

      // The R suffix and quotient tile are set after the step rows exist, because the tile is
      // attached to index 1, the first step row just under the operation row; the recursive
      // builder always adds at least one row.
      if (remainder > 0  && decimals == 0) {
        tileString += "   R " + remainder;
      }

      DataObject firstStepObject = dataObjects.get(1);
      firstStepObject.setTileString(tileString);
      if (decimals > 0 ) {
        firstStepObject.setTileObjectDecimalPoints(firstStepObject.getTileString().length() - 1 - decimals);
      }
    } else if (STYLE3.equals(style)) {
      // Divisor before the bracket and dividend after it; the quotient row, added first, sits
      // above this row.
      String operation = f2 + ")" + f1;

      long remainder = -1;
      try {
        long i1 = Long.parseLong(f1);
        long i2 = Long.parseLong(f2);
        remainder = i1 % i2;
      } catch (NumberFormatException e) {
      }

      DataObject operationObject = new DataObject(operation);
      operationObject.setEndIndex(operation.length() - 1);

      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));

      DataObject resultObject = new DataObject(result);
      resultObject.setEndIndex(resultObject.getStringValue().length() - 1);

      // Left-pads the quotient to the operation row's width: zeros while it has fewer than
      // decimals + 1 digits, spaces otherwise, and prependZero once its characters reach one more
      // than the dividend's digit count.
      while (resultObject.getStringValue().length() < operationObject.getStringValue().length()) {
        if (resultObject.getChars().length() < f1.length() + 1) {
          if (resultObject.getStringValue().length() < decimals + 1) {
            resultObject.setStringValue("0" + resultObject.getStringValue());
            resultObject.setEndIndex(resultObject.getEndIndex() + 1);
          } else {
            resultObject.setStringValue(" " + resultObject.getStringValue());
            resultObject.setEndIndex(resultObject.getEndIndex() + 1);
          }
        } else {
          resultObject.prependZero();
        }
      }
      resultObject.setUnderScore(true);
      if (remainder>0 && decimals==0) {
        resultObject.setTileString("  R " + remainder);
      }
      if (decimals > 0) {
        resultObject.setdDecimalPointAt(resultObject.getChars().length() - 1 - decimals);
        operationObject.setdDecimalPointAt(operationObject.getChars().length() - 1 - decimals);
      }

      dataObjects.add(resultObject);
      dataObjects.add(operationObject);

      calculateDataObjects(dataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals == 0);

      // Every row from index 2 on, meaning the step rows, gets one prependZero per divisor digit
      // to offset it by the divisor's width.
      int prefixCount = f2.length();
      for (int i = 2; i < dataObjects.size(); i++) {
        for (int j = 0; j < prefixCount; j++) {
          dataObjects.get(i).prependZero();
        }
      }
    }
    // Blank row separating this division from the next one appended to the table.
    dataObjects.add(new DataObject(" "));
    return dataObjects;
  }

  /**
   * Builds the long-division step rows recursively. If the dividend is smaller than the divisor,
   * only a row of zeros is added. Otherwise each step takes leading digits until they reach the
   * divisor, subtracts the partial product shifted under those digits, and recurses on the
   * difference until it is below the divisor. In remainderMode a nonzero final difference is
   * followed by an R marker.
   */
  private void calculateDataObjects(List<DataObject> dataObjects, DataObject dividend, DataObject divisor, boolean remainderMode) {
    String digits = "";
    int index = dividend.getStartIndex();
    // Zero row: " 0" followed by zeros until it is one longer than the dividend's characters, so a
    // one-character dividend gives just " 0".
    if (Long.valueOf(dividend.getStringValue()) < Long.valueOf(divisor.getStringValue())) {
      digits = " 0";
      while (digits.length() < dividend.getChars().length() + 1) {
        digits += "0";
      }
      DataObject zeroRow = new DataObject(digits);
      zeroRow.setEndIndex(digits.length() - 1);
      dataObjects.add(zeroRow);
      return;
    }

    long partialDividend = 0;
    int howManyCharUsed = 0;
    // Precondition: the dividend is at least the divisor, so the leading digits reach it before
    // they run out. Example: 100 and 4 take "1", then "10", so partialDividend is 10 with two
    // digits used and the quotient digit is 2.
    while (partialDividend < divisor.getLongValue()) {
      digits += dividend.getChars().charAt(index + howManyCharUsed);
      howManyCharUsed++;
      partialDividend = Long.valueOf(digits);
    }

    // Integer division of positive longs floors, so this is the quotient digit for the step.
    long howManyTimes = partialDividend / divisor.getLongValue();

    DataObject product = new DataObject(String.valueOf(divisor.getLongValue() * howManyTimes));
    product.setStartIndex(0);
    product.setEndIndex(String.valueOf(howManyTimes * divisor.getLongValue()).length() - 1);
    // Shifts the product by the dividend digits not yet used, 3 − 2 = 1 for 100 and 4, then pads
    // it on the left to the dividend's width so its columns line up.
    product.appendZeros(String.valueOf(dividend.getLongValue()).length() - howManyCharUsed);
    while (product.getStringValue().length() < dividend.getStringValue().length()) {
      product.prependZero();
    }
    product.setUnderScore(true);
    product.insertSimbolBeforeDesplayable('0');
    product.setStartIndex(product.getStartIndex() + 1);
    dataObjects.add(product);

    // The difference is what remains to divide; for 100 and 4 it is 20.
    long difference = dividend.getLongValue() - product.getLongValue();

    CharSequence remainder = new StringBuilder(String.valueOf(difference));
    long partialDifference = 0;
    digits = "";
    int markedLength = 0;
    // markedLength is how many leading digits of the difference the row marks: all of them when
    // the difference is below the divisor, since it is then the remainder, or else just enough to
    // reach the divisor. For 20 and 4, "2" and then "20" give 2.
    if (difference < divisor.getLongValue()) {
      markedLength = String.valueOf(difference).length();
    } else {
      while (partialDifference < divisor.getLongValue()) {
        if (remainder.length() < 1) {
          break;
        }
        digits += remainder.charAt(markedLength);
        partialDifference = Long.valueOf(digits);
        markedLength++;
      }
    }

    // rest is passed on as the next dividend and restRow is the displayed row; they start equal,
    // but only restRow gets the extra leading zero or the '_' symbol.
    DataObject rest = new DataObject(String.valueOf(difference));
    rest.setEndIndex(markedLength - 1);
    rest.setStartIndex(0);

    DataObject restRow = new DataObject(String.valueOf(difference));
    restRow.setEndIndex(markedLength - 1);
    restRow.setStartIndex(0);

    while (rest.getStringValue().length() < dividend.getStringValue().length()) {
      rest.prependZero();
      restRow.prependZero();
    }

    // Base case: the difference is below the divisor and is the final remainder. Continuing 100
    // and 4, the next step takes 20, uses quotient digit 5, leaves 0, and ends here with no R
    // because the value is 0.
    if (rest.getLongValue() < divisor.getLongValue()) {
      restRow.prependZero();
      if (restRow.getLongValue() > 0) {
        if (remainderMode) {
          restRow.setStringValue(restRow.getStringValue() + "  R");
          restRow.setEndIndex(restRow.getEndIndex() + 5);
        }
      }
      dataObjects.add(restRow);
      return;
    } else {
      restRow.insertSimbolBeforeDesplayable('_');
      dataObjects.add(restRow);

      calculateDataObjects(dataObjects, rest, divisor, remainderMode);
    }

  }


  /**
   * Empty text is rejected before parsing; anything Long.valueOf rejects, including digits beyond
   * the long range, gives false, while a sign as in "-5" passes.
   */
  private static boolean isValidLong(String str) {
    if (str.length() == 0) {
      return false;
    }
    try {
      Long.valueOf(str);
    } catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  /**
   * Input is accepted only when both fields parse as long, the divisor is positive, and the
   * dividend scaled by the current precision is at least the divisor. Example: at ".01", 1 and 50
   * pass because 100 ≥ 50, but 1 and 500 do not. The scaled product is compared in double, and
   * the scaled dividend must also fit in a long.
   */
  public boolean areValidLong(String str, String str2) {
    // Read on each call so the result follows the current precision. The && chain parses only
    // after both isValidLong checks pass, and runs fitsWhenScaled before the scaled comparison.
    int decimals = getPrecision().length() - 1;
    return isValidLong(str)
            && isValidLong(str2)
            && fitsWhenScaled(str, decimals)
            && (Long.valueOf(str) * Math.pow(10, decimals) >= Long.valueOf(str2))
            && (Long.valueOf(str2) > 0);
  }

  //refuse longer than Long.MAX_VALUE numbers
  private static boolean validateNumberLength(String data) {
    // Empty text counts as acceptable, so a field not yet filled raises no message.
    return data.length() == 0 || isValidLong(data);
  }

  //refuse dividends that no longer fit in a long once scaled by the decimals
  private static boolean fitsWhenScaled(String dividend, int decimals) {
    // Compares against Long.MAX_VALUE divided by the multiplier instead of multiplying, so the
    // test itself cannot overflow; with 2 decimals the limit is 92233720368547758. The dividend
    // must already parse as a long.
    return Long.valueOf(dividend) <= Long.MAX_VALUE / (long) Math.pow(10, decimals);
  }

  /**
   * Returns null when nothing is wrong or a field is still empty. Any text that does not parse as
   * a long, or a dividend too long to scale by afterComma, gives "Too long number.", not only an
   * overlong one. Otherwise the wording depends on which field has focus. afterComma must be the
   * same decimals count that areValidLong uses.
   */
  public static String getValidationMessage(EditText factor1, EditText factor2, int afterComma) {
    final String f1 = factor1.getText().toString();
    final String f2 = factor2.getText().toString();

    // Short-circuiting keeps fitsWhenScaled away from empty or unparsable text, which would throw.
    if (validateNumberLength(f1) && validateNumberLength(f2)
            && (f1.length() == 0 || fitsWhenScaled(f1, afterComma))) {
      // Uses the same scaled comparison as areValidLong: at afterComma 2, 1 against 500 gives 100
      // < 500 and a message. A zero or negative divisor yields null here, so callers clear the
      // errors while the button stays disabled.
      if (f1.length() > 0
              && f2.length() > 0
              && (Long.valueOf(f1) * Math.pow(10, afterComma) < Long.valueOf(f2))) {
        if (factor1.hasFocus()) {
          return "Divisable too small";
        } else if (factor2.hasFocus()) {
          return "Divisor too big";
        } else {
          return "Divisible too small compared to divisor";
        }
      }
    } else {
      return "Too long number.";
    }
    return null;
  }

  /**
   * Expands the in-app keyboard from the 0 by 0 size that hideKeyboard gives it.
   */
  private void showKeyboard() {
    MyKeyboard keyboard = findViewById(R.id.keyboard);
    final ViewGroup.LayoutParams params = keyboard.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    keyboard.setLayoutParams(params);
  }

  /**
   * Drops focus from both fields, collapses the keyboard to 0 by 0, and hands focus to the top
   * layout, so the next tap on a field is a fresh focus gain that shows the keyboard again.
   */
  public void hideKeyboard() {
    MyKeyboard keyboard = findViewById(R.id.keyboard);
    factor1Text.requestFocus();
    factor1Text.clearFocus();
    factor2Text.clearFocus();
    final ViewGroup.LayoutParams params = keyboard.getLayoutParams();
    params.width = 0;
    params.height = 0;
    keyboard.setLayoutParams(params);
    RelativeLayout myLayout = findViewById(R.id.top_layout);
    myLayout.requestFocus();
  }

  /**
   * API 21 and later stop the field from opening the system keyboard on focus; older levels hide
   * soft input for the window and make the text selectable instead.
   */
  public void hideSoftInput(EditText editText) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      editText.setShowSoftInputOnFocus(false);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      editText.setTextIsSelectable(true);
    }
  }

  @Override
  protected void onStop() {
    // On stop, focus moves to the top layout, so neither field keeps it.
    super.onStop();
    RelativeLayout layout = findViewById(R.id.top_layout);
    layout.requestFocus();
  }
}
