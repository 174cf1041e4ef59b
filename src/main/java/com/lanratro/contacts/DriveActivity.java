/*
 * Fills the name and number views from ContactGroupManager.contacts, first for the launching
 * intent's query and then for each voice search result. The search key opens the recognizer, or
 * shows a dialog when none is installed.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;

/**
 * The drive screen: shows the loaded contact named by the "query" extra (the voice search's
 * first result) with a large call and close button. The search key searches again by voice.
 */
public final class DriveActivity extends Activity {
	String contactName;
	String phoneNumber;
	private TextView nameView;
	private TextView numberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_drive);
		nameView = (TextView) findViewById(R.id.drive_name);
		numberView = (TextView) findViewById(R.id.drive_number);
		findViewById(R.id.btn_call).setOnClickListener(new CallClickListener(this));
		findViewById(R.id.btn_close).setOnClickListener(new DriveCloseListener(this));
		// A missing extra passes null as the query.
		showContact(getIntent().getStringExtra("query")); //$NON-NLS-1$
	}

	// Contact equality is by exact name, so indexOf finds the loaded contact with that name.
	private void showContact(String query) {
		Contact probe = new Contact();
		probe.name = query;
		int index = ContactGroupManager.contacts.indexOf(probe);
		// Both are cleared first, so a name with no loaded contact leaves both views empty.
		contactName = null;
		phoneNumber = null;
		if (index != -1) {
			Contact contact = ContactGroupManager.contacts.get(index);
			contactName = contact.name;
			// Only the first phone is shown; a contact with no phones shows its name alone.
			if (contact.phones.size() > 0) {
				phoneNumber = contact.phones.get(0).number;
			}
		}
		nameView.setText(contactName);
		numberView.setText(phoneNumber);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			return super.onKeyDown(keyCode, event);
		}
		// Checks that some activity handles speech recognition before starting it, since starting
		// an intent that nothing handles throws.
		if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Request code 4 is the one onActivityResult matches.
			startActivityForResult(intent, 4);
		} else {
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_google_down)
			.setTitle(R.string.alert_need_googlevoice)
			.setMessage(R.string.alert_need_msg_googlevoice)
			.setPositiveButton(R.string.button_ok, new VoiceSearchMarketListener(this))
			.setNegativeButton(R.string.button_cancel, null)
			.create()
			.show();
		}
		// The search key is consumed in both branches.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// Only the first recognized phrase is looked up; a cancelled search leaves the shown
			// contact as it was.
			showContact(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
		}
	}
}
