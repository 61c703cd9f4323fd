package com.homework.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Dialog preference that offers the division styles as single-choice items, the stored one
 * checked (STYLE1 by default), and stores the chosen one under its key when OK closes it.
 */
public class StyleDialogPreference extends DialogPreference{

	private static final String[] STYLES = {MainActivity1.STYLE1, MainActivity1.STYLE2, MainActivity1.STYLE3};

	private int chosen;

	public StyleDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		chosen = Arrays.asList(STYLES).indexOf(getPersistedString(MainActivity1.STYLE1));
		builder.setSingleChoiceItems(STYLES, chosen, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chosen = which;
			}
		});
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			persistString(STYLES[chosen]);
		}
	}

}
