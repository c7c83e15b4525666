// Stand-in for the vendor SDK's screens (coupon detail, lists, browser, stamp card, ...): the SDK itself
// can't be had, so each of its screens is one plain screen that shows its title and the parameters it
// was opened with.
package com.seldedex.ma2.view

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class NautilusPlainScreenActivity : AppCompatActivity() {

    /** The title shown at the top; subclasses name their screen. */
    open val screenTitle: String get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = screenTitle
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(this).apply { text = screenTitle; textSize = 20f })
        val extras = intent.extras
        extras?.keySet()?.sorted()?.forEach { key ->
            @Suppress("DEPRECATION")
            layout.addView(TextView(this).apply { text = "$key=${extras.get(key)}" })
        }
        setContentView(layout)
    }
}
