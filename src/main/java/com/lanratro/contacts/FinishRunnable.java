/*
 * Meant to run once to close Main. It calls ContactGroupManager.resetFlags before finishing, so
 * the manager's static flags are reset first.
 */
package com.lanratro.contacts;

import com.lanratro.contacts2.ContactGroupManager;

/**
 * 상태를 초기화하고 액티비티를 종료합니다.
 *
 */
final class FinishRunnable implements Runnable {

  FinishRunnable(Main activity) {
    this.activity = activity;
  }

  @Override
  public void run() {

    ContactGroupManager.resetFlags();
    activity.finish();
  }

  private Main activity;
}
