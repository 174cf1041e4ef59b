/*
 * A settings entry titled with settings_title_history. Clicking it starts HistoryActivity through
 * the Context stored by the constructor, instead of showing the ListPreference dialog.
 */
package com.lanratro.app.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.lanratro.contacts.HistoryActivity;
import com.lanratro.contacts.R;

/*
 * History preference that - when clicked - opens the history activity.
 */
public final class HistoryPreference extends ListPreference {
	private Context context;

	public HistoryPreference(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.settings_title_history);
	}

	@Override
	public final void onClick() {
		Intent intent = new Intent(context, HistoryActivity.class);
		context.startActivity(intent);
	}
}
