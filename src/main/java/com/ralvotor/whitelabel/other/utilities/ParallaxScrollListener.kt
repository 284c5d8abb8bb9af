/*
 * Drives a parallax fade for a target view from a RecyclerView's horizontal scrolling. Each scroll
 * callback reads the list's horizontal offset and jumps the target a quarter of that offset to the
 * left, using a zero-length TranslateAnimation that is kept after it ends, and it sets the
 * target's alpha from the same offset. When the offset returns to zero only the alpha is reset to
 * 1.
 */
package com.ralvotor.whitelabel.other.utilities

import android.view.View
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.RecyclerView

open class ParallaxScrollListener(private val target: View) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView?,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)
        if (recyclerView != null) {
            if (recyclerView.computeHorizontalScrollOffset() != 0) {
                val startPoint: Float =
                    (0 - recyclerView.computeHorizontalScrollOffset()) * 0.25f
                val endPoint: Float = (0 - recyclerView.computeHorizontalScrollOffset()) * 0.25f
                val trans: TranslateAnimation = TranslateAnimation(
                    startPoint,
                    endPoint,
                    0f,
                    0f
                )
                trans.setFillAfter(true)
                trans.setDuration(0)
                target.startAnimation(trans)

                target.setAlpha(calculateAlpha(recyclerView))

            } else {
                target.setAlpha(1f)
            }
        }
    }

    // Fades the target out as the list scrolls horizontally
    private fun calculateAlpha(recyclerView: RecyclerView): Float {
        // alpha = 1 - 1.4 * offset / extent: with extent 1000 and offset 500 this gives 0.3, and
        // it reaches 0 near offset 714.
        return -1 * 1.4f / recyclerView.computeHorizontalScrollExtent()
            .toFloat() * recyclerView.computeHorizontalScrollOffset()
            .toFloat() + 1f
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView?,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)
    }

}
