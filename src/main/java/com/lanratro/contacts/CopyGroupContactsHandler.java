package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

/**
 * Links contacts of sourceGroup that are selected into targetGroup, counting each success
 * toward sourceGroup.activeCount.
 */
final class CopyGroupContactsHandler extends Handler {
	private Main activity;

	private final ContactGroup sourceGroup;

	private final ContactGroup targetGroup;

	CopyGroupContactsHandler(Main activity, ContactGroup sourceGroup,
			ContactGroup targetGroup) {
		this.activity = activity;
		this.sourceGroup = sourceGroup;
		this.targetGroup = targetGroup;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.progressCount < this.sourceGroup.activeCount) {
			this.activity.progressDialog.incrementProgressBy(1);
			int count = this.activity.progressCount;
			// There is no break and nothing is removed, so one message links every selected contact
			// in the list. The next message then compares the raised count against activeCount.
			for (Contact contact : this.sourceGroup.contacts) {
				if (contact.selected) {
					try {
						Main.linkContact(this.targetGroup, contact);
						++this.activity.progressCount;
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}
			// A message that handles no contact ends the run, so contacts that all fail cannot
			// keep it going.
			if (this.activity.progressCount > count) {
				this.activity.progressHandler.sendEmptyMessageDelayed(0, 0);
				return;
			}
		}
		activity.progressDialog.dismiss();
		ContactGroupManager.reload(this.activity);
		activity.returningFromPicker = false;
		this.activity.startUpdateThread();
		// The number reported is activeCount, not progressCount.
		ToastUtils.showLongToast(String.format(this.activity.getString(R.string.info_groups_contacts_copied), new Object[]{(new StringBuilder()).append(this.sourceGroup.activeCount).toString(), this.targetGroup.title}));
	}
}
