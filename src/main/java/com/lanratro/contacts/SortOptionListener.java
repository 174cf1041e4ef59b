/*
 * Saves the name-sort option chosen in the settings dialog. which indexes R.array.namesort_options
 * for the preference summary, and the same index is stored through RI as the sort setting.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

/**
 * 설정 창의 목록 정렬 방법 중 하나를 선택 받습니다.
 *
 */
final class SortOptionListener implements DialogInterface.OnClickListener {

  SortOptionListener(NameSortClickListener listener) {
    sortDialog = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    
    sortDialog.settingsActivity.nameSortPref
        .setSummary(sortDialog.settingsActivity.getResources()
        .getStringArray(R.array.namesort_options)[which]);

    RI.setNameSort(sortDialog.settingsActivity, which);
    // The static Main.reloadPending is set so Main can see the sort changed, and then the dialog
    // closes.
    Main.reloadPending = true;

    dialog.dismiss();

  }

  private NameSortClickListener sortDialog;
}
