/*
 * Inflates an empty view and, once that view exists, asks DialogUtil to show a two-button dialog
 * over the host activity, built from the login-prompt string resources. The button callbacks
 * report back through setResult and then finish the host activity. The outcome therefore goes to
 * whoever started that activity, not to this fragment.
 */
package com.dralevo.view.common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.databinding.FragmentFullScreenDialogBinding
import com.dralevo.utils.DialogUtil

class FullScreenDialogFragment : Fragment() {

    private lateinit var binding: FragmentFullScreenDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentFullScreenDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog is this screen's only content, and either button finishes the host activity.
        // Only the login button sets RESULT_SHOW_LOGIN, so for "No" the caller gets
        // RESULT_CANCELED.
        DialogUtil().showDualButtonDialog(
            requireActivity(),
            getString(R.string.dialog_require_login_title),
            getString(R.string.dialog_require_login_message),
            getString(R.string.dialog_transition_login),
            { dialog, which ->
                activity?.setResult(MainActivity.RESULT_SHOW_LOGIN, Intent())
                activity?.finish()
            },
            getString(R.string.dialog_button_no),
            { dialog, which -> activity?.finish() },
            false
        )
    }
}
