package com.homework.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The app's own number keyboard. MainActivity1 hands it the InputConnection of the field that
 * gains focus; keys 0 to 9 type their digit into it and the delete key erases the character
 * before the cursor.
 */
public class MyKeyboard extends GridLayout implements View.OnClickListener {

  private InputConnection inputConnection;

  public MyKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.keyboard, this);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setOnClickListener(this);
    }
  }

  public void setInputConnection(InputConnection inputConnection) {
    this.inputConnection = inputConnection;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.delete) {
      inputConnection.deleteSurroundingText(1, 0);
    } else {
      inputConnection.commitText(((Button) view).getText(), 1);
    }
  }
}
