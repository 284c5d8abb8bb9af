/*
 * Completion callback that finishes the listener's scanner once an operation completes, ignoring
 * both the result and any error.
 */
package app.scanner;

import app.marker.ad.CompletionCallback;

public class FinishCallback implements CompletionCallback<Void>
{
    public final ScannerActivity.FinishListener listener;

    @Override
    public void onComplete(Void result, Throwable error)
    {
        listener.scanner.finish();
    }

    public FinishCallback(ScannerActivity.FinishListener listener)
    {
        this.listener = listener;
    }
}
