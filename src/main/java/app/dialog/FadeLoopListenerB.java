package app.dialog;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

public class FadeLoopListenerB implements AnimationListener {
    public final View view;
    public final AlphaAnimation animation;

    public FadeLoopListenerB(ContextHolder contextHolder, View view,
        AlphaAnimation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Restarts the fade each time it ends, so it loops; clearing the view's animation makes
        // this null and stops the loop.
        if (view.getAnimation() != null) {
            view.startAnimation(this.animation);
        }
    }
}
