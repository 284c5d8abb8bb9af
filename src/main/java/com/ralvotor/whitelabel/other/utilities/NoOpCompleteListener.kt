/*
 * A completion listener that ignores its task; FeedBackFormActivity attaches it to the feedback
 * write.
 */
package com.ralvotor.whitelabel.other.utilities

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object NoOpCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void?>) {
        // no-op
    }
}
