/*
 * Holds the name, detail, extra, subtitle and photo views of one contact row; each field stays
 * null until assigned.
 */
package com.lanratro.contacts;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {

    TextView nameView;
    TextView detailView;
    TextView extraView;
    TextView subtitleView;
    ImageView photoView;
    
}
