/*
 * Caches the child views of one group row, so each is looked up by id on first request and then
 * reused while found.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    private GroupExpandableAdapter adapter;
    /**
     * label is package-visible and, unlike the private views below, has no lazy getter.
     */
    TextView label;
    View view;
    /**
     * The private view fields stay null until their getters first run.
     */
    private ImageView checkBox;
    private TextView groupName;
    private ImageView sysTag;
    private TextView groupAssist;
    private ImageView expander;

    GroupViewHolder(GroupExpandableAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final ImageView getCheckBox() {
        // A lookup that returns null is tried again on the next call, because null also means not
        // yet cached; the other getters work the same way.
        if (checkBox == null)
            checkBox = (ImageView) view.findViewById(R.id.checkbox);
        return checkBox;
    }

    final TextView getGroupName() {
        if (groupName == null)
            groupName = (TextView) view.findViewById(R.id.group_name);
        return groupName;
    }

    final ImageView getSysTag() {
        if (sysTag == null)
            sysTag = (ImageView) view.findViewById(R.id.systag);
        return sysTag;
    }

    final TextView getGroupAssist() {
        if (groupAssist == null)
            groupAssist = (TextView) view.findViewById(R.id.group_assist);
        return groupAssist;
    }

    final ImageView getExpander() {
        if (expander == null)
            expander = (ImageView) view.findViewById(R.id.expander);
        return expander;
    }

}
