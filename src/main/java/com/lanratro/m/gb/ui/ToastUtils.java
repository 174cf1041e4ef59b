/*
 * Static helpers that show toasts through an application context stored by init, which has to run
 * before any show method. Plain messages reuse one Toast whose text is replaced on each call. The
 * notice, call log and drive methods each inflate a fresh layout and set it as the content of a
 * second shared toast. Each shared toast keeps the duration it was created with, so later duration
 * arguments have no effect: showToast followed by showLongToast shows both for the short length,
 * and whichever custom method runs first fixes the length for the others.
 */
package com.lanratro.m.gb.ui;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratro.contacts.R;

public final class ToastUtils {

    /**
     * Null until init runs; every show method reads it.
     */
    private static Context appContext;
    /**
     * Shared toast for plain text messages.
     */
    private static Toast toast;
    /**
     * Shared toast for the custom layouts; each call replaces its view.
     */
    private static Toast noticeToast;

    public static void init(final Context context) {
        appContext = context;
    }

    public static void showToast(final String msg) {
        showToastFor(msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is used only when the toast is first created; later calls change only the text.
     */
    public static void showToastFor(final String msg, final int duration) {
        if (toast == null) {
            toast = Toast.makeText(appContext, msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();

    }

    public static void showNotice(final String title, final String msg,
            final int duration) {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 레이아웃 xml 리소스를 view 객체로 불러온다.
        View layout = inflater.inflate(R.layout.toast_notice, null);

        TextView titleTextView = (TextView) layout
                .findViewById(R.id.notice_title);
        titleTextView.setText(title);

        TextView textView = (TextView) layout.findViewById(R.id.notice_msg);
        textView.setText(msg);

        if (noticeToast == null) {
            // The msg given to makeText is not shown, because setView replaces the toast's
            // content.
            noticeToast = Toast.makeText(appContext, msg, duration);
        }
        noticeToast.setView(layout);
        noticeToast.show();

    }

    /**
     * Fills the last-call layout: a display line, an optional number and type label, a relative
     * date, and an icon picked by log_type.
     */
    public static void showCallLog(String name, String number_label,
            String number, int number_type, int log_type, long date) {

        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 레이아웃 xml 리소스를 view 객체로 불러온다.
        View layout = inflater.inflate(R.layout.toast_lastcall, null);

        TextView line1TextView = (TextView) layout.findViewById(R.id.line1);
        TextView labelTextView = (TextView) layout.findViewById(R.id.label);
        TextView numberTextView = (TextView) layout.findViewById(R.id.number);
        TextView dateTextView = (TextView) layout.findViewById(R.id.date);

        ImageView call_type_icon = (ImageView) layout
                .findViewById(R.id.call_type_icon);

        //  이름이 없으면 번호 라벨을 이름으로 쓴다
        if(TextUtils.isEmpty(name) && !TextUtils.isEmpty(number_label))
        	name = number_label;
        
        // With a name, line1 shows it and the number appears on a second line with its type label.
        if (!TextUtils.isEmpty(name)) {
            line1TextView.setText(name);
            labelTextView.setVisibility(View.VISIBLE);
            
            String label_string = "";
            
            // Home, mobile and work numbers get their own Korean labels and every other type gets
            // an "other" label; each branch sets a non-empty string, so the label is always made
            // visible below.
            if(number_type == Phone.TYPE_HOME)
            	label_string = "집";
            else if(number_type == Phone.TYPE_MOBILE)
            	label_string = "휴대폰";
            else if(number_type == Phone.TYPE_WORK)
                label_string = "회사";
            else
                label_string = "기타";

            numberTextView.setVisibility(View.VISIBLE);
            numberTextView.setText(number);
            if (!TextUtils.isEmpty(label_string)) {
                labelTextView.setText(label_string);
                labelTextView.setVisibility(View.VISIBLE);
            } else {
                labelTextView.setVisibility(View.GONE);
            }
        } else {
        	// Without a name, the number moves to line1, and the value "-1" is replaced by a fixed
        	// Korean placeholder text.
        	if(number.equals("-1"))
        		number="번호정보없음";
            line1TextView.setText(number);
            numberTextView.setVisibility(View.GONE);
            labelTextView.setVisibility(View.GONE);
        }

        // Minute resolution and abbreviated form, so the date is shown no finer than minutes.
        CharSequence dateString = DateUtils.getRelativeTimeSpanString(date,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
        dateTextView.setText(dateString);

        // log_type values with no case leave the icon as the layout inflated it; 4 and 5 select
        // the SMS drawables.
        switch (log_type) {
        case Calls.INCOMING_TYPE:
            call_type_icon.setImageDrawable(appContext.getResources()
                    .getDrawable(R.drawable.ic_call_log_list_incoming_call));
            break;
        case Calls.OUTGOING_TYPE:
            call_type_icon.setImageDrawable(appContext.getResources()
                    .getDrawable(R.drawable.ic_call_log_list_outgoing_call));
            break;
        case Calls.MISSED_TYPE:
            call_type_icon.setImageDrawable(appContext.getResources()
                    .getDrawable(R.drawable.ic_call_log_list_missed_call));
            break;
        case 4:
            call_type_icon.setImageDrawable(appContext.getResources()
                    .getDrawable(R.drawable.ic_call_log_list_incoming_sms));
            break;
        case 5:
            call_type_icon.setImageDrawable(appContext.getResources()
                    .getDrawable(R.drawable.ic_call_log_list_outgoing_sms));
            break;
        default:
            break;
        }

        if (noticeToast == null) {
            // Created with empty text because setView supplies the content; the long duration
            // holds only if this method creates the toast first.
            noticeToast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);
        }
        noticeToast.setView(layout);
        noticeToast.show();

    }

    public static void showLongToast(final String msg) {
        showToastFor(msg, Toast.LENGTH_LONG);
    }
    
    /**
     * Same pattern as showNotice but with the drive layout and only a message line.
     */
    public static void showDriveToast(final String msg) {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 레이아웃 xml 리소스를 view 객체로 불러온다.
        View layout = inflater.inflate(R.layout.toast_drive, null);

        TextView textView = (TextView) layout.findViewById(R.id.notice_msg);
        textView.setText(msg);

        if (noticeToast == null) {
            noticeToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        }
        noticeToast.setView(layout);
        noticeToast.show();

    }
}
