package com.lanratro.contacts;

/**
 * 메인 리스트 갱신
 *
 */
final class GroupListRefresher implements Runnable {

	private Main mainActivity;
	
	/**
	 * @param mainActivity Main
	 */
	GroupListRefresher(final Main mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		
		// Run as a Runnable so it can be posted to the UI thread.
		this.mainActivity.adapter.notifyDataSetChanged();

	}

}
