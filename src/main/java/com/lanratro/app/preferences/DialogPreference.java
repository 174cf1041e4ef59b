package com.lanratro.app.preferences;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Simple preference that - when clicked - opens a dialog box.
 */
public class DialogPreference extends android.preference.DialogPreference {

	/**
	 * Inflation from preference XML calls this two-argument constructor, so it must stay public.
	 */
	public DialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
