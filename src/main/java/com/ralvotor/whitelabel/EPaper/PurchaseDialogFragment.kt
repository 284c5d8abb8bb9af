/*
 * Bottom sheet that shows a title and a price passed in at construction and offers two checkout
 * choices. onViewCreated fills the option list and gives it to BottomOptionsAdapter with this
 * fragment as the click listener. onOptionClicked maps option id 1 to onGoogleCheckout and id 2 to
 * onWebCheckout on the optional listener, then dismisses. The close icon dismisses without calling
 * the listener.
 */
package com.ralvotor.whitelabel.EPaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.FeedActivities.adapters.BottomOptionsAdapter
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.MenuOptions
import com.quarifen.epaper.R

/**
 * listener, price and title are plain constructor properties; create only forwards them to this
 * constructor.
 */
class PurchaseDialogFragment(
    private val listener: PurchaseListener?,
    private val price: Int,
    private val title: String
) : BottomSheetDialogFragment(), BottomOptionsAdapter.BottomOptionClickListener {
    private lateinit var optionsAdapter: BottomOptionsAdapter

    private var menuOptions: ArrayList<MenuOptions> = ArrayList()

    interface PurchaseListener {
        fun onGoogleCheckout()
        fun onWebCheckout()
    }

    companion object PurchaseDialogFactory {
        fun create(
            listener: PurchaseListener?,
            price: Int,
            title: String
        ): PurchaseDialogFragment {
            return PurchaseDialogFragment(listener, price, title)
        }
    }

    private fun addMenuOptions() {
        val googleCheckout = getString(R.string.google_checkout)
        // Ids 1 and 2 are the values onOptionClicked matches on; the drawables are only icons.
        val option1 = MenuOptions(1, googleCheckout, R.drawable.ic_share)
        val webCheckout = getString(R.string.web_checkout)
        val option2 = MenuOptions(2, webCheckout, R.drawable.ic_bookmarks)
        menuOptions.add(option1)
        menuOptions.add(option2)
    }

    /**
     * The option id, not the position, decides the action. Any other id is ignored, and with a
     * null listener the sheet still dismisses.
     */
    override fun onOptionClicked(position: Int, item: MenuOptions) {
        when (item.id) {
            1 -> {
                listener?.onGoogleCheckout()
                this.dismiss()
            }

            2 -> {
                listener?.onWebCheckout()
                this.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_purchase_digicase, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.closeIV).setOnClickListener {
            dismiss()
        }
        val featuresConfig = AppConfiguration.getInstance()
            .platFormConfig.featuresConfig
        featuresConfig.getReportSpamConfig()

        // Runs before the adapter is created, so the adapter receives the filled list.
        addMenuOptions()

        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.optionsRV).setLayoutManager(layoutManager)
        optionsAdapter = BottomOptionsAdapter(menuOptions)
        optionsAdapter.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.optionsRV).setAdapter(optionsAdapter)

        requireView().findViewById<TextView>(R.id.titleTV).text = title
        // The Int is printed as-is after the rupee sign, so a price of 149 shows "Total Price:
        // ₹149".
        requireView().findViewById<TextView>(R.id.priceTV).text = "Total Price: \u20b9" + price
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
