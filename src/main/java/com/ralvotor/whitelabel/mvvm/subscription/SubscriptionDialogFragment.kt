/*
 * Inflates dialog_subscription and sends a Subscribe tap to SubscriptionViewModel with the
 * config's planKey. subscribe is called before dismiss, so the dialog closes as soon as the
 * purchase has been started, whatever its later outcome.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.quarifen.epaper.R
import com.ralvotor.whitelabel.entity.SubscriptionDialogConfig
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory

/**
 * Offers the ad-free subscription: Subscribe buys the config's plan through SubscriptionViewModel and
 * closes the dialog; the cross closes it.
 */
class SubscriptionDialogFragment(
    private val activity: AppCompatActivity,
    private val config: SubscriptionDialogConfig
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the passed activity rather than to this fragment. Any caller
        // using that activity as owner therefore gets the same instance, and the instance outlives
        // the dialog.
        val viewModel = ViewModelProvider(activity, ViewModelFactory(activity, ArrayList()))
            .get(SubscriptionViewModel::class.java)
        view.findViewById<ImageView>(R.id.closeIV).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.subscribeButton).setOnClickListener {
            viewModel.subscribe(activity, config.planKey)
            dismiss()
        }
    }
}
