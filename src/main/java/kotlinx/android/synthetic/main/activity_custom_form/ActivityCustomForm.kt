// What Kotlin's Android extensions would generate for res/layout/activity_custom_form.xml: its views as
// properties of an Activity, found by their ids.
package kotlinx.android.synthetic.main.activity_custom_form

import android.app.Activity
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quarifen.epaper.R

/**
 * Each property runs findViewById on every read, so nothing is cached. toolbar is also declared in
 * the activity_playlist package, so a file that imports both needs an alias.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.firstNameTIL: TextInputLayout get() = findViewById(R.id.firstNameTIL)
val Activity.firstNameET: TextInputEditText get() = findViewById(R.id.firstNameET)
val Activity.mobileNumberTIL: TextInputLayout get() = findViewById(R.id.mobileNumberTIL)
val Activity.mobileNumberET: TextInputEditText get() = findViewById(R.id.mobileNumberET)
val Activity.locationTIL: TextInputLayout get() = findViewById(R.id.locationTIL)
val Activity.locationET: TextInputEditText get() = findViewById(R.id.locationET)
/**
 * emailTV is a plain TextView, not an edit text wrapped in a TextInputLayout like the rows above
 * it.
 */
val Activity.emailTV: TextView get() = findViewById(R.id.emailTV)
/**
 * Read these only after setContentView with activity_custom_form, because findViewById searches
 * only the current content view.
 */
val Activity.giftsListSpinner: Spinner get() = findViewById(R.id.giftsListSpinner)
val Activity.submitButton: Button get() = findViewById(R.id.submitButton)
