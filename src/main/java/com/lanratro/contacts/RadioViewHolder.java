/*
 * Holds a row's root view plus its name, type and radio views. Only the root is set by the
 * constructor; the others stay null until assigned.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

final class RadioViewHolder {
	
    View rootView;
    TextView nameView;
    TextView typeView;
    RadioButton radioButton;

    RadioViewHolder(View rv) {
        this.rootView = rv;
    }

}
