/*
 * A settings entry titled with settings_title_onlinemanual. On click it first calls
 * RI.markManualRead with the stored Context and then starts ManualActivity. It never shows the
 * ListPreference dialog.
 */
package com.lanratro.app.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.lanratro.contacts.ManualActivity;
import com.lanratro.contacts.R;
import com.lanratro.m.gb.constants.RI;

/*
 * Manual preference that - when clicked - opens the manual activity.
 */
public final class ManualPreference extends ListPreference {
	private Context context;

	public ManualPreference(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.settings_title_onlinemanual);
	}

	@Override
	public final void onClick() {
		RI.markManualRead(context);
		Intent intent = new Intent(context, ManualActivity.class);
		context.startActivity(intent);
	}
}
