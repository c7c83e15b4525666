/*
 * Shows AlertDialogs through convenience methods that all lead to one private builder routine. The
 * public methods take button labels from string resources or caller text and pass null for parts
 * they do not use. The private method adds a title, message or button only when its text is
 * non-empty. It then sets cancelability and shows the dialog at once.
 */
package com.dralevo.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import com.seldedex.ma2.R

class DialogUtil {
    /**
     * OK-only dialog: the negative label is null, so no cancel button is added.
     */
    fun showOkDialog(
        activity: Activity,
        message: String,
        okButtonListener: DialogInterface.OnClickListener?,
        cancelable: Boolean = true
    ) {
        val okLabel = activity.getString(R.string.dialog_button_ok)
        showDualButtonDialog(activity, message, okLabel, okButtonListener, null, cancelable)
    }

    fun showPositiveButtonDialog(
        activity: Activity,
        message: String,
        positiveButton: String,
        okButtonListener: DialogInterface.OnClickListener?,
        cancelable: Boolean = true
    ) {
        showDualButtonDialog(activity, message, positiveButton, okButtonListener, null, cancelable)
    }

    /**
     * The cancel button gets no listener, so tapping it only dismisses the dialog.
     */
    fun showOKCancelDialog(
        activity: Activity,
        message: String,
        okButtonListener: DialogInterface.OnClickListener,
        cancelable: Boolean = true
    ) {
        val okLabel = activity.getString(R.string.dialog_button_ok)
        val cancelLabel = activity.getString(R.string.dialog_button_cancel)
        showDualButtonDialog(activity, message, okLabel, okButtonListener, cancelLabel, cancelable)
    }

    /**
     * Untitled variant, and its negative button never gets a listener.
     */
    fun showDualButtonDialog(
        activity: Activity,
        message: String,
        positiveButton: String,
        positiveButtonListener: DialogInterface.OnClickListener?,
        negativeButton: String?,
        cancelable: Boolean = true
    ) {
        showAlertDialog(
            activity, null, message,
            positiveButton, positiveButtonListener, negativeButton, null, null, null, cancelable
        )
    }

    /**
     * Titled variant; unlike the untitled one, it also accepts a negative button listener.
     */
    fun showDualButtonDialog(
        activity: Activity,
        title: String,
        message: String,
        positiveButton: String,
        positiveButtonListener: DialogInterface.OnClickListener?,
        negativeButton: String?,
        negativeButtonListener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = true
    ) {
        showAlertDialog(
            activity, title, message,
            positiveButton, positiveButtonListener, negativeButton, negativeButtonListener,
            null, null, cancelable
        )
    }

    private fun showAlertDialog(
        activity: Activity,
        title: String?,
        message: String?,
        positiveButton: String?,
        positiveButtonListener: DialogInterface.OnClickListener?,
        negativeButton: String?,
        negativeButtonListener: DialogInterface.OnClickListener?,
        neutralButton: String?,
        neutralButtonListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        val builder = AlertDialog.Builder(activity)

        // TextUtils.isEmpty treats null and "" alike, so either one leaves that element out of the
        // dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, positiveButtonListener)
        }
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, negativeButtonListener)
        }
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, neutralButtonListener)
        }
        builder.setCancelable(cancelable)
        // The dialog is created and shown immediately, and no reference is returned, so callers
        // cannot dismiss it directly.
        val dialog = builder.create()
        dialog.show()
    }
}
