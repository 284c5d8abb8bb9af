package app.scanner;

import android.view.View;

import app.res.R;

/**
 * Sets the focus rect to half transparency unless the fragment is finishing.
 */

public class FocusRectRunnable implements Runnable
{
    public final ScannerActivity.FocusUpdater holder;

    public FocusRectRunnable(ScannerActivity.FocusUpdater holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        ScannerActivity scanner;

        // This is also true when the activity is detached, so the view lookup below does not run
        // then.
        if ((scanner = holder.scanner).isFinishing())
        {
            return;
        }

        View focusRect = scanner.mRootView.findViewById(R.id.focusRect);
        // Alpha runs from 0 (invisible) to 1 (opaque).
        focusRect.setAlpha(0.5f);
    }
}
