package com.lanratro.contacts;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

/**
 * Each message sets the ringtone on the first queued contact id and removes that id. After count
 * messages, the uri is stored through ItemDatabase and the dialog is dismissed.
 */
final class GroupToneInitHandler extends Handler {

	/*
	 * This handler sets the ringtone on each queued contact, one contact per message.
	 */

	private SettingsActivity activity;
	private final int count;
	private final Uri uri;
	private final ArrayList entries;

	GroupToneInitHandler(SettingsActivity parentActivity, int tmpCount, Uri tmpUri, ArrayList tmpEntries) {
		activity = parentActivity;
		count = tmpCount;
		uri = tmpUri;
		entries = tmpEntries;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);

		// progressCount has to be 0 when the first message arrives, or contacts are skipped.
		if (activity.progressCount >= count) {
			ItemDatabase.updateRingtone(uri.toString());

			ToastUtils.showToast(activity.getString(R.string.info_group_ringtone_init));
			activity.progressDialog.dismiss();
		}
		else {
			activity.progressDialog.incrementProgressBy(1);

			ContactGroupManager.setContactRingtone(((Long) entries.get(0)).longValue(), uri);
			entries.remove(0);
			activity.progressCount++;
			activity.handler.sendEmptyMessageDelayed(0, 0);
		}
	}
}
