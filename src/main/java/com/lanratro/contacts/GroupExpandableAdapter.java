/*
 * Feeds Main's expandable list from ContactGroupManager's static groups list: each group is a
 * header row, and its contacts are the child rows. Rows are recycled through holders kept in view
 * tags, and each bind rewires the checkbox listener for the current position. Binding also changes
 * Main. Group rows hide Main's header, while child rows past headerThreshold minus two show it and
 * record their group index, and every child bind sets Main's group title.
 */
package com.lanratro.contacts;

import android.content.Context;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;

public final class GroupExpandableAdapter extends BaseExpandableListAdapter {

  public GroupExpandableAdapter(Main mainActivity) {
    activity = mainActivity;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Positions index ContactGroupManager.groups directly, so a position past the end of the list
   * throws IndexOutOfBoundsException.
   */
  public static ContactGroup groupAt(final int groupPosition) {
    return ContactGroupManager.groups.get(groupPosition);
  }

  public static Contact childAt(final int groupPosition, final int childPosition) {
    return groupAt(groupPosition).getContact(childPosition);
  }

  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    return childAt(groupPosition, childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    // The id is the child's position within its group, so the same id repeats across groups.
    return childPosition;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {

    ListItemHolder holder;
    View view = convertView;

    // A row is inflated only when no recycled view is offered, because a recycled view already
    // carries its ListItemHolder in its tag.
    if (view == null) {
      view = inflater.inflate(R.layout.view_child, parent, false);
      holder = new ListItemHolder(GroupExpandableAdapter.this, view);
      view.setTag(holder);
    } else {
      holder = (ListItemHolder) view.getTag();
    }

    try {
      final ContactGroup group = groupAt(groupPosition);

      // Every child bind sets Main's title to that child's group, so the title follows the last
      // child drawn.
      activity.setGroupTitle(group.title);

      // Example: with headerThreshold 5, the test is childPosition > 3, so the header appears from
      // child position 4 onward.
      if (childPosition > activity.headerThreshold - 2) {
        activity.setHeaderVisible(View.VISIBLE);
        activity.currentGroupIndex = groupPosition;
      }

      final Contact contact = childAt(groupPosition, childPosition);

      // The badge is tied to the lookup URI built from the contact id and lookup key. The bitmap
      // comes from the manager by group and child position, with RI.defaultPhoto passed in.
      holder.getPhotoBadge().assignContactUri(ContactsContract.Contacts.getLookupUri(contact.contactId, contact.lookupKey));
      holder.getPhotoBadge().setImageBitmap(ContactGroupManager.getMemberPhoto(groupPosition, childPosition, RI.defaultPhoto));

      // A selected contact shows the fully checked image.
      if (contact.selected) {
        holder.getCheckbox().setImageResource(R.drawable.checkbox_all_checked);
      } else {
        holder.getCheckbox().setImageResource(R.drawable.checkbox_child_unchecked);
      }

      // The font size is read from RI on every bind, so a changed setting shows on the next
      // redraw.
      holder.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_SP, RI.getFontSize(activity));
      holder.getNameView().setText(contact.name + " ");



      // The phone and email rows are only shown or hidden here, depending on whether the contact
      // has any entries of that kind.
      if (contact.phones.size() == 0) {
        holder.getPhoneLayout().setVisibility(View.GONE);
      } else {
        holder.getPhoneLayout().setVisibility(View.VISIBLE);
      }


      if (contact.emails.size() == 0) {
        holder.getEmailLayout().setVisibility(View.GONE);
      } else {
        holder.getEmailLayout().setVisibility(View.VISIBLE);
      }

      // A new listener is made on each bind, because a recycled checkbox would otherwise still
      // point at its old position.
      holder.getCheckbox()
          .setOnClickListener(new ChildClickListener(GroupExpandableAdapter.this, groupPosition,
              childPosition));

    } catch (Exception e) {
      // Any exception while binding, such as a position no longer in the list, leaves the name
      // showing Loading... and the other fields as they were.
      holder.getNameView().setText("Loading...");
    }

    return view;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    // The count comes straight from the shared list, so it matches what childAt can reach.
    return ContactGroupManager.groups.get(groupPosition).contacts.size();
  }

  @Override
  public final Object getGroup(int groupPosition) {
    return groupAt(groupPosition);
  }

  @Override
  public final int getGroupCount() {
    return ContactGroupManager.groups.size();
  }

  @Override
  public final long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {

    // Drawing any group row hides Main's header, and a later child bind past the threshold shows
    // it again.
    activity.setHeaderVisible(View.GONE);

    GroupViewHolder holder;
    View view = convertView;

    if (view == null) {
      view = inflater.inflate(R.layout.view_group_0, parent, false);
      holder = new GroupViewHolder(GroupExpandableAdapter.this, view);
      view.setTag(holder);
    } else {
      holder = (GroupViewHolder) view.getTag();
    }

    final ContactGroup group = groupAt(groupPosition);

    // The checkbox image shows how many contacts are active. Example: 3 of 5 gives the partial
    // image, 5 of 5 the fully checked one, and an empty group takes the first branch and shows
    // unchecked.
    if (group.activeCount == 0) {
      holder.getCheckBox().setImageResource(R.drawable.checkbox_group_unchecked);
    } else if (group.activeCount == group.contacts.size()) {
      holder.getCheckBox().setImageResource(R.drawable.checkbox_all_checked);
    } else {
      holder.getCheckBox().setImageResource(R.drawable.checkbox_checked);
    }

    // Group titles are drawn 2sp smaller than child names.
    holder.getGroupName()
        .setTextSize(TypedValue.COMPLEX_UNIT_SP, RI.getFontSize(activity) - 2);
    holder.getGroupName().setText(group.title);

    // The count label is found once and then cached on the holder.
    if (holder.label == null) {
      holder.label = (TextView) holder.view.findViewById(R.id.contact_size);
    }

    // Example: 2 active contacts out of 7 reads (2/7).
    holder.label.setText("(" + group.activeCount + "/" + group.contacts.size() + ")");

    // Each group's account name is shown only while the all-accounts type is selected. Otherwise
    // the field is cleared so a recycled row loses its old text.
    if (RI.getAccountType(activity)
        .equals(activity.getString(R.string.all_account_type))) {
      holder.getGroupAssist().setText(group.accountName);
    } else {
      holder.getGroupAssist().setText("");
    }

    // The system-group tag wins over the read-only one, and other groups get a blank image so a
    // recycled row drops its old tag.
    if (group.isSystemGroup) {
      holder.getSysTag().setImageResource(R.drawable.ic_guote_systemgroup);
    } else if (group.readOnly) {
      holder.getSysTag().setImageResource(R.drawable.ic_guote_googlegroup);
    } else {
      holder.getSysTag().setImageResource(R.drawable.blank_block);
    }

    // The expander image follows group.visible, not the isExpanded argument.
    if (group.visible) {
      holder.getExpander().setImageResource(R.drawable.ic_expander_maximized);
    } else {
      holder.getExpander().setImageResource(R.drawable.ic_expander_minimized);
    }

    holder.getCheckBox()
        .setOnClickListener(new GroupCheckClickListener(GroupExpandableAdapter.this, groupPosition));
    // The background comes from the group's own resource id and is set again on every bind.
    holder.view.setBackgroundResource(group.backgroundResId);

    return view;
  }

  @Override
  public final boolean hasStableIds() {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  Main activity;
  private String TAG = "MainAdapter";
  private LayoutInflater inflater;
}
