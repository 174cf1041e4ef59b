/*
 * Maps a seek bar progress value to a contact index through the activity. When the activity's
 * searchFound flag is set, it selects that child within the current group.
 */
package com.lanratro.contacts;

import com.lanratro.m.gb.ui.seekbar.ProgressListener;

final class SeekBarChangeListener implements ProgressListener {
	private Main activity;

	SeekBarChangeListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(int progress) {
		int contactIndex = activity.findContactIndex(progress);

		if (this.activity.searchFound) {
			this.activity.groupList.setSelectedChild(
					this.activity.currentGroupIndex, contactIndex, true);
		}
	}
}
