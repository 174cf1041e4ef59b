/*
 * A settings entry titled with settings_title_donate. Its onClick override replaces the list
 * dialog that ListPreference would normally open: it starts SKTBuyActivity, using the Context
 * passed to the constructor.
 */
package com.lanratro.app.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.lanratro.contacts.R;
import com.lanratro.contacts.SKTBuyActivity;

/*
 * Donate preference that - when clicked - opens the purchase activity.
 */
public final class DonatePreference extends ListPreference {
	private Context context;

	public DonatePreference(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.settings_title_donate);
	}

	@Override
	public final void onClick() {
		Intent intent = new Intent(context, SKTBuyActivity.class);
		context.startActivity(intent);
	}
}
