/*
 * Starts resetting group ringtones when the dialog is confirmed. It reads the default ringtone,
 * lists all contact ids, builds a GroupToneInitHandler over them and creates a progress dialog
 * sized to the count. Message 0 then starts the handler's work.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

final class RingtoneInitListener implements DialogInterface.OnClickListener {
	private GroupToneInitDialogListener owner;

	RingtoneInitListener(GroupToneInitDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SettingsActivity curActivity = owner.activity;
		Uri defaultUri;

		// A failure anywhere here, such as reading the default ringtone or listing ids, ends in a
		// failure toast instead of a dialog.
		try {
			defaultUri = RingtoneManager.getActualDefaultRingtoneUri(curActivity, RingtoneManager.TYPE_RINGTONE);
			ArrayList list = ContactGroupManager.listContactIds();

			curActivity.progressCount = 0;
			int len = list.size();
			curActivity.handler = new GroupToneInitHandler(curActivity, len, defaultUri, list);
			curActivity.createProgressDialog(len, R.string.settings_title_init_grouptone);
			curActivity.progressDialog.setProgress(0);
			curActivity.handler.sendEmptyMessage(0);
			curActivity.progressDialog.show();
		} catch (Exception e) {
			ToastUtils.showToast(curActivity.getString(R.string.info_group_ringtone_init_fail));
		}
	}
}
