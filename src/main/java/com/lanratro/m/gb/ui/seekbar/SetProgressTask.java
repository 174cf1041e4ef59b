/*
 * Runnable that carries progress, secondary progress and the fromUser flag to a
 * VerticalProgressBar's refreshProgress. update overwrites the stored values so one instance can
 * be run again. After running, the task stores itself in the bar's refreshProgressTask field.
 */
package com.lanratro.m.gb.ui.seekbar;

final class SetProgressTask
  implements Runnable
{
  private boolean fromUser;
  private VerticalProgressBar progressBar;
  private int progress;
  private int secondaryProgress;

  SetProgressTask(VerticalProgressBar progressBar, int progress, int secondaryProgress, boolean fromUser)
  {
      this.progressBar = progressBar;
      this.progress = progress;
      this.secondaryProgress = secondaryProgress;
      this.fromUser = fromUser;
  }

  public final void update(int progress, int secondaryProgress, boolean fromUser)
  {
      this.progress = progress;
      this.secondaryProgress = secondaryProgress;
      this.fromUser = fromUser;
  }

  @Override
  public final void run()
  {
      this.progressBar.refreshProgress(this.progress, this.secondaryProgress, this.fromUser);
      // Set after the refresh, so the bar's field holds this task only once its values have been
      // applied.
      this.progressBar.refreshProgressTask = this;
  }
}
