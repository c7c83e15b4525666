// Stand-in for the vendor SDK's tab screens (coupon list, content list, shop search): the SDK can't be
// had, so each is one plain fragment that shows its title and the arguments it was opened with.
package com.seldedex.ma2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

open class NautilusPlainScreenFragment : Fragment() {

    /** The title shown at the top; subclasses name their screen. */
    open val screenTitle: String get() = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(context).apply { text = screenTitle; textSize = 20f })
        val args = arguments
        args?.keySet()?.sorted()?.forEach { key ->
            @Suppress("DEPRECATION")
            layout.addView(TextView(context).apply { text = "$key=${args.get(key)}" })
        }
        return layout
    }
}
