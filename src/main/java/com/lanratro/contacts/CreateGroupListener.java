/*
 * Handles the positive button of a create-group dialog. Blank or already-used titles get a
 * follow-up dialog; any other title creates the group, reloads the groups, restarts the main list
 * update and shows a confirmation.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.ui.ToastUtils;

final class CreateGroupListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private final Account account;
    private Main main;

    CreateGroupListener(Main main, EditText input, Account account) {
        this.main = main;
        this.input = input;
        this.account = account;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only the blank test trims, so the duplicate check and the new title both use the raw
        // text, spaces included.
        if (input.getText().toString().trim().equals(""))
            main.createEmptyGroupDialog(account, input.getText().toString()).show();
        else if (ContactGroupManager.containsGroupTitle(input.getText().toString()))
            main.createDuplicateAccountDialog(account, input.getText().toString()).show();
        else {
            ContactGroupManager.createGroup(input.getText().toString(), "", account);
            // The reload runs before the update thread starts, so that thread sees the new group.
            ContactGroupManager.reload(main);
            main.returningFromPicker = false;
            main.startUpdateThread();
            ToastUtils.showToast(String.format(main.getString(R.string.info_group_created),
                    new String[]{input.getText().toString()}));
        }
    }
}
