/*
 * Shows each Account in a list row with its name and a type label. A new row is inflated once, and
 * its view holder is kept in the view's tag so recycled rows skip inflation and view lookups. One
 * account type string is shown under a short display label; any other type is shown as is.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class AccountAdapter extends ArrayAdapter {
	
    public AccountAdapter(Context context, List objects) {
        super(context, R.layout.view_account, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null convertView means a fresh row, so the holder is created and stored with setTag.
     * Otherwise the holder is read back from the recycled row. The name TextView is looked up
     * lazily, only on the first use of a holder.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {      
        AccountTypeViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);
            holder = new AccountTypeViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AccountTypeViewHolder) view.getTag();
        }
        Account account = (Account) this.getItem(position);
        if (holder.label == null) {
            holder.label = (TextView) holder.view.findViewById(R.id.account_name);
        }
        holder.label.setText(account.name);
        // A null account type makes equals throw, and the catch then blanks the type label so the
        // row still renders.
        try {
	        if (account.type.equals("com.google")) {
	        	holder.getAccountType().setText("Google");
	        } else {
	        	holder.getAccountType().setText(account.type);
	        }
        } catch (Exception e) {
        	holder.getAccountType().setText("");
        }
        return view;
    }
    
    private LayoutInflater inflater;
    /**
     * Row layout inflated in getView; it is the same layout passed to the superclass constructor.
     */
    private int layoutId = R.layout.view_account;

}
