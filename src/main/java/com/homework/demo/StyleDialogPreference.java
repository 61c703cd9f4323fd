package com.homework.demo;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Dialog preference with no behaviour of its own; closing defers entirely to DialogPreference.
 */
public class StyleDialogPreference extends DialogPreference{

	public StyleDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}

}
