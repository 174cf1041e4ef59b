/*
 * A settings entry titled with settings_title_faq. Overriding onClick means no list dialog opens;
 * instead FAQActivity is started through the Context kept from the constructor.
 */
package com.lanratro.app.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.lanratro.contacts.FAQActivity;
import com.lanratro.contacts.R;

/*
 * FAQ preference that - when clicked - opens the FAQ activity.
 */
public final class FaqPreference extends ListPreference {
	private Context context;

	public FaqPreference(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.settings_title_faq);
	}

	@Override
	public final void onClick() {
		Intent intent = new Intent(context, FAQActivity.class);
		context.startActivity(intent);
	}
}
