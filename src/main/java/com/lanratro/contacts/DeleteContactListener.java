/*
 * Confirms a contact deletion: Main removes the contact from its group, then the group data is
 * reloaded, the update thread restarts and a toast names the contact. The activity is reached
 * through the owning GroupItemMenuListener rather than a Main field of its own.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class DeleteContactListener implements DialogInterface.OnClickListener {

  DeleteContactListener(GroupItemMenuListener owner, final ContactGroup group,
      final Contact contact) {
    this.owner = owner;
    this.group = group;
    this.contact = contact;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    try {
      Main.removeContact(group, contact);

      ContactGroupManager.reload(owner.activity);
      owner.activity.returningFromPicker = false;
      owner.activity.startUpdateThread();

      final String infoText = owner.activity.getString(R.string.info_contact_deleted);

      ToastUtils.showLongToast(String.format(infoText, contact.name));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private GroupItemMenuListener owner;
  private final ContactGroup group;
  private final Contact contact;
}
