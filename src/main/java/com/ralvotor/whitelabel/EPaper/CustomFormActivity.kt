/*
 * Shows a registration form whose fields, hints and submit-button colours come from the
 * read-after-login part of the app configuration. It loads a list of gift titles into a spinner,
 * checks the input on submit and posts the profile to a register endpoint. onCreate runs setupForm
 * first, and setupForm starts the gift request and resolves the form config. The spinner listener
 * is the only place giftChoice is set, and submit refuses an empty choice, so nothing can be sent
 * until the gifts have loaded and one has been reported as selected. When the server reports the
 * user as registered, the activity returns RESULT_OK with a "status" extra and finishes.
 */
package com.ralvotor.whitelabel.EPaper

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.EPaper.adapter.VolumeDropdownAdapter
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CustomFormConfig
import com.ralvotor.whitelabel.entity.CustomFormFields
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences
import com.quarifen.epaper.R
import app.log.LogUtil
import app.network.ApiClient
import kotlinx.android.synthetic.main.activity_custom_form.*
import org.json.JSONObject

class CustomFormActivity : BaseActivity() {
    private lateinit var userPreferences: UserSessionPreferences
    private lateinit var giftsAdapter: VolumeDropdownAdapter
    private lateinit var mContext: CustomFormActivity
    private var readAfterLoginConfig: ReadAfterLoginConfig? = null
    private var customFormConfig: CustomFormConfig? = null
    private var customFormFields: CustomFormFields? = null
    /**
     * Shared by fetchGifts and the spinner adapter, so a spinner position indexes straight into
     * this list.
     */
    private val gifts = ArrayList<Volume>()
    /**
     * Holds the title ID of the selected gift. It stays empty until the spinner reports a
     * selection, and submit is refused while it is empty.
     */
    private var giftChoice: String = ""
    private var nick: String = ""
    /**
     * tagKey and tagType are copied from config in setupForm and only used to build the gift URL;
     * nick is copied the same way and only sent with the registration.
     */
    private var tagKey: String = ""
    private var tagType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_form)
        // Must run before any click, because it initialises userPreferences and customFormFields,
        // which the listener reads.
        setupForm()
        submitButton.setOnClickListener(View.OnClickListener {
            val name = firstNameET.text.toString().trim()
            val mobile_number = mobileNumberET.text.toString().trim()
            val location = locationET.text.toString().trim()
            // If no field config was resolved, this block is skipped and a click does nothing at
            // all, with no validation and no request.
            customFormFields?.run {
                // Checks run in a fixed order: name, mobile empty, mobile length, location, then
                // gift. The first failure shows one toast and leaves the listener. A field check
                // applies only when its config exists and is marked mandatory.
                if (this.name != null && this.name.isMandatory && TextUtils.isEmpty(
                        name
                    )
                ) {
                    Toast.makeText(
                        this@CustomFormActivity, "Name cannot be empty.", Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                if (mobile != null && mobile.isMandatory && TextUtils.isEmpty(
                        mobile_number
                    )
                ) {
                    Toast.makeText(
                        this@CustomFormActivity, "Mobile Number cannot be empty.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                // Only the trimmed length is tested. For example, "98765" (5 characters) fails,
                // while any 10 or more characters pass, whatever they are.
                if (mobile != null && mobile.isMandatory && mobile_number.length < 10) {
                    Toast.makeText(
                        this@CustomFormActivity, "Enter a valid Mobile Number",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                if (this.location != null && this.location.isMandatory && TextUtils.isEmpty(
                        location
                    )
                ) {
                    Toast.makeText(
                        this@CustomFormActivity, "Location cannot be empty.", Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                // The gift choice is required whatever the field config says.
                if (TextUtils.isEmpty(giftChoice)) {
                    Toast.makeText(
                        this@CustomFormActivity, "Gift choice cannot be empty.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                // The email sent is the one stored in the session, not typed input; emailTV only
                // displays it.
                val email = userPreferences.currentUserEmail!!
                submitRegistration(name, email, mobile_number, location)
            }
        })
    }

    /**
     * Clears gifts and sends an asynchronous GET, then returns the same list straight away, before
     * any response has filled it. The spinner is built inside the response callback once items are
     * parsed.
     */
    private fun fetchGifts(): ArrayList<Volume> {
        gifts.clear()
        // With tagKey "k" and tagType "t", this gives base +
        // "v1/tag/gettitlesbytag/tag_key/k/tag_type/t/in_ralvotor/true".
        val url =
            AppConfiguration.BUILD_BASED_BASE_API + "v1/tag/gettitlesbytag/tag_key/" + tagKey + "/tag_type/" + tagType + "/in_ralvotor/true"
        val apiClient = ApiClient.getInstance(this@CustomFormActivity)
        apiClient.getJson(url, Response.Listener<JSONObject?> { response ->
            if (response != null) {
                if (response.optBoolean("status")) {
                    val dataArray = response.optJSONArray("data")
                    // A missing or empty data array leaves the spinner without an adapter, so
                    // giftChoice stays empty and submit stays blocked.
                    if (dataArray != null && dataArray.length() > 0) {
                        val length = dataArray.length()
                        for (i in 0..<length) {
                            val advObj = dataArray.optJSONObject(i)
                            // Each array element becomes a Volume built from its own JSON object,
                            // in server order.
                            val volume = Volume(advObj)
                            gifts.add(volume)
                        }
                        if (gifts.size > 0) {
                            setupGiftsSpinner()
                        }
                    }
                } else {
                    // A response whose status is false is reported to the user and not retried.
                    Toast.makeText(this@CustomFormActivity, "Try again", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(
                this@CustomFormActivity,
                error?.getLocalizedMessage(),
                Toast.LENGTH_SHORT
            ).show()
        }, true)
        return gifts
    }

    /**
     * Reads the config values, starts the gift fetch, sets up the toolbar and preferences, then
     * shows or hides each field. mContext is set first because submitRegistration later builds its
     * preferences from it.
     */
    private fun setupForm() {
        mContext = this
        readAfterLoginConfig =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig
                .featuresConfig.readAfterLoginConfig
        nick =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig
                .featuresConfig.readAfterLoginConfig.getNick()
        tagKey =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig
                .featuresConfig.readAfterLoginConfig.getTagKey()
        tagType =
            AppConfiguration.getInstance(this@CustomFormActivity).platFormConfig
                .featuresConfig.readAfterLoginConfig.getTagType()
        // The request is asynchronous, so the rest of the setup continues before any gifts arrive.
        fetchGifts()
        setSupportActionBar(toolbar)
        Helper.setUpToolbar(this@CustomFormActivity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must exist before the customFormFields block below reads currentUserEmail.
        userPreferences = UserSessionPreferences(this@CustomFormActivity)
        // Each step runs only when the previous object is non-null, so one missing link leaves
        // customFormFields null. Inside each run, the unqualified name resolves to the receiver's
        // property, which is why the activity's field is written through this@CustomFormActivity.
        readAfterLoginConfig?.run {
            isShowRalvoTorSignupStatus()
            this@CustomFormActivity.customFormConfig = customFormConfig
        }
        customFormConfig?.run {
            this@CustomFormActivity.customFormFields = customFormFields
        }
        // For name, mobile and location, the input is visible only when isStatus is true. A
        // non-empty label replaces the hint; otherwise the layout's hint stays.
        customFormFields?.run {
            if (name.isStatus) {
                firstNameTIL.visibility = View.VISIBLE
                if (name.label != null && name.label.length > 0) {
                    firstNameTIL.hint = name.label
                }
            } else {
                firstNameTIL.visibility = View.GONE
            }
            if (mobile.isStatus) {
                mobileNumberTIL.visibility = View.VISIBLE
                if (mobile.label != null && mobile.label.length > 0) {
                    mobileNumberTIL.hint = mobile.label
                }
            } else {
                mobileNumberTIL.visibility = View.GONE
            }
            if (location.isStatus) {
                locationTIL.visibility = View.VISIBLE
                if (location.label != null && location.label.length > 0) {
                    locationTIL.hint = location.label
                }
            } else {
                locationTIL.visibility = View.GONE
            }
            if (email.isStatus) {
                emailTV.visibility = View.VISIBLE
                emailTV.text = "Email Id: " + userPreferences.currentUserEmail
            } else {
                emailTV.visibility = View.GONE
            }
            // Inside this block "submitButton" is the form field config; the view is reached via the activity
            if (submitButton.backgroundColor != null) {
                this@CustomFormActivity.submitButton.setBackgroundColor(Color.parseColor(submitButton.backgroundColor))
                this@CustomFormActivity.submitButton.setTextColor(Color.parseColor(submitButton.textColor))
            }
        }
    }

    /**
     * Builds the form parameters and posts them. The response decides whether the activity
     * finishes with a result or stays open with a "Try again" toast.
     */
    private fun submitRegistration(
        name: String,
        email: String,
        mobile_number: String,
        location: String
    ) {
        val register_url = AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register"
        val form_params: MutableMap<String?, String?> = HashMap<String?, String?>()
        // A fresh preferences object is read here, and the session key is left out of the
        // parameters when it is null.
        val session_key = UserSessionPreferences(mContext).sessionKey
        if (session_key != null) {
            form_params.put("session_key", session_key)
        }
        form_params.put("nick", nick)
        form_params.put("name", name)
        form_params.put("email", email)
        form_params.put("mobile", mobile_number)
        form_params.put("location", location)
        form_params.put("giftchoice", giftChoice)
        // Subtracting the key yields a copy of the map without it, so the logged parameters never
        // include the session key.
        Log.d("CustomForm", "params: " + (form_params - "session_key") + " " + register_url)


        val apiClient = ApiClient.getInstance(this@CustomFormActivity)
        apiClient.postForm(register_url, form_params, object : ApiClient.ResultCallback2 {

            override fun onSuccess(response: JSONObject?) {
                if (response != null) {
                    if (response.optBoolean("status")) {
                        val dataObj = response.optJSONObject("data")
                        if (dataObj != null) {
                            // True only when data.registered is exactly 1; a missing key reads as
                            // 0 and so counts as false.
                            val registered = dataObj.optInt("registered") === 1
                            // The flag is saved whether true or false, so a later 0 replaces an
                            // earlier true.
                            Helper.saveBooleanPreference(
                                this@CustomFormActivity,
                                "USER_DATA", "USER_CUSTOM_PROFILE",
                                registered
                            )
                            // On success, it logs the analytics event, hands the caller RESULT_OK
                            // with status true and closes the form. A true status with no data
                            // object shows nothing and leaves the form open.
                            if (registered) {
                                AnalyticsTracker.getInstance(this@CustomFormActivity)
                                    .logRawEvent("login_custom_profile_submit")
                                val resultIntent = Intent()
                                resultIntent.putExtra("status", registered)
                                setResult(RESULT_OK, resultIntent)
                                Toast.makeText(
                                    this@CustomFormActivity,
                                    "Custom Profile has been submitted successfully.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            } else {
                                Toast.makeText(
                                    this@CustomFormActivity, "Try again",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        Toast.makeText(this@CustomFormActivity, "Try again", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            override fun onError(error: VolleyError?) {
                Toast.makeText(
                    this@CustomFormActivity,
                    error?.getLocalizedMessage(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Wraps the shared gifts list in the adapter and attaches the selection listener. Called only
     * from the gift response, after at least one item was added.
     */
    private fun setupGiftsSpinner() {
        giftsAdapter =
            VolumeDropdownAdapter(this@CustomFormActivity, gifts, android.R.layout.simple_spinner_item)
        giftsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        giftsListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                LogUtil.debugTagged("LOG_TAG", "onItemSelected $position")
                // The position maps straight to gifts, because the adapter was built on that same
                // list.
                giftChoice = gifts.get(position).getTitleID()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                LogUtil.debugTagged("LOG_TAG", "onNothingSelected")
            }
        }
        giftsListSpinner.adapter = giftsAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) { // app icon in action bar clicked; go home
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
