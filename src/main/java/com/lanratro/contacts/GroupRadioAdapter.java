/*
 * Lists groups for a single-choice dialog. The backing list holds group ids, each row shows that
 * group's title and account name, and the radio button is checked for the id given at
 * construction. Group data comes from ContactGroupManager's shared list, with a direct query when
 * the id is not indexed. The dialog listeners read the chosen id back through getItem.
 */
package com.lanratro.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.ContactGroup;

import java.util.List;

public final class GroupRadioAdapter extends ArrayAdapter {

    public GroupRadioAdapter(Context context, List contactGroups, long selectedGroupId) {
      // This layout id matches layoutResId, which getView uses to inflate rows.
      super(context, R.layout.view_group_2, contactGroups);

      mSelectedGroupId = selectedGroupId;

      // Cache the LayoutInflate to avoid asking for a new one each time.
      inflater = LayoutInflater.from(context);
    }

    /**
     * Populate new items in the list.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      RadioViewHolder holder;
      View view = convertView;

      if (view == null) {
        // Inflate a new view if necessary.
        view = inflater.inflate(layoutResId, parent, false);

        // Create and populate a new ViewHolder.
        holder = new RadioViewHolder(view);
        view.setTag(holder);
      } else {
        // Get the ViewHolder back to get fast access to the TextView.
        holder = (RadioViewHolder) view.getTag();
      }

      // Items must be boxed Long ids, and any other item type fails this cast.
      final long id = (Long) getItem(position);

      ContactGroup group;

      // If the id has no index in the map, the lookup throws and the group is queried directly
      // instead.
      try {
        group = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(id));
      } catch (Exception e) {
        group = ContactGroupManager.queryGroup(id);
      }

      // Each child view is found once per holder and then cached on it.
      if (holder.nameView == null) {
        holder.nameView = (TextView) holder.rootView.findViewById(R.id.title);
      }

      holder.nameView.setText(group.title);

      if (holder.typeView == null) {
        holder.typeView = (TextView) holder.rootView.findViewById(R.id.account);
      }

      holder.typeView.setText(group.accountName);

      if (holder.radioButton == null) {
        holder.radioButton = (RadioButton) holder.rootView.findViewById(R.id.check);
      }

      // The check is set on every bind, so a recycled row never keeps the check from a different
      // id.
      holder.radioButton.setChecked(id == mSelectedGroupId);

      return view;
    }

    private long mSelectedGroupId;
    private LayoutInflater inflater;
    private int layoutResId = R.layout.view_group_2;
  }
