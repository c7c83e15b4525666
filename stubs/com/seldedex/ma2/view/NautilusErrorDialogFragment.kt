// Stand-in for the vendor SDK's error dialog: the SDK can't be had, so it is a plain dialog with a
// title, a message and one button that dismisses it (through dismiss(), which subclasses override).
package com.seldedex.ma2.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

open class NautilusErrorDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        // Only the button closes it, so a subclass's dismiss() always runs.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_BUTTON)) { _, _ -> dismiss() }
            .create()
    }

    companion object {
        internal const val ARG_TITLE = "title"
        internal const val ARG_MESSAGE = "message"
        internal const val ARG_BUTTON = "button"
    }
}

/** Sets the texts of this dialog and returns it, ready to show. */
fun <T : NautilusErrorDialogFragment> T.buildNautilusErrorDialogFragment(title: String?, message: String?, buttonText: String?): T =
    apply {
        arguments = bundleOf(
            NautilusErrorDialogFragment.ARG_TITLE to title,
            NautilusErrorDialogFragment.ARG_MESSAGE to message,
            NautilusErrorDialogFragment.ARG_BUTTON to buttonText,
        )
    }
