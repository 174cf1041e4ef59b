/*
 * Copies one contact from a source group into the group picked in a radio dialog. It then reloads
 * the group data, restarts Main's update thread and shows a toast naming the contact and both
 * groups. The picked row's id is turned into a group through ContactGroupManager's id-to-index map
 * and its groups list. Picking the source group itself does nothing. Exceptions inside the try are
 * printed and swallowed, so a failed copy gets no reload and no toast.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class CopyContactToGroupListener implements DialogInterface.OnClickListener {

  CopyContactToGroupListener(Main activity, GroupRadioAdapter groupAdapter,
      ContactGroup sourceGroup, Contact contact) {
    this.activity = activity;
    this.groupAdapter = groupAdapter;
    this.sourceGroup = sourceGroup;
    this.contact = contact;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // Adapter items are boxed group ids, not ContactGroup objects.
    long destGroupId = (Long) groupAdapter.getItem(which);

    ContactGroup targetGroup = null;

    if (this.sourceGroup.groupId != destGroupId) {

      // This lookup sits outside the try, so an exception here leaves onClick instead of reaching
      // the catch below.
      targetGroup =
          ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(destGroupId));

      try {
        // For source group -99998, membership is added directly with the raw contact id held in
        // rawContactId. The value -1 means it has not been looked up yet.
        if (this.sourceGroup.groupId == -99998L) {

          if (this.contact.rawContactId == -1) {
            // The raw contact id is cached on the contact, so a later copy of the same contact
            // skips the query.
            this.contact.rawContactId =
                ContactGroupManager.queryRawContactId(this.contact.contactId);
          }

          try {
            // If the lookup still gives -1, the insert is skipped, and so are the reload and
            // toast below.
            if (this.contact.rawContactId == -1) {
              throw new Exception();
            }

            ContactGroupManager.addGroupMembership(targetGroup.groupId, this.contact.rawContactId);
          } catch (final Exception e) {
            e.printStackTrace();
            // The inner catch prints the exception and then rethrows it, so the outer catch prints
            // it a second time.
            throw e;
          }
        } else {
          // Other source groups go through Main.linkContact, which gets the whole contact instead
          // of a raw id.
          Main.linkContact(targetGroup, this.contact);
        }

        ContactGroupManager.reload(activity);
        activity.returningFromPicker = false;
        activity.startUpdateThread();

        final String infoText =
            activity.getString(R.string.info_contact_group_copied);

        // The format string takes three arguments in this order: contact name, source group title,
        // target group title.
        ToastUtils.showLongToast(
            String.format(infoText, this.contact.name, this.sourceGroup.title,
                targetGroup.title));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private Main activity;
  private final GroupRadioAdapter groupAdapter;
  private final Contact contact;
  private final ContactGroup sourceGroup;
}
