/*
 * Runs the owning query handler's worker message handling, catching SQLite disk I/O, full-storage
 * and corruption errors and logging each under one tag so they do not escape the worker thread.
 */
package com.lanratro.contacts;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.os.Message;

import com.lanratro.m.util.Logger;

public final class CallLogWorkerHandler extends CallLogQueryHandler.WorkerHandlerBase {
	private CallLogQueryHandler owner;

	public CallLogWorkerHandler(CallLogQueryHandler callLogQueryHandler,
			Looper looper) {
		// WorkerHandlerBase is an inner class of CallLogQueryHandler, so its constructor needs
		// this qualified call with an enclosing instance.
		callLogQueryHandler.super(looper);
		this.owner = callLogQueryHandler;
	}

	public final void handleMessage(Message msg) {
		try {
			// Exception types other than the three caught below still propagate from here.
			super.handleMessage(msg);
		} catch (SQLiteDiskIOException ex) {
			Logger.log("CallLogActivity", "Exception on background worker thread"
					+ ex);
		} catch (SQLiteFullException ex) {
			Logger.log("CallLogActivity", "Exception on background worker thread"
					+ ex);
		} catch (SQLiteDatabaseCorruptException ex) {
			Logger.log("CallLogActivity", "Exception on background worker thread"
					+ ex);
		}
	}
}
