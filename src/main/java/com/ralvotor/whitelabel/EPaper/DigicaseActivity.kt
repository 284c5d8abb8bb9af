/*
 * Shows one digicase's details and drives its purchase. onCreate reads the id, image URL, volume
 * id and purchase flag from the intent and loads details over ApiClient. The response fills the
 * digicase field used by the buy flow and is rendered by bindDigicase. Each onResume, and each
 * return from login, re-checks the user's shelf and hides the buy button once the volume is owned.
 * Buying needs a session key: without one the login screen opens with request code 1112, and with
 * one a dialog offers web checkout through a generated session link or in-app billing.
 */
package com.ralvotor.whitelabel.EPaper

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.EPaper.adapter.TitleAdapter
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseData
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseResponse
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SkipLoginConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity
import com.quarifen.epaper.R

import app.log.LogUtil
import app.network.ApiClient

import org.json.JSONObject
import com.quarifen.epaper.Servers

class DigicaseActivity : BaseActivity() {
    private val TAG = DigicaseActivity::class.java.simpleName
    /**
     * Starts from the isPurchased intent extra and is only ever set to true afterwards, by
     * fetchPurchaseStatus; bindDigicase styles buyButton from it, and the button's click listener
     * does nothing while it is true.
     */
    private var isPurchased: Boolean = false

    /**
     * Created by PurchaseCallback when Google checkout is picked; onDestroy ends its billing
     * connection.
     */
    internal var purchaseHelper: InAppPurchaseHelper? = null
    var digicase: Digicases? = null
    internal val context: Context = this
    private var digicaseId: String? = ""
    /**
     * Copied from UserSessionPreferences on every onResume and passed to InAppPurchaseHelper by
     * PurchaseCallback, so it holds the session as of the last resume.
     */
    var sessionKey = ""
        private set
    private var imageUrl: String? = ""
    private var volumeId: String? = ""
    /**
     * Shared with ExpandToggleListener, which flips it on each tap; applyCollapsibleText reads it
     * to choose between the read-less and read-more rendering.
     */
    internal var isDescriptionExpanded = false

    private var skipLoginConfig: SkipLoginConfig? = null
    private var userSession: UserSessionPreferences? = null

    /**
     * Needs both a session key and a loaded digicase. With no session it logs login_opened and
     * opens login. With a session but no digicase yet, because details have not loaded, the tap
     * does nothing.
     */
    private fun onBuyClicked() {
        if (Helper.isNotNullOrEmpty(UserSessionPreferences(context).sessionKey)) {
            val digicase = digicase
            if (digicase != null) {
                // Show payment method selection dialog
                val paymentDialog = PurchaseDialogFragment.create(
                    PurchaseCallback(digicase, this),
                    Integer.parseInt(digicase.grossAmount) / 100, digicase.name
                )
                paymentDialog.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    PurchaseDialogFragment::class.java.simpleName
                )
            }
        } else {
            AnalyticsTracker.getInstance(context).logRawEvent("login_opened")
            openLogin()
        }
    }

    private fun openCheckout(checkoutUrl: String) {
        // Appends a ru query parameter holding a return address built by Servers.url and ending in
        // this digicase's id, then opens the result in CheckoutActivity with the digicaseCheckout
        // flag set.
        val urlStr = StringBuilder()
        urlStr.append(checkoutUrl)
        urlStr.append("?ru=" + Servers.url("http://www.publisher.example/read/digicasecheckout/show/") + "$digicaseId?source=com.example.epaper")

        val intent = Intent(context, CheckoutActivity::class.java)
        intent.putExtra("url", urlStr.toString())
        intent.putExtra("digicaseCheckout", true)
        startActivity(intent)
    }

    /**
     * Posts an empty form to the session-link endpoint. Only a response with status true and a
     * data object leads to checkout, using data.link as the base URL. Network errors show a toast.
     */
    internal fun fetchSessionLink() {
        val sessionUrl = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink"
        val postParam: MutableMap<String, String> = HashMap()
        ApiClient.getInstance(context).postForm(sessionUrl, postParam, object : ApiClient.ResultCallback2 {
            override fun onError(error: VolleyError?) {
                Toast.makeText(context, error?.localizedMessage.toString(), Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    LogUtil.debugTagged(TAG, it.toString())
                    if (it.optBoolean("status")) {
                        val jObject = it.optJSONObject("data")
                        jObject?.let {
                            val url = jObject.optString("link")
                            openCheckout(url)
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds digicase from the response before checking isSuccess, so the buy flow has an id,
     * amount and name even when the page is not bound; only a successful response is rendered.
     */
    private fun loadDigicaseDetails() {
        val url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/$digicaseId"
        ApiClient.getInstance(this@DigicaseActivity).getJson(url,  Response.Listener { jsonObject ->
            jsonObject?.let {
                val digicaseResponse = DigicaseResponse(it)

                digicase = Digicases().apply {
                    id = digicaseId
                    grossAmount = digicaseResponse.digicaseData.grossAmount
                    name = digicaseResponse.digicaseData.name
                }

                if (digicaseResponse.isSuccess) {
                    bindDigicase(digicaseResponse.digicaseData)
                }
            }
        }, { error ->
            error?.let {
                Toast.makeText(
                    context, it.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }, false)
    }

    /**
     * Returns "Price: " followed by either a red struck-through amount and a green gross amount,
     * when amount exceeds discountedAmount, or else the plain amount; the GST note is added only
     * for a positive taxRate. E.g. amount 500, discountedAmount 400, grossAmount 472 and taxRate
     * 18 give "Price: ₹500 ₹472" with "(including 18% GST)" on a new line.
     */
    private fun buildPriceText(
        amount: Int,
        discountedAmount: Int,
        grossAmount: Int,
        taxRate: Int
    ): CharSequence {
        val priceLabel = SpannableString("Price: ")
        priceLabel.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
            0, priceLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var priceText: CharSequence = priceLabel

        if (amount > discountedAmount) {
            val priceAmount = SpannableString("\u20B9" + amount)
            val discountedPriceAmount = SpannableString(" \u20B9$grossAmount")
            val taxMessage = SpannableString("\n(including $taxRate% GST)")
            priceAmount.setSpan(StrikethroughSpan(), 0, priceAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceAmount.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF0000")),
                0, priceAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            discountedPriceAmount.setSpan(
                ForegroundColorSpan(Color.parseColor("#008000")),
                0, discountedPriceAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priceText = if (taxRate > 0)
                TextUtils.concat(priceText, priceAmount, discountedPriceAmount, taxMessage)
            else
                TextUtils.concat(priceText, priceAmount, discountedPriceAmount)
        } else {
            val priceAmount = SpannableString("\u20B9$amount")
            val taxMessage = SpannableString("\n(including $taxRate% GST)")
            priceText = if (taxRate > 0)
                TextUtils.concat(priceText, priceAmount, taxMessage)
            else
                TextUtils.concat(priceText, priceAmount)
        }
        return priceText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1112 is the request code openLogin uses. A result whose from extra is skip returns
        // early, so purchase status is re-checked only after a real login.
        if (resultCode == RESULT_OK && requestCode == 1112) {
            if (data != null && data.extras != null) {
                if (data.extras?.getString("from", "")
                        .equals("skip", ignoreCase = true)
                ) {
                    return
                }
            }

            handleLoginResult()
        }
    }

    private fun handleLoginResult() {
        // isLoggedInMode only decides whether login_success is logged; the purchase-status refresh
        // runs either way.
        if (userSession?.isLoggedInMode!!) {
            AnalyticsTracker.getInstance(context).logRawEvent("login_success")
        }
        fetchPurchaseStatus()
    }

    private fun openLogin() {
        val loginIntent = Intent(this.baseContext, SsoLoginActivity::class.java)
        loginIntent.putExtra("screen_open", "signUp")
        loginIntent.putExtra("from", "epaper")
        startActivityForResult(loginIntent, 1112)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digicase)
        setSupportActionBar(findViewById(R.id.toolbar))

        Helper.initTheme(context)

        supportActionBar?.title = "Digicases"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        try {
            val loginStatus = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig.isShowRalvoTorSignupStatus
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Each configuration read is wrapped on its own, so a missing part of the platform
            // config prints a stack trace instead of stopping onCreate.
            this.skipLoginConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig.skipLoginConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val loginLabel: String = AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.loginLabel
        } catch (e: Exception) {
            e.printStackTrace()
        }

        intent?.let {
            digicaseId = it.getStringExtra("digicaseId")
            imageUrl = it.getStringExtra("volume_image_url")
            isPurchased = it.getBooleanExtra("isPurchased", false)
            volumeId = it.getStringExtra("volumeId")
            // userSession is set only inside this block; onResume and handleLoginResult
            // dereference it with !!.
            userSession = UserSessionPreferences(context)

            // Details are requested only for a non-empty id; otherwise the page stays unbound.
            digicaseId?.let { id ->
                if (id.isNotEmpty()) loadDigicaseDetails()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Acts only if in-app checkout created a billing client; it ends the connection and clears
        // the reference.
        if (purchaseHelper?.billingClient != null) {
            purchaseHelper?.billingClient!!.endConnection()
            purchaseHelper?.billingClient = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes sessionKey before re-checking ownership, so a login done on another screen is
        // picked up when this screen returns.
        sessionKey = userSession?.sessionKey!!
        fetchPurchaseStatus()
    }

    private fun fetchPurchaseStatus() {
        // Reads the session key afresh rather than using the field, and makes no request unless
        // both the key and volumeId are non-empty.
        val sessionKey = UserSessionPreferences(context).sessionKey

        if (Helper.isNotNullOrEmpty(sessionKey) && Helper.isNotNullOrEmpty(volumeId)) {
            val url = "${AppConfiguration.userShelfApi}session_key/$sessionKey/vol_id/$volumeId"
            ApiClient.getInstance(context).getJson(url, Response.Listener { jsonObject ->
                jsonObject?.let { response ->
                    LogUtil.debugTagged(TAG, response.toString())

                    if (response.optBoolean("status")) {
                        val data = response.optJSONObject("data")
                        data?.let {
                            val result = it.optBoolean("result")
                            // Only a true result changes anything: it marks the volume purchased
                            // and hides buyButton. A false result leaves the current state, and
                            // failures go to PrintErrorListener.
                            if (result) {
                                isPurchased = result
                                val buyButton = findViewById<Button>(R.id.buyButton)
                                buyButton.visibility = View.GONE
                            }
                        }
                    }
                }
            }, PrintErrorListener, false)
        }
    }

    /**
     * Reads lineCount and layout, so it must run after the view has laid out; setting the full
     * text first makes those measure the whole description. Both rewritten branches build from the
     * plain string, so spans from the HTML are not kept. When collapsed at five lines or fewer,
     * the original spanned text is left as is.
     */
    internal fun applyCollapsibleText(mTextView: TextView, spanned: Spanned) {
        mTextView.text = spanned
        if (isDescriptionExpanded) {
            val readLess = mTextView.context.getString(R.string.read_less)
            val readLessText = " $readLess"
            // Expanded: two leading spaces, the whole text, then " readLess" in blue.
            val spanStringBuilder = SpannableStringBuilder().append("  ")
                .append(spanned.subSequence(0, spanned.length).toString())
            val spanStart = spanStringBuilder.length
            spanStringBuilder.append(readLessText)
            spanStringBuilder.setSpan(
                ForegroundColorSpan(Color.BLUE), spanStart, spanStringBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            mTextView.text = spanStringBuilder
        } else if (mTextView.lineCount > 5) {
            // getLineVisibleEnd(4) is the character offset where the fifth line ends. Room for the
            // suffix is subtracted: with a lineEndIndex of 200 and a 9-character read_more string,
            // readMoreText has 10 characters, and 200 - 10 - 3 - 9 keeps the first 178 characters.
            // coerceAtLeast(0) stops a very short text from giving a negative end.
            val lineEndIndex = mTextView.layout.getLineVisibleEnd(4)
            mTextView.maxLines = 5
            val readMore = mTextView.context.getString(R.string.read_more)
            val readMoreText = " $readMore"
            val moreDots = mTextView.context.getString(R.string.more_dots) + readMoreText
            val spanStringBuilder = SpannableStringBuilder().append("  ")
                .append(spanned.subSequence(0, (lineEndIndex - readMoreText.length - 3 - readMore.length).coerceAtLeast(0)).toString())
            // From here to the end, the more_dots string and the read-more label are colored blue.
            val spanStart = spanStringBuilder.length
            spanStringBuilder.append(moreDots)
            spanStringBuilder.setSpan(
                ForegroundColorSpan(Color.BLUE), spanStart, spanStringBuilder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            mTextView.text = spanStringBuilder
        }
    }

    /**
     * Posting defers the work to the view's message queue so it runs after the TextView has been
     * laid out and applyCollapsibleText sees real line counts; the task also installs the tap
     * toggle.
     */
    internal fun postCollapsibleText(mTextView: TextView, spanned: Spanned) {
        mTextView.post(DescriptionTruncateTask(this, mTextView, spanned))
    }

    /**
     * Each section is skipped when its field is null, so a partial response still binds the rest.
     */
    private fun bindDigicase(digicaseData: DigicaseData?) {
        digicaseData?.let {
            it.name?.let {
                val digicaseTitleTextView = findViewById<TextView>(R.id.digicase_title_text_view)
                digicaseTitleTextView.text = it
                supportActionBar?.title = it
            }

            it.description?.let {
                // The flags overload of Html.fromHtml exists from Android N on, so older versions
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val digicaseDescriptionTextView = findViewById<TextView>(R.id.digicase_description_text_view)
                    val d = Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                    postCollapsibleText(digicaseDescriptionTextView, d)
                } else {
                    val digicaseDescriptionTextView = findViewById<TextView>(R.id.digicase_description_text_view)
                    val d = Html.fromHtml(it)
                    postCollapsibleText(digicaseDescriptionTextView, d)
                }
            }

            // Prefers the image from the details response, falls back to the volume_image_url
            // extra, then to an empty string.
            val digicaseUrl: String = if (Helper.isNotNullOrEmpty(it.image)) it.image else imageUrl ?: ""
            val digicaseImageView = findViewById<ImageView>(R.id.digicase_image_view)
            Glide.with(context).asBitmap().fitCenter().load(digicaseUrl)
                .placeholder(R.drawable.place_holder_epaper_listing).into(digicaseImageView)

            // Amounts arrive in hundredths and are divided by 100 into whole rupees; an empty
            // grossAmount or taxRate counts as 0, and a 0 tax rate means no GST note.
            val priceActual = it.amount / 100
            val discounted = it.netAmount / 100
            val grossAmount = if (it.grossAmount == "") 0 else Integer.parseInt(it.grossAmount) / 100
            val taxRate = if (it.taxRate == "") 0 else Integer.parseInt(it.taxRate)
            val amountText = buildPriceText(priceActual, discounted, grossAmount, taxRate)
            val digicaseAmountTextView = findViewById<TextView>(R.id.digicase_amount_text_view)
            digicaseAmountTextView.text = amountText

            it.itemCount?.let {
                val publicationsLabel = SpannableString("Publications: ")
                val publicationsCount = SpannableString(it)
                publicationsLabel.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)),
                    0, publicationsLabel.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val publicationsText = TextUtils.concat(publicationsLabel, publicationsCount)
                val digicasePublicationsTextView = findViewById<TextView>(R.id.digicase_publications_text_view)
                digicasePublicationsTextView.text = publicationsText
            }

            it.titles?.let {
                // Titles are attached only when the list is non-empty; an empty list leaves the
                // RecyclerView without an adapter.
                if (it.isNotEmpty()) {
                    val horizontalLayoutManagaer = LinearLayoutManager(context)
                    horizontalLayoutManagaer.orientation = LinearLayoutManager.VERTICAL
                    val recyclerView = findViewById<RecyclerView>(R.id.titlesRecyclerView)
                    recyclerView.layoutManager = horizontalLayoutManagaer
                    recyclerView.adapter = TitleAdapter(context, it)
                }
            }

            // The per-digicase buy and view-details buttons are hidden unconditionally; buying
            // goes through buyButton.
            val digicaseBuyButton = findViewById<Button>(R.id.digicase_buy_button)
            digicaseBuyButton.visibility = View.GONE

            val digicaseViewDetailsButton = findViewById<Button>(R.id.view_digicase_details_button)
            digicaseViewDetailsButton.visibility = View.GONE

            // A purchased volume gets a disabled grey buyButton; otherwise the button is enabled
            // in red with the buy_now label.
            if (isPurchased) {
                findViewById<Button>(R.id.buyButton).isEnabled = false
                findViewById<Button>(R.id.buyButton).setBackgroundColor(Color.parseColor("#AAAAAA"))
                findViewById<Button>(R.id.buyButton).setTextColor(Color.parseColor("#000000"))
            } else {
                findViewById<Button>(R.id.buyButton).isEnabled = true
                findViewById<Button>(R.id.buyButton).setBackgroundColor(Color.parseColor("#FF0000"))
                findViewById<Button>(R.id.buyButton).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<Button>(R.id.buyButton).text = this.getString(R.string.buy_now)
            }

            findViewById<Button>(R.id.buyButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Checks isPurchased at click time, because fetchPurchaseStatus may mark the
                    // volume bought after binding.
                    if (!isPurchased) {
                        onBuyClicked()
                    }
                }
            })
        }
    }
}
