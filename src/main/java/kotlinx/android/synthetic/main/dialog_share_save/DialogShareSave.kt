// What Kotlin's Android extensions would generate for res/layout/dialog_share_save.xml: its views as
// properties of the Fragment that shows it, found by their ids in the Fragment's view.
package kotlinx.android.synthetic.main.dialog_share_save

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quarifen.epaper.R

val Fragment.closeIV: ImageView get() = view!!.findViewById(R.id.closeIV)
val Fragment.optionsRV: RecyclerView get() = view!!.findViewById(R.id.optionsRV)
