/*
 * Binds Digicases items into card rows with a title, a collapsible HTML description, a rupee price
 * line, a publication count, a cover image, and buy and details buttons. Each bind posts a
 * CollapsibleTextRunnable to the description view, so truncation runs only after layout can report
 * a line count. The runnable and its click listener hold that row's expanded state. Button taps go
 * to the listener given through setClickListener, and setBuyDisabled restyles every row's buy
 * button.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R

import java.util.ArrayList
import java.util.Locale

class DigicaseAdapter(private val context: Context, private val digicases: ArrayList<Digicases>, private val volumeThumb: String) : RecyclerView.Adapter<DigicaseAdapter.DigicaseViewHolder>() {

    /**
     * Set through setClickListener; both button handlers dereference it with !!, so it is expected
     * to be set before any button is tapped.
     */
    private var clickListener: DigicaseActionListener? = null

    interface DigicaseActionListener {
        fun onDetailsClick(position: Int, digicases: Digicases)
        fun onBuyClick(position: Int, digicases: Digicases)
    }

    /**
     * One flag for all rows: while it is true, onBindViewHolder disables and greys every buy
     * button.
     */
    private var buyDisabled = false

    /**
     * This holds the state of the row being rendered. Each row keeps its own state and sets this
     * flag just before setCollapsibleText reads it.
     */
    private var expanded = false

    /**
     * rowExpanded starts false, so every new bind of a row shows the collapsed form first.
     */
    inner class CollapsibleTextRunnable(private val textView: TextView, private val spanned: Spanned) :
            Runnable {
        private var rowExpanded = false

        override fun run() {
            expanded = rowExpanded
            setCollapsibleText(textView, spanned)
            // The listener receives this runnable so that it can flip rowExpanded on later taps.
            textView.setOnClickListener(ReadMoreClickListener(this))
        }

        inner class ReadMoreClickListener(private val runnable: CollapsibleTextRunnable) : View.OnClickListener {
            override fun onClick(view: View) {
                val textView = runnable.textView
                // Expanding lifts the five-line cap; collapsing restores it so setCollapsibleText
                // can measure and cut at the fifth line again.
                if (runnable.rowExpanded) {
                    textView.maxLines = 5
                } else {
                    textView.maxLines = Integer.MAX_VALUE
                }

                runnable.rowExpanded = !runnable.rowExpanded
                expanded = runnable.rowExpanded
                // Restores the untouched description first, so the next render starts from the
                // full text rather than from an earlier truncated or read-less version.
                textView.text = runnable.spanned
                setCollapsibleText(runnable.textView, runnable.spanned)
            }
        }
    }

    /**
     * When amount exceeds netAmount, the amount is struck through in red and grossAmount follows
     * in green; otherwise only the amount is shown. The GST note is added only when taxRate is
     * above zero. Example: amount 15000, netAmount 12000, grossAmount "14160" and taxRate "18"
     * give "Price: ₹150 ₹141.60", with "(including 18% GST)" on a new line.
     */
    private fun buildPriceText(digicases: Digicases): CharSequence {
        // Amounts arrive in hundredths and are converted keeping the fraction. For example,
        // 12999 becomes 129.99 and 12900 shows as 129.
        val amount: Double = digicases.amount / 100.0
        val netAmount: Double = digicases.netAmount / 100.0
        var grossAmount = 0.0
        // A null or empty grossAmount leaves 0.0, which the discount branch prints as ₹0; a
        // non-numeric string throws NumberFormatException from toInt.
        if (digicases.grossAmount != "" && digicases.grossAmount != null) {
            grossAmount = digicases.grossAmount?.toInt()!! / 100.0
        }
        var taxRate: Int = 0
        // A missing taxRate stays 0, which leaves out the GST note.
        if (digicases.taxRate != "" && digicases.taxRate != null) {
            taxRate = digicases.taxRate?.toInt()!!
        }
        val prefix = SpannableString("Price: ")
        prefix.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return if (amount > netAmount) {
            val price = SpannableString("₹" + formatAmount(amount))
            val discountedPrice = SpannableString(" ₹" + formatAmount(grossAmount))
            val taxes = SpannableString("\n(including "+taxRate+"% GST)")
            price.setSpan(StrikethroughSpan(), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            price.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            discountedPrice.setSpan(ForegroundColorSpan(Color.parseColor("#008000")), 0, discountedPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (taxRate > 0) {
                TextUtils.concat(prefix, price, discountedPrice, taxes)
            } else {
                TextUtils.concat(prefix, price, discountedPrice)
            }
        }
        else{
            val discountedPrice = SpannableString("₹" + formatAmount(amount))
            val taxes = SpannableString("\n(including "+taxRate+"% GST)")
            if (taxRate > 0) {
                TextUtils.concat(prefix, discountedPrice, taxes)
            } else {
                TextUtils.concat(prefix, discountedPrice)
            }
        }
    }

    /**
     * Drops the fraction only for whole values: 129.0 gives "129" and 141.6 gives "141.60".
     * Locale.US keeps the decimal separator a dot on every device locale.
     */
    private fun formatAmount(amount: Double): String =
        if (amount % 1 == 0.0) amount.toLong().toString() else String.format(Locale.US, "%.2f", amount)

    /**
     * Shows either the full text with a blue read-less suffix or, for collapsed text longer than
     * five lines, a cut text ending in a blue read-more marker. Collapsed text of five lines or
     * fewer keeps the original spanned. Both rewritten forms go through toString, so the
     * description's HTML styling is lost and two leading spaces are added.
     */
    private fun setCollapsibleText(textView: TextView, spanned: Spanned) {
        textView.text = spanned
        if (expanded) {
            val readLessText: String = textView.context.getString(R.string.read_less)
            val finalText = " $readLessText"
            // Takes the whole text, up to its full length.
            val string = SpannableStringBuilder().append("  ").append(spanned.subSequence(0, spanned.length).toString())
            val start = string.length
            string.append(finalText)
            string.setSpan(ForegroundColorSpan(Color.BLUE), start, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = string
        } else if (textView.lineCount > 5) {
            // Line index 4 is the fifth line, and its visible end bounds the cut.
            val end = textView.layout.getLineVisibleEnd(4)
            textView.maxLines = 5

            val readMoreText: String = textView.context.getString(R.string.read_more)
            val ellipses = " $readMoreText"
            // The cut leaves room for the suffix. With a nine-character read_more string, ellipses
            // has ten characters, so an end of 300 keeps 300 - 10 - 3 - 9 = 278 characters.
            // coerceAtLeast(0) stops very short text from giving a negative end.
            val finalText = textView.context.getString(R.string.more_dots) + ellipses
            // create span
            val string = SpannableStringBuilder().append("  ")
                .append(spanned.subSequence(0, (end - ellipses.length - 3 - readMoreText.length).coerceAtLeast(0)).toString())
            val start = string.length
            string.append(finalText)
            string.setSpan(ForegroundColorSpan(Color.BLUE), start, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // set text
            textView.text = string
        }
    }

    /**
     * Posting delays rendering until the view has been measured and laid out.
     */
    private fun postCollapsibleText(view: TextView, spanned: Spanned) {
        view.post(CollapsibleTextRunnable(view, spanned))
    }

    override fun onBindViewHolder(holder: DigicaseViewHolder, position: Int) {
        val digicases = digicases[position]
        digicases?.let {
            holder.titleView.text = digicases.name
            // FROM_HTML_MODE_COMPACT needs API 24; older devices use the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                postCollapsibleText(holder.descriptionView, Html.fromHtml(digicases.description, Html.FROM_HTML_MODE_COMPACT))
            } else {
                postCollapsibleText(holder.descriptionView, Html.fromHtml(digicases.description))
            }
            // building price text
            holder.amountView.text = buildPriceText(digicases)
            // build and set publication text
            val prefix = SpannableString("Publications: ")
            val count = SpannableString(digicases.itemCount)
            prefix.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.publicationsView.text = TextUtils.concat(prefix, count)
            // setting title image
            val imageUrl = if(Helper.isValidString(digicases.image)) digicases.image else volumeThumb
            ((Glide.with(context).asBitmap().centerCrop() as RequestBuilder<*>).load(imageUrl).placeholder(R.drawable.place_holder_epaper_listing) as RequestBuilder<*>).into(holder.imageView)

            // Both branches set the enabled state and both colours, so a recycled row never keeps
            // the other state's styling.
            if (buyDisabled) {
                holder.buyButton.isEnabled = false
                holder.buyButton.setBackgroundColor(Color.parseColor("#AAAAAA"))
                holder.buyButton.setTextColor(Color.parseColor("#000000"))
            } else {
                holder.buyButton.isEnabled = true
                holder.buyButton.setBackgroundColor(Color.parseColor("#FF0000"))
                holder.buyButton.setTextColor(Color.parseColor("#FFFFFF"))
            }

            // position and digicases are captured at bind time, and the listener receives those
            // values.
            holder.buyButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickListener!!.onBuyClick(position, digicases)
                }
            })
            holder.detailsButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickListener!!.onDetailsClick(position, digicases)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return digicases.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): DigicaseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_digicase_view,
                parent, false)
        return DigicaseViewHolder(v)
    }

    inner class DigicaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView :ImageView = itemView.findViewById(R.id.digicase_image_view)
        val titleView :TextView = itemView.findViewById(R.id.digicase_title_text_view)
        val descriptionView :TextView = itemView.findViewById(R.id.digicase_description_text_view)
        val publicationsView: TextView = itemView.findViewById(R.id.digicase_publications_text_view)
        val amountView: TextView = itemView.findViewById(R.id.digicase_amount_text_view)
        val detailsButton : Button = itemView.findViewById(R.id.view_digicase_details_button)
        val buyButton : Button = itemView.findViewById(R.id.digicase_buy_button)
    }

    /**
     * notifyDataSetChanged rebinds all rows, so every buy button picks up the new enabled state
     * and colours.
     */
    fun setBuyDisabled(disabled: Boolean) {
        buyDisabled = disabled
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: DigicaseActionListener) {
        this.clickListener = clickListener
    }

}
