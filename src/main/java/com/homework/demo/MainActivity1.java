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

  public static final String APP_PACKAGE = "com.homework.demo";
  public static final String STYLE_PROP = "com.homework.demo_style_prop";
  public static final String PRECISION_PROP = "com.homework.demo_precision_prop";
  /**
   * Compared with the stored style preference to choose the layout in calculateDataObjects.
   */
  public static final String STYLE1 = "12:3";
  public static final String STYLE2 = "12|3";
  public static final String STYLE3 = "3)12";

  /**
   * Precision strings are used by length: length minus one is the number of decimals, so "R" means
   * no decimals and a shown remainder.
   */
  public static final String precision0 = "R"; //"R" - remainder
  public static final String precision1 = ".1";
  public static final String precision2 = ".01";
  public static final String precision3 = ".001";
  public static final String precision4 = ".0001";
  public static final String precision5 = ".00001";

  public static final int VOICE_RECOGNITION_REQUEST_CODE = 50215;


  List<DataObject> tableList = new ArrayList<>();

  Button clearButton;

  Button calculateButton;

  SharedPreferences.OnSharedPreferenceChangeListener spChanged;

  EditText factor1Text, factor2Text;

  TextView resultView;

  public Button speakButton;
  private long lastTimeToLoadAds = 0L;

  private List<DataObject> getDataList() {
    return tableList;
  }

  private void loadAds() {
    AdView mAdView = (AdView) findViewById(R.id.adView);
    // Requests are throttled to one per 15 seconds, and only while the ad view is collapsed to
    // zero height by onAdFailedToLoad. A shown ad has WRAP_CONTENT height and is not reloaded
    // here. The initial zero timestamp lets the first call pass the time check.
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

    final AdView mAdView = (AdView) findViewById(R.id.adView);

    mAdView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(params);
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // Collapses the view on failure so it takes no space; loadAds uses this zero height as its
        // signal to retry.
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

    calculateButton = (Button) findViewById(R.id.calculateButton);
    calculateButton.setEnabled(false);

    clearButton = (Button) findViewById(R.id.clearButton);
    clearButton.setVisibility(View.INVISIBLE);

    factor1Text = (EditText) findViewById(R.id.factor1Text);
    factor2Text = (EditText) findViewById(R.id.factor2Text);
    hideSoftInput(factor1Text);
    hideSoftInput(factor2Text);

    initSize(factor1Text, factor2Text);


    final MyKeyboard keyboard = (MyKeyboard) findViewById(R.id.keyboard);

    // Each field hands its own InputConnection to MyKeyboard when it gains focus, so key presses
    // go to whichever field is focused.
    factor1Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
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
      public void onFocusChange(View view, boolean b) {
        if (b) {
          InputConnection ic = factor2Text.onCreateInputConnection(new EditorInfo());
          keyboard.setInputConnection(ic);
          if (view.isFocused()) {
            showKeyboard();
          }
        }
      }
    });

    // Re-validates when a preference changes, because the precision setting moves the
    // dividend-versus-divisor limit. SharedPreferences does not hold a strong reference to its
    // listeners, so this one is kept in a field.
    spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {

      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String factor1 = factor1Text.getText().toString();
        String factor2 = factor2Text.getText().toString();
        boolean bb = areValidLong(factor1, factor2);
        calculateButton.setEnabled(bb);
        if (!bb) {
          String s = getValidationMessage(factor1Text, factor2Text, getPrecision().length() - 1);
          if (s != null) {
            if (factor1Text.hasFocus()) {
              factor1Text.setError(s);
              factor2Text.setError(null);
            } else if (factor2Text.hasFocus()) {
              factor2Text.setError(s);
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

    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        //DO NOTHING
      }

      // Re-runs the same validation on every edit in either field. An error goes only to the
      // focused field; if neither has focus, existing errors are left as they are.
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String factor1 = factor1Text.getText().toString();
        String factor2 = factor2Text.getText().toString();
        boolean bb = areValidLong(factor1, factor2);
        calculateButton.setEnabled(bb);
        if (!bb) {
          String s = getValidationMessage(factor1Text, factor2Text, getPrecision().length() - 1);
          if (s != null) {
            if (factor1Text.hasFocus()) {
              factor1Text.setError(s);
              factor2Text.setError(null);
            } else if (factor2Text.hasFocus()) {
              factor2Text.setError(s);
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
        getDataList().clear();
        displayDataObject(new ArrayList<DataObject>(), false);
        TableLayout table = (TableLayout) findViewById(R.id.tableResult);
        table.removeAllViews();
        clearButton.setVisibility(View.INVISIBLE);
      }
    });

    calculateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        final Button calculateButton = (Button) view;
        if (!calculateButton.isEnabled()) {
          return;
        }
        calculateAndDisplay();
      }

    });

    speakButton = (Button) findViewById(R.id.speakButton2);

    speakButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Offers speech input only if some activity handles the recognize-speech intent; otherwise
        // a dialog says it is missing.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
          startVoiceRecognitionActivity();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this);
          AlertDialog alert11 = builder.create();
          alert11.setTitle("Long Division");
          alert11.setMessage("Voice recognizer not present");
          alert11.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });

          alert11.show();
        }
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(R.string.settings);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    startActivity(new Intent(this, SettingsActivity.class));
    return true;
  }

  /**
   * Widens the two fields on wider screens: above 440dp to 182 and 132 dp, and above 355dp to 155
   * and 105 dp. Narrower screens keep the layout widths.
   */
  private void initSize(EditText factor1Text, final EditText factor2Text) {
    int sw = getResources().getConfiguration().screenWidthDp;
    if (sw > 440) {
      final ViewGroup.LayoutParams params2 = factor1Text.getLayoutParams();
      int wx = 182;
      int wy = 132;
      int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wx, getResources().getDisplayMetrics());
      params2.width = w;
      factor1Text.setLayoutParams(params2);
      final ViewGroup.LayoutParams params3 = factor2Text.getLayoutParams();
      int w2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wy, getResources().getDisplayMetrics());
      params3.width = w2;
      factor2Text.setLayoutParams(params3);
    } else if (sw > 355) {
      final ViewGroup.LayoutParams params2 = factor1Text.getLayoutParams();
      int wx = 155;
      int wy = 105;
      int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wx, getResources().getDisplayMetrics());
      params2.width = w;
      factor1Text.setLayoutParams(params2);
      final ViewGroup.LayoutParams params3 = factor2Text.getLayoutParams();
      int w2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wy, getResources().getDisplayMetrics());
      params3.width = w2;
      factor2Text.setLayoutParams(params3);
    }
  }

  public void calculateAndDisplay() {
    String f1 = factor1Text.getText().toString();
    String f2 = factor2Text.getText().toString();
    if (areValidLong(f1, f2)) {
      // Round-trips through Long to normalise the text, e.g. "007" becomes "7", because the layout
      // code positions digits by string length.
      calculateAndDisplay(Long.valueOf(f1).toString(), Long.valueOf(f2).toString());
    }
  }

  private String getStyle() {
    SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    return sp.getString(STYLE_PROP, getResources().getString(R.string.stile1));
  }

  public String getPrecision() {
    SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    return sp.getString(PRECISION_PROP, getResources().getString(R.string.precision0));
  }

  private void calculateAndDisplay(String factor1, String factor2) {
    final MyKeyboard keyboard = (MyKeyboard) findViewById(R.id.keyboard);
    loadAds();
    final SharedPreferences sp = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
    String style = getStyle();
    String precision = getPrecision();
    // The first division in an empty table is preceded by a blank row.
    if (getDataList().size() == 0) {
      List<DataObject> startList = new ArrayList<>();
      startList.add(new DataObject(" "));
      displayDataObject(startList, false);
    }
    List<DataObject> list = calculateDataObjects(factor1, factor2, style, precision);
    displayDataObject(list, getResources().getString(R.string.stile3).equals(style));
    // Clearing the fields also fires the text watcher, which disables the calculate button until
    // new valid input arrives.
    factor1Text.setText("");
    factor2Text.setText("");
    clearButton.setVisibility(View.VISIBLE);
    clearButton.bringToFront();
    final ScrollView layout = (ScrollView) findViewById(R.id.scrollView);
    // Posted so the scroll happens after the new rows are laid out; the large offset just aims at
    // the bottom.
    layout.post(new Runnable() {
      public void run() {
        layout.scrollTo(0, 90000);
      }
    });

    hideKeyboard();
  }

  public void startVoiceRecognitionActivity() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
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
          // Speech that VoiceDivisionResult cannot parse leaves vdr null and is dropped; parsed
          // numbers still have to pass areValidLong.
          VoiceDivisionResult vdr = null;
          try {
            vdr = new VoiceDivisionResult(list);
          } catch (Throwable th) {
            // unparsable speech input is ignored
          }
          if (vdr!=null) {
            if (areValidLong(vdr.getDivisible(), vdr.getDivisor())) {
              calculateAndDisplay(vdr.getDivisible(), vdr.getDivisor());
            }
          }
        }
      }
    }
  }

  private void displayVoiceResult(String inp) {
    TableLayout tableLayout = (TableLayout) findViewById(R.id.tableResult);
    TableRow tr = new TableRow(this);
    TextView f1 = new TextView(this);
    f1.setTextColor(getResources().getColor(R.color.myTextColourOrange));
    String sss = "result>>>" + inp;
    f1.setText(sss);
    tr.addView(f1);
    tableLayout.addView(tr);

    TableRow tr1 = new TableRow(this);
    TextView f2 = new TextView(this);
    f2.setTextColor(getResources().getColor(R.color.myTextColourOrange));

    String[] aaa = inp.split("[^A-Z0-9]+|(?<=[A-Z])(?=[0-9])|(?<=[0-9])(?=[A-Z])");
    String sss2 = "";
    for (String a : aaa) {
      sss2 += "!" + a;
    }
    f2.setText(sss2);
    tr1.addView(f2);
    tableLayout.addView(tr1);
  }


  @Override
  public
  @NonNull
  String getLocalClassName() {
    return super.getLocalClassName();
  }

  /**
   * Appends the rows to tableList and to the table. Each character gets its own cell so digits of
   * different rows line up in columns. The first cell of every row is blank, and preffix adds a
   * second blank cell for the stile3 layout.
   */
  private void displayDataObject(List<DataObject> oldDataObjects, boolean preffix) {
    TableLayout table = (TableLayout) findViewById(R.id.tableResult);

    getDataList().addAll(oldDataObjects);
    for (DataObject dataObject : oldDataObjects) {
      TableRow tr = new TableRow(this);
      TextView f1 = new TextView(this);
      f1.setTextColor(getResources().getColor(R.color.myTextColourOrange));

      trAddView(tr, f1, ' ');
      char[] chars = String.valueOf(dataObject.getChars()).toCharArray();
      int startIndex = dataObject.getStartIndex();
      int endIndex = dataObject.getEndIndex();
      if (preffix) {
        TextView f2 = new TextView(this);
        trAddView(tr, f2, ' ');
      }
      for (int i = 0; i < chars.length; i++) {
        TextView ff2 = new TextView(this);
        ff2.setTextColor(getResources().getColor(R.color.myTextColourOrange));

        final char charAt = dataObject.getCharAt(i);

        if (dataObject.isUdercoredChar(i)) {
          if (dataObject.hasDecimalPointAt(i)) {
            setUnderScoreDecimalDrawable(ff2);
          } else {
            setUnderScoreDrawable(ff2);
          }
        } else {
          if (charAt=='R') {
            ff2.setTextColor(Color.RED);
          }
          if (dataObject.hasDecimalPointAt(i)) {
            setDecimalDrawable(ff2);
          }
        }

        trAddView(tr, ff2, charAt);
      }
      // In the tile string a '|' is not drawn as a cell. Instead the next character gets a left
      // border, with an underline too when the tile is underscored. Decimal marks index into the
      // tile string including the bars.
      if (dataObject.getTileString() != null && dataObject.getTileString().length() > 0) {
        char[] tileArray = dataObject.getTileString().toCharArray();
        for (int i = 0; i < tileArray.length; i++) {
          char ch = tileArray[i];
          if (ch != '|') {
            TextView ff2 = new TextView(this);
            ff2.setTextColor(getResources().getColor(R.color.myTextColourOrange));
            if (ch=='R') {
              ff2.setTextColor(Color.RED);
            }
            if (dataObject.isTileUnderScore()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (i > 0 && tileArray[i - 1] == '|') {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border_bottom_left, getTheme()));
                } else {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border, getTheme()));
                }
              } else {
                if (i > 0 && tileArray[i - 1] == '|') {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border_bottom_left));
                } else {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border));
                }
              }
            } else {
              if (i > 0 && tileArray[i - 1] == '|') {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border_left, getTheme()));
                } else {
                  ff2.setBackground(getResources().getDrawable(R.drawable.border_left));
                }
              } else if (dataObject.hasTileObjectDecimalPointAt(i)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  ff2.setBackground(getResources().getDrawable(R.drawable.decimal, getTheme()));
                } else {
                  ff2.setBackground(getResources().getDrawable(R.drawable.decimal));
                }
              }
            }
            if (ch=='R') {
              ff2.setTextColor(Color.RED);
            }
            trAddView(tr, ff2, ch);
          }
        }
      }
      table.addView(tr);
    }
  }

  private void trAddView(TableRow tr, TextView f1, char ch) {
    f1.setText("" + ch);
    f1.setPadding(0, 0, 0, 0);

    tr.addView(f1);

  }

  private void setUnderScoreDrawable(TextView ff2) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.border, getTheme());
      ff2.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.border);
      ff2.setBackground(drawable);
    }
  }

  private void setUnderScoreDecimalDrawable(TextView ff2) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.border_underscore_decimal, getTheme());
      ff2.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.border_underscore_decimal);
      ff2.setBackground(drawable);
    }
  }

  private void setDecimalDrawable(TextView ff2) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Drawable d = getResources().getDrawable(R.drawable.decimal, getTheme());
      ff2.setBackground(d);
    } else {
      final Drawable drawable = getResources().getDrawable(R.drawable.decimal);
      ff2.setBackground(drawable);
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
    int multiplier = (int) Math.pow(10, decimals);
    String howManyZeros = String.valueOf(Long.valueOf(f1) * multiplier);
    String result = String.valueOf(Long.valueOf(howManyZeros) / Long.valueOf(f2));
    for (int i = howManyZeros.length() - 1; i > f1.length() - 1; i--) {
      if (howManyZeros.endsWith("0") && result.endsWith("0")
              && (decimals > 1 || Long.valueOf(howManyZeros) % Long.valueOf(f2) == 0)) {
        howManyZeros = howManyZeros.substring(0, howManyZeros.length() - 1);
        result = result.substring(0, result.length() - 1);
        decimals--;
      } else {
        break;
      }
    }
    return calculateDataObjects(howManyZeros, f2, style, decimals);
  }

  public List<DataObject> calculateDataObjects(String f1, String f2, String style, int decimals) {
    List<DataObject> oldDataObjects = new ArrayList<>();

    // STYLE1 draws a single line "f1:f2=result". The quotient is left-padded with zeros to at
    // least decimals+1 digits so a fraction keeps its leading 0. For example, 25 with three
    // decimals becomes 0025, shown as 0.025.
    if (STYLE1.equals(style)) {
      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));
      while (result.length() < decimals + 1) {
        result = "0" + result;
      }
      String operation = f1 + ":" + f2 + "=" + result;

      long remainder = -1;
      try {
        long i1 = Long.parseLong(f1);
        long i2 = Long.parseLong(f2);
        remainder = i1 % i2;
      } catch (NumberFormatException e) {
      }

      // The remainder is only written in remainder mode. It stays -1, and is skipped, if either
      // number fails to parse.
      if (remainder > 0 && decimals==0) {
        operation += "  R " + remainder;
      }

      DataObject uObject = new DataObject(operation);
      uObject.setStartIndex(0);
      uObject.setEndIndex(operation.length() - 1);
      uObject.insertSimbolBeforeDesplayable('_');

      if (decimals > 0) {
        // Decimal positions are indexes of the first fractional digit: one in the dividend, and
        // one in the full line, where the quotient starts after f1, ':', f2 and '='. For
        // "100:4=25" with one decimal these are 2 and 7.
        uObject.setdDecimalPointAt(f1.length() - decimals);
        uObject.setdDecimalPointAt(f1.length() + 1 + f2.length() + 1 + result.length() - decimals);
      }

      oldDataObjects.add(uObject);
      calculateDataObjects(oldDataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals==0 ? true : false);
    } else if (STYLE2.equals(style)) {
      String operation = f1 + " ";
      String tileObjectString = "| " + f2;
      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));
      String tileString;
      if (decimals > 0) {
        if (decimals > 0) {
          for (int i = 0; i < decimals; i++) {
            if (result.length() - 1 < decimals) {
              result = "0" + result;
            }
          }
        }
        tileString = " | " + result;
      } else {
        tileString = " | " + result;
      }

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

      DataObject uObject_0 = new DataObject(operation);
      uObject_0.setStartIndex(0);
      uObject_0.setEndIndex(operation.length() - 1);
      uObject_0.insertSimbolBeforeDesplayable('_');

      uObject_0.setTileString(tileObjectString);
      uObject_0.setTileUnderScore(true);
      if (decimals > 0) {
        uObject_0.setdDecimalPointAt(uObject_0.getChars().length() - 2 - decimals);
      }
      oldDataObjects.add(uObject_0);

      calculateDataObjects(oldDataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals==0 ? true : false);

      if (remainder > 0  && decimals == 0) {
        tileString += "   R " + remainder;
      }

      // Index 1 is the first step row, which the recursive call always adds.
      DataObject uObject = oldDataObjects.get(1);
      uObject.setTileString(tileString);
      // The remainder text is only appended when decimals is 0, so it never shifts this decimal
      // index.
      if (decimals > 0 ) {
        uObject.setTileObjectDecimalPoints(uObject.getTileString().length() - 1 - decimals);
      }
    } else if (STYLE3.equals(style)) {
      String operation = f2 + ")" + f1;

      long remainder = -1;
      try {
        long i1 = Long.parseLong(f1);
        long i2 = Long.parseLong(f2);
        remainder = i1 % i2;
      } catch (NumberFormatException e) {
      }

      DataObject uObject = new DataObject(operation);
      uObject.setEndIndex(operation.length() - 1);

      String result = String.valueOf(Long.valueOf(f1) / Long.valueOf(f2));

      DataObject resultObject = new DataObject(result);
      resultObject.setEndIndex(resultObject.getStringValue().length() - 1);

      while (resultObject.getStringValue().length() < uObject.getStringValue().length()) {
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
        uObject.setdDecimalPointAt(uObject.getChars().length() - 1 - decimals);
      }

      // Order matters: rows 0 and 1 are the quotient and the operation, and the loop below shifts
      // only the step rows from index 2 on.
      oldDataObjects.add(resultObject);
      oldDataObjects.add(uObject);

      calculateDataObjects(oldDataObjects,
              new DataObject(f1),
              new DataObject(f2),
              decimals==0 ? true : false);

      // Step rows are shifted right by the divisor's width so they sit under the dividend rather
      // than under the divisor.
      int prefixCount = f2.length();
      for (int i = 2; i < oldDataObjects.size(); i++) {
        for (int j = 0; j < prefixCount; j++) {
          oldDataObjects.get(i).prependZero();
        }
      }
    }
    // A blank row separates this division from the next one in the table.
    oldDataObjects.add(new DataObject(" "));
    return oldDataObjects;
  }

  /**
   * Builds the long-division step rows recursively. If the dividend is smaller than the divisor,
   * only a row of zeros is added. Otherwise each step takes leading digits until they reach the
   * divisor, subtracts the partial product shifted under those digits, and recurses on the
   * difference until it is below the divisor. The b1 flag means remainder mode, where a nonzero
   * final difference is followed by an R marker.
   */
  private void calculateDataObjects(List<DataObject> oldDataObjects, DataObject dividend, DataObject divisor, boolean b1) {
    String s = "";
    int index = dividend.getStartIndex();
    // A dividend smaller than the divisor yields a single zero row, as wide as the dividend plus
    // one place, and no further steps.
    if (Long.valueOf(dividend.getStringValue()) < Long.valueOf(divisor.getStringValue())) {
      s = " 0";
      while (s.length() < dividend.getChars().length() + 1) {
        s += "0";
      }
      DataObject newNumberOfZero = new DataObject(s);
      newNumberOfZero.setEndIndex(s.length() - 1);
      oldDataObjects.add(newNumberOfZero);
      return;
    }

    long lg = 0;
    int howManyCharUsed = 0;
    // The early return above keeps the dividend at least as large as the divisor, which this loop
    // relies on to stop before reading past the last digit.
    while (lg < divisor.getLongValue()) {
      s += dividend.getChars().charAt(index + howManyCharUsed);
      howManyCharUsed++;
      lg = Long.valueOf(s);
    }

    // Integer division of positive longs already floors, so this is the quotient digit for the
    // step.
    long howManyTimes = (int) Math.floor(lg / divisor.getLongValue());

    DataObject datatt = new DataObject(String.valueOf(divisor.getLongValue() * howManyTimes));
    datatt.setStartIndex(0);
    datatt.setEndIndex(String.valueOf(howManyTimes * divisor.getLongValue()).length() - 1);
    // Trailing zeros shift the partial product under the digits it was taken from, so subtracting
    // it from the whole dividend leaves the running difference. Example: 100 ÷ 4 takes "10", the
    // product 8 becomes 80, and 100 − 80 = 20 continues the division.
    datatt.appendZeros(String.valueOf(dividend.getLongValue()).length() - howManyCharUsed);
    while (datatt.getStringValue().length() < dividend.getStringValue().length()) {
      datatt.prependZero();
    }
    datatt.setUnderScore(true);
    datatt.insertSimbolBeforeDesplayable('0');
    datatt.setStartIndex(datatt.getStartIndex() + 1);
    oldDataObjects.add(datatt);

    long l2b = dividend.getLongValue() - datatt.getLongValue();

    CharSequence remainder = new StringBuilder(String.valueOf(l2b));
    long mdivisor = 0;
    s = "";
    int i0 = 0;
    // A difference already below the divisor is marked in full. Otherwise the marked span covers
    // the leading digits that reach the divisor, which the next step will use.
    if (l2b < divisor.getLongValue()) {
      i0 = String.valueOf(l2b).length();
    } else {
      while (mdivisor < divisor.getLongValue()) {
        if (remainder.length() < 1) {
          break;
        }
        s += remainder.charAt(i0);
        mdivisor = Long.valueOf(s);
        i0++;
      }
    }

    DataObject rest = new DataObject(String.valueOf(l2b));
    rest.setEndIndex(i0 - 1);
    rest.setStartIndex(0);

    DataObject restP = new DataObject(String.valueOf(l2b));
    restP.setEndIndex(i0 - 1);
    restP.setStartIndex(0);

    while (rest.getStringValue().length() < dividend.getStringValue().length()) {
      rest.prependZero();
      restP.prependZero();
    }

    // The final difference is padded by one more place instead of getting the underscore symbol.
    // Only in remainder mode does a nonzero value get the R marker, which the display colours red.
    if (rest.getLongValue() < divisor.getLongValue()) {
      restP.prependZero();
      if (restP.getLongValue() > 0) {
        int ei = restP.getEndIndex();
        if (b1) {
          restP.setStringValue(restP.getStringValue() + "  R");
          ei += 5;
          restP.setEndIndex(ei);
        }
      }
      oldDataObjects.add(restP);
      return;
    } else {
      restP.insertSimbolBeforeDesplayable('_');
      oldDataObjects.add(restP);

      calculateDataObjects(oldDataObjects, rest, divisor, b1);
    }

  }


  private static boolean isValidLong(String str) {
    if (str.length() == 0) {
      return false;
    }
    try {
      long l = Long.valueOf(str);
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
    return isValidLong(str)
            && isValidLong(str2)
            && fitsWhenScaled(str, getPrecision().length() - 1)
            && (Long.valueOf(str) * Math.pow(10, getPrecision().length() - 1) >= Long.valueOf(str2))
            && (Long.valueOf(str2) > 0);
  }

  //refuse longer than Long.MAX_VALUE numbers
  private static boolean validateNumberLength(String data) {
    return data.length() == 0 || isValidLong(data.toString());
  }

  //refuse dividends that no longer fit in a long once scaled by the decimals
  private static boolean fitsWhenScaled(String dividend, int decimals) {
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

    if (validateNumberLength(f1) && validateNumberLength(f2)
            && (f1.length() == 0 || fitsWhenScaled(f1, afterComma))) {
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

  private void showKeyboard() {
    MyKeyboard keyboard = (MyKeyboard) findViewById(R.id.keyboard);
    final ViewGroup.LayoutParams params = keyboard.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    keyboard.setLayoutParams(params);
  }

  /**
   * Collapses MyKeyboard to zero size and moves focus to the top layout so neither field keeps it.
   */
  public void hideKeyboard() {
    MyKeyboard keyboard = (MyKeyboard) findViewById(R.id.keyboard);
    factor1Text.requestFocus();
    factor1Text.clearFocus();
    factor2Text.clearFocus();
    final ViewGroup.LayoutParams params = keyboard.getLayoutParams();
    params.width = 0;
    params.height = 0;
    keyboard.setLayoutParams(params);
    RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.top_layout);
    myLayout.requestFocus();
  }

  /**
   * Keeps the system soft keyboard from opening so only MyKeyboard is used.
   * setShowSoftInputOnFocus exists from API 21; older versions fall back to hiding the window's
   * soft input.
   */
  public void hideSoftInput(EditText editText) {
    if (Build.VERSION.SDK_INT >= 21) {
      editText.setShowSoftInputOnFocus(false);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      editText.setTextIsSelectable(true);
    }
  }

  /**
   * Moves focus off the input fields when the activity stops.
   */
  @Override
  protected void onStop() {
    super.onStop();
    RelativeLayout layout = (RelativeLayout) findViewById(R.id.top_layout);
    layout.requestFocus();
  }
}
