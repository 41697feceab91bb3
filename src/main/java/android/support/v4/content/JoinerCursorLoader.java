/*
 * Hands a caller-supplied callback to the loader's background thread to build a Cursor, then keeps
 * that cursor alive until a newer one replaces it or the loader is reset. loadInBackground runs
 * the callback and attaches the shared observer. deliverResult swaps the result into the cached
 * field and closes the cursor it replaced. onStartLoading redelivers the cache and reloads when
 * needed, and onCanceled and onReset close whatever would otherwise be left open.
 */
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;

/**
 * A loader whose cursor comes from a callback run on the loader's background thread, so each
 * screen builds its own query, or joins several, in one place. As CursorLoader, it reloads when
 * the cursor reports a change of its content.
 */
public class JoinerCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * Builds the cursor on the background thread.
     */
    public interface ILoadCursorCallback {
        Cursor onLoadCursorInBackground();
    }

    private final ILoadCursorCallback callback;
    /**
     * One observer serves every cursor this loader builds, so a change reported by any of them
     * flags the loader for a reload.
     */
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    private Cursor cursor;

    public JoinerCursorLoader(Context context, ILoadCursorCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor data = callback.onLoadCursorInBackground();
        if (data != null) {
            data.registerContentObserver(observer);
        }
        return data;
    }

    @Override
    public void deliverResult(Cursor data) {
        // Once reset, nobody will receive this cursor, so it is closed here instead of being left
        // open.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        // The old cursor is closed only after the new one has gone out, and not when the same
        // cursor is delivered again, as onStartLoading does.
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // A change flagged while stopped, or no cursor yet, means a fresh query; otherwise the
        // cached cursor alone is handed back.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * A cancelled load's cursor never reaches deliverResult, so it is closed here.
     */
    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
