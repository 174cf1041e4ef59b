/*
 * Runs call-log queries on AsyncQueryHandler's worker thread and hands each result cursor to the
 * adapter of the activity that created it. The activity is held only weakly, so a pending query
 * does not keep it alive.
 */
package com.lanratro.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

final class CallLogQueryHandler extends AsyncQueryHandler {

    private final WeakReference activityRef;

    public CallLogQueryHandler(Context context) {
        super(context.getContentResolver());
        // The cast means the context must be a CallLogActivity; any other type throws here.
        activityRef = new WeakReference((CallLogActivity) context);
    }

    protected Handler createHandler(Looper looper) {
        return new CallLogWorkerHandler(this, looper);
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        CallLogActivity activity = (CallLogActivity) activityRef.get();
        // A cursor that no live activity will display is closed here.
        if (activity == null || activity.isFinishing()) {
            if (cursor != null)
                cursor.close();
            return;
        }
        CallLogAdapter adapter = activity.adapter;
        adapter.setEmptyStateEnabled(false);
        adapter.changeCursor(cursor);
    }

    /** AsyncQueryHandler.WorkerHandler is protected, so CallLogWorkerHandler extends it through this class. */
    class WorkerHandlerBase extends WorkerHandler {
        WorkerHandlerBase(Looper looper) {
            super(looper);
        }
    }
}
