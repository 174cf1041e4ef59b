package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.model.ContactGroup;

final class GroupRingtoneConfirmListener implements DialogInterface.OnClickListener {
    private final ContactGroup group;
    private GroupMenuClickListener controller;

    GroupRingtoneConfirmListener(GroupMenuClickListener groupmenuclicklistener,
                          ContactGroup contactgroup) {
        controller = groupmenuclicklistener;
        group = contactgroup;
    }

    /**
     * Any button wired to this listener dismisses the dialog first, then opens the group ringtone
     * picker through the controller's activity.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        controller.activity.pickRingtone(group);
    }
}
