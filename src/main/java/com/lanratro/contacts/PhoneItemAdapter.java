package com.lanratro.contacts;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanratro.m.gb.model.IndexLabel;

import java.util.List;

/**
 * Shows IndexLabel items as rows: a type text from R.array.action_call, plus the item's number in
 * the number view.
 */
public final class PhoneItemAdapter extends ArrayAdapter {
	private int layoutId;

	private LayoutInflater inflater;

	private String[] actionLabels;

	public PhoneItemAdapter(Context context, List names) {
		super(context, R.layout.view_phone_item, names);

		this.layoutId = R.layout.view_phone_item;
		this.inflater = LayoutInflater.from(context);

		actionLabels = context.getResources().getStringArray(
				R.array.action_call);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		TypeViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so inflation and holder creation
		// happen once per row view.
		if (convertView == null) {
			rowView = this.inflater.inflate(this.layoutId, parent, false);

			holder = new TypeViewHolder(rowView);

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (TypeViewHolder) convertView.getTag();
		}
		IndexLabel indexLabel = (IndexLabel) getItem(position);
		// Mobile maps to entry 0, home to entry 1 and work to entry 2; any other type uses entry 3.
		// action_call therefore needs at least four entries.
		if (indexLabel.type == Phone.TYPE_MOBILE) {
			holder.getTypeView().setText(actionLabels[0]);
		} else if (indexLabel.type == Phone.TYPE_HOME) {
			holder.getTypeView().setText(actionLabels[1]);
		} else if (indexLabel.type == Phone.TYPE_WORK) {
			holder.getTypeView().setText(actionLabels[2]);
		} else {
			holder.getTypeView().setText(actionLabels[3]);
		}
		// The number view is looked up on first use and then cached in the holder.
		if (holder.textView == null) {
			holder.textView = (TextView) holder.itemView
					.findViewById(R.id.number);
		}
		holder.textView.setText(new StringBuilder().append(indexLabel.number)
				.toString());

		return rowView;
	}
}
