/*
 * Feedback form screen. It shows a title, a horizontal list of three feedback categories, and
 * message, email and phone fields, then posts the entry to Firebase Realtime Database. The adapter
 * reports each choice through onOptionSelected, which stores it in a field that starts as the
 * first option. onClick checks the message, then the email, then the phone, then network access,
 * and shows a toast for the first failure. Only when all checks pass does it call submitFeedback,
 * which writes preferences, pushes a UserFeedback under "feedbacks" and closes the screen on
 * success.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarifen.epaper.R.id as ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.FeedbackOptions
import com.ralvotor.whitelabel.entity.UserFeedback
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R

class FeedBackFormActivity : BaseActivity(), FeedbackOptionsAdapter.OnOptionSelectedListener {
    /**
     * Set to this in init, so every use after onCreate sees the activity itself.
     */
    private lateinit var activityContext: Context
    private lateinit var feedbackOptionsAdapter: FeedbackOptionsAdapter
    /**
     * The currently chosen option. It is set in init before the adapter exists, so a submit always
     * has one.
     */
    private lateinit var feedbackOptions: FeedbackOptions
    private lateinit var database: FirebaseDatabase

    /**
     * Default heading, replaced by the intent's "title" extra when one is present.
     */
    private var feedbackTitle = "Please provide your valuable feedback"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_form)

        init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow (home) behaves like back; any other item goes to the default
        // handler.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // This return leaves the function directly with true, bypassing the when's value.
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    }

    private fun init() {
        activityContext = this
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        Helper.setupToolbar(activityContext)
        Helper.setScreenTitle("Feedback", activityContext)
        // Safe calls skip the override when there is no intent, no extras or no "title" string.
        intent?.extras?.getString("title")?.let {
            feedbackTitle = it
        }
        super.findViewById<TextView>(ViewIds.titleFeedback).text = feedbackTitle

        // Horizontal orientation places the three options side by side in one row.
        val gridLayoutManager = LinearLayoutManager(activityContext)
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        super.findViewById<RecyclerView>(ViewIds.feedbackOptionRecyclerView).layoutManager =
            gridLayoutManager

        val feedbackOptions: ArrayList<FeedbackOptions> = ArrayList<FeedbackOptions>()
        feedbackOptions.add(
            FeedbackOptions(
                1,
                "Have a suggestion?",
                R.drawable.suggestion_selected,
                R.drawable.suggestion,
                true
            )
        )
        feedbackOptions.add(
            FeedbackOptions(
                2,
                "Facing an issue?",
                R.drawable.issue_selected,
                R.drawable.issue,
                false
            )
        )
        feedbackOptions.add(
            FeedbackOptions(
                3,
                "Other",
                R.drawable.other_selected,
                R.drawable.other,
                false
            )
        )
        // The first option, the only one built with true as its last argument, starts as the
        // selection until the adapter reports another.
        this.feedbackOptions = feedbackOptions[0]

        feedbackOptionsAdapter = FeedbackOptionsAdapter(
            this,
            feedbackOptions
        )
        // The listener is attached before the adapter is set on the list, so every selection
        // reaches onOptionSelected.
        feedbackOptionsAdapter.setOnOptionSelectedListener(this)

        super.findViewById<RecyclerView>(ViewIds.feedbackOptionRecyclerView).adapter =
            feedbackOptionsAdapter
        super.findViewById<RecyclerView>(ViewIds.feedbackOptionRecyclerView).itemAnimator =
            DefaultItemAnimator()

        database = Firebase.database
    }

    fun onClick(v: View){

        // Only the confirm button triggers validation; any other view passed in is ignored.
        if (v == super.findViewById<Button>(ViewIds.btnConfirm)) {
            val message = super.findViewById<TextInputEditText>(ViewIds.et_message).text.toString()
            if (Helper.isValidInput(message)) {

                // The email must pass Helper.isValidInput and Android's standard email pattern.
                if (Helper.isValidInput(super.findViewById<TextInputEditText>(ViewIds.et_email).getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(
                        super.findViewById<TextInputEditText>(ViewIds.et_email).getText().toString()
                    ).matches())
                {
                    // The phone needs at least 10 characters and must match Patterns.PHONE, which
                    // accepts digits with spaces, dashes, dots and an optional leading plus. For
                    // example, "98765 43210" has 11 characters and passes both checks.
                    if (Helper.isValidInput(findViewById<TextInputEditText>(ViewIds.et_phone).text.toString()) && findViewById<TextInputEditText>(ViewIds.et_phone).text.toString().length >= 10 && Patterns.PHONE.matcher(findViewById<TextInputEditText>(ViewIds.et_phone).getText().toString()).matches()) {

                            // The network is checked last, so field errors are reported even when
                            // offline.
                            if (Helper.isNetworkAvailable(activityContext)) {
                                submitFeedback(
                                    message = message,
                                    feedbackOptions = feedbackOptions,
                                    emailId =  super.findViewById<TextInputEditText>(ViewIds.et_email).getText().toString(),
                                    phone = super.findViewById<TextInputEditText>(ViewIds.et_phone).getText().toString()
                                )
                            }
                            else {
                                Toast.makeText(
                                    activityContext,
                                    "No Internet Connection",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                    }
                    else {
                        Toast.makeText(
                            activityContext,
                            "Please enter valid mobile number",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                else{
                    Toast.makeText(
                        activityContext,
                        "Please enter valid email id",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else {
                Toast.makeText(
                    activityContext,
                    "Please enter feedback",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Called by the adapter on each tap. The last chosen option is what submitFeedback sends.
     */
    override fun onOptionSelected(position: Int, feedbackOptions: FeedbackOptions) {
        this.feedbackOptions = feedbackOptions
    }

    private fun submitFeedback(
        message: String,
        feedbackOptions: FeedbackOptions,
        emailId: String,
        phone: String
    ) {

        try {
            // These preferences are written before the network write, so the flags and the time
            // are stored even if the push later fails. The success handler sets
            // FEEDBACK_SUBMIT_FLAG to true again.
            Helper.saveBooleanPref(
                activityContext,
                "feedback-pref",
                "FEEDBACK_SUBMIT_FLAG",
                true
            )
            Helper.saveBooleanPref(
                activityContext,
                "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW",
                false
            )
            // Wall-clock time in milliseconds of the submit attempt, not of its success.
            Helper.saveLongPref(
                activityContext,
                "feedback-pref",
                "FEEDBACK_SUBMIT_TIME",
                System.currentTimeMillis()
            )

            val deviceInfo = AnalyticsTracker.DeviceInfo(activityContext)
            val appVersion: String = deviceInfo.getAppVersion()
            val androidId: String = deviceInfo.getAndroidId()
            val model: String = deviceInfo.getModel()
            // The feedback type is the option's visible title, for example "Facing an issue?".
            val feedbackType: String = feedbackOptions.feedbackOptionTitle
            val manufacturer: String = deviceInfo.getManufacturer()
            val osVersion: String = deviceInfo.getOsVersion()
            val resolution: String = deviceInfo.getScreenSize()

            // Arguments are positional, so their order must follow the UserFeedback constructor.
            // "android" is sent as a fixed platform value.
            val userFeedback = UserFeedback(
                appVersion,
                androidId,
                model,
                feedbackType,
                manufacturer,
                phone,
                osVersion,
                "android",
                resolution,
                message,
                emailId
            )

            // Write a message to the database
            val myRef = database.getReference("feedbacks").push()
            // push() creates a new child under "feedbacks" with a generated key, so each
            // submission adds an entry rather than overwriting one.
            myRef.setValue(userFeedback)
                .addOnSuccessListener {
                    Helper.saveBooleanPref(
                        activityContext,
                        "feedback-pref",
                        "FEEDBACK_SUBMIT_FLAG",
                        true
                    )
                    Toast.makeText(
                        activityContext,
                        "Your feedback is submitted.",
                        Toast.LENGTH_LONG
                    ).show()
                    // The screen closes only on success; on failure the form stays open with its
                    // input so the user can retry.
                    finish()
                }
                .addOnFailureListener {
                    it.printStackTrace()
                    Toast.makeText(
                        activityContext,
                        "An error has occurred while submitting your feedback, please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
                .addOnCompleteListener(NoOpCompleteListener)
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while gathering device info or starting the
            // write; asynchronous write errors go to the failure listener instead.
            e.printStackTrace()
            Toast.makeText(
                activityContext,
                "An error has occurred while submitting your feedback, please try again.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
