/*
 * Moves every contact of a source group to a target group, one contact per message on the
 * activity's progressHandler. Each message moves the first contact that moves without error, drops
 * it from the source list and raises the shared progressCount. The run stops when the count
 * reaches threshold or a message moves nothing. The dialog then closes, the groups reload, the
 * update thread restarts and a long toast names both groups.
 */
package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class MoveGroupHandler extends Handler {

	private Main activity;

	private final int threshold;

	private final ContactGroup sourceGroup;

	private final ContactGroup targetGroup;

	MoveGroupHandler(Main activity, int threshold, ContactGroup sourceGroup,
			ContactGroup targetGroup) {
		this.activity = activity;
		this.threshold = threshold;
		this.sourceGroup = sourceGroup;
		this.targetGroup = targetGroup;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressCount < this.threshold) {
			activity.progressDialog.incrementProgressBy(1);
			int count = activity.progressCount;
			for (Contact contact : sourceGroup.contacts) {
				try {
					this.activity.moveContact(sourceGroup, targetGroup,
							contact);
					this.sourceGroup.contacts.remove(contact);
					++activity.progressCount;
				} catch (Exception ignored) {
					ignored.printStackTrace();
					continue;
				}
				// Ending the loop right after the removal keeps the for-each from iterating the
				// list it has just changed.
				break;
			}
			// A message that handles no contact ends the run, so contacts that all fail cannot
			// keep it going.
			if (activity.progressCount > count) {
				activity.progressHandler.sendEmptyMessageDelayed(0, 0);
				return;
			}
		}
		activity.progressDialog.dismiss();
		ContactGroupManager.reload(this.activity);
		activity.returningFromPicker = false;
		activity.startUpdateThread();
		ToastUtils.showLongToast(String.format(
				this.activity.getString(R.string.info_group_moved),
				new Object[] { this.sourceGroup.title, this.targetGroup.title }));
	}
}
