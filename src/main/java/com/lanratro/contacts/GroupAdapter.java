/*
 * Binds contact groups to the rows of the drag-and-drop group list. Each row shows the group
 * title, its account name, a tag icon for system or read-only groups, and the group's background.
 * The adapter reads and changes state on the parent activity: selectedPosition, selectedGroup, the
 * groups list and groupListView. On the selected row, binding moves selectedGroup to that index in
 * groups. setCheckMode turns dragging on the list view on or off.
 */
package com.lanratro.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanratro.m.gb.model.ContactGroup;

import java.util.List;

final class GroupAdapter extends ArrayAdapter<ContactGroup> {
    private String logTag = "GroupAdapter";

    private int itemLayout = R.layout.view_group_3;
    private LayoutInflater inflater;
    /**
     * 부모 액티비티
     */
    private DndGroupListActivity listActivity;
    
    public GroupAdapter(DndGroupListActivity pa, Context context, List<ContactGroup> objects) {
        super(context, R.layout.view_group_3, objects);
        this.listActivity = pa;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        GroupItemViewHolder holder;
        View row;
        
        if (convertView == null) {
            // A new row gets a holder stored in its tag. Recycled rows reuse that holder, so views
            // are looked up at most once per row.
            row = inflater.inflate(itemLayout, parent, false);
            holder = new GroupItemViewHolder(this, row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (GroupItemViewHolder) row.getTag();
        }
        
        ContactGroup item = getItem(position);
        
        // The name and assist views are found lazily the first time a holder binds, and then kept
        // on the holder.
        if (holder.nameView == null)
        	holder.nameView = (TextView) holder.itemView.findViewById(R.id.group_name);

        holder.nameView.setText(item.title);

        // Icon precedence is system group first, then read-only, otherwise a blank block. Always
        // setting an image clears a recycled row's earlier icon.
        if (item.isSystemGroup)
        {
            holder.getTagView().setImageResource(R.drawable.ic_guote_systemgroup);
        }
        else {
            if (item.readOnly)
            {
                holder.getTagView().setImageResource(R.drawable.ic_guote_googlegroup);
            }
            else {
                holder.getTagView().setImageResource(R.drawable.blank_block);
            }
        }

        if (holder.assistView == null)
        	holder.assistView = (TextView) holder.itemView.findViewById(R.id.group_assist);

        holder.assistView.setText(item.accountName);

        // The background comes from the group item, so a colour saved for a group shows on its row
        // on the next bind.
        holder.itemView.setBackgroundResource(item.backgroundResId);

        // The selection strip shows only on the row at selectedPosition, and only while the list
        // view is enabled. Every other path hides it, which also resets recycled rows.
        if (position == listActivity.selectedPosition) {
            if (listActivity.groupListView.isEnabled()) {
            	// Removing and then re-adding places selectedGroup at index position in
            	// groups.
            	if (listActivity.groups.contains(listActivity.selectedGroup)) {
            		listActivity.groups.remove(listActivity.selectedGroup);
            	}
            	
                if (!listActivity.groups.contains(listActivity.selectedGroup)) {
                	listActivity.groups.add(position, listActivity.selectedGroup);
                }
                holder.getSelectLayout().setVisibility(View.VISIBLE);
            }
            else {
                holder.getSelectLayout().setVisibility(View.GONE);
            }
        }
        else {
            holder.getSelectLayout().setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Check mode lets the list drag rows; turning it on starts the drag from the pressed row.
     */
    final void setCheckMode(boolean checkMode) {
        // Dragging is enabled exactly when check mode is on.
        listActivity.groupListView.setDragEnabled(checkMode);
        if (checkMode) {
            // Resending the last touch event lets the press that switched check mode on start a
            // drag immediately.
            listActivity.groupListView.resendLastEvent();
        }
    }

    final void refresh() {
        // Rebinds every visible row, which also reapplies the selection move in getView.
        notifyDataSetChanged();
    }
}
