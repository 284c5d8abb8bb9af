/*
 * Fragment base that mirrors common Activity helpers by delegating to the host activity, and
 * tracks whether this fragment has been destroyed. Helpers built on getNonNullActivity throw once
 * the fragment is detached. View lookups go through mRootView, which subclasses must set.
 */
package app.scanner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brilanex.app_sdk.utils.MiscFunc;

import java.util.Objects;

public class BaseFragment extends Fragment
{
    /**
     * Nothing here assigns this, so getRootView returns null and findViewById throws
     * NullPointerException until a subclass sets it.
     */
    public ViewGroup mRootView;
    // true if onDestroy() is called
    public boolean mIsDestroyed = false;
    public boolean mIsForeground = false;
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset so a fragment whose view is created again counts as alive.
        mIsDestroyed = false;
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        mIsDestroyed = true;
    }

    public Activity getNonNullActivity()
    {
        // Throws NullPointerException when detached, so window, finish and runOnUiThread fail fast
        // instead of acting on null.
        return Objects.requireNonNull(super.getActivity());
    }

    public BaseActivity getAppActivity()
    {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getNonNullActivity();
    }

    @Override
    public Context getContext()
    {
        // Unlike getNonNullActivity, this returns null when the fragment is detached.
        return getActivity();
    }

    public boolean isDead()
    {
        Activity activity = getActivity();

        // Judges the host activity, whereas isDestroyed reports only this fragment's own onDestroy
        // flag.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public boolean isFinishing()
    {
        return super.getActivity() == null || super.getActivity().isFinishing();
    }

    public boolean isDestroyed()
    {
        return mIsDestroyed;
    }

    public void beepAndVibrate()
    {
        MiscFunc.beepAndVibrate(getContext());
    }

    public void hideKeyboard()
    {

    }

    public Window getWindow()
    {
        return getNonNullActivity().getWindow();
    }

    public void finish()
    {
        getNonNullActivity().finish();
    }

    public final void runOnUiThread(Runnable action)
    {
        getNonNullActivity().runOnUiThread(action);
    }

    public ViewGroup getRootView()
    {
        return mRootView;
    }

    public <T extends View> T findViewById(int id)
    {
        return getRootView().findViewById(id);
    }
}
