/*
 * Caches the child views of one group-list row so each is found with findViewById at most once.
 * Each getter searches mView on its first call and returns the stored view afterwards. The holder
 * is tied to the view given to its constructor, so it must be kept with that view when rows are
 * recycled.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

/*
 * 그룹의 각 항목에 재활용시켜야 하는 아이템들을 다 갖고 있게 해서 퍼포먼스 상승시킴
 */
final class ListItemHolder {
	private GroupExpandableAdapter mParent;
	private View mView;
	private ImageView checkbox;		// 항목 선택 off, on 이미지
	private QuickContactBadge photoBadge ; 	// 항목 사진이미지 
	private TextView nameView ;		// 항목의 이름 텍스트
	private LinearLayout phoneLayout ; 	// 전화 레이아웃
	private LinearLayout emailLayout ; 	// 이메일 레이아웃
	
	ListItemHolder(GroupExpandableAdapter parent, View view) {
		mParent = parent;
		mView = view;
	}

	final ImageView getCheckbox() {
		// If the id isn't found the field stays null, so the search repeats on every call.
		if (checkbox == null) {
			checkbox = (ImageView) mView.findViewById(R.id.checkbox);
		}
		return checkbox;
	}

	final QuickContactBadge getPhotoBadge() {
		if (photoBadge == null) {
			photoBadge = (QuickContactBadge) mView.findViewById(R.id.photo_album_img);
		}
		return photoBadge;
	}
	
	final TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) mView.findViewById(R.id.contact_name);
		}
		return nameView;
	}
	
	final LinearLayout getPhoneLayout() {
		if (phoneLayout == null) {
			phoneLayout = (LinearLayout) mView.findViewById(R.id.ll_phone);
		}
		return phoneLayout;
	}
	
	final LinearLayout getEmailLayout() {
		if (emailLayout == null) {
			emailLayout = (LinearLayout) mView.findViewById(R.id.ll_email);
		}
		return emailLayout;
	}
}
