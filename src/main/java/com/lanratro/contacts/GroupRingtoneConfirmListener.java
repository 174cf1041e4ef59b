/*
 * Closes a confirmation dialog and opens the ringtone picker for the group fixed at construction,
 * reaching the activity through the GroupMenuClickListener passed in.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.model.ContactGroup;

final class GroupRingtoneConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The field is final, so the picker always opens for the group this listener was built with.
     */
    private final ContactGroup group;
    private GroupMenuClickListener controller;

    GroupRingtoneConfirmListener(GroupMenuClickListener controller,
                          ContactGroup group) {
        this.controller = controller;
        this.group = group;
    }

    /**
     * Any button wired to this listener dismisses the dialog first, then opens the group ringtone
     * picker through the controller's activity.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        controller.activity.pickRingtone(group);
    }
}
