/*
 * Reads the registration key and card number from its arguments, sets up the toolbar with an up
 * button, and checks on send that a code was typed. It then posts the code with the app ID through
 * SekiApiClientImpl.execSecurityCode. A successful SekiSendSecurityCodeResponse opens the
 * registration web view with the stored key and card number and finishes the host activity, and
 * other outcomes show an OK dialog. The pending request is held in compositeDisposable, which is
 * cleared before each send and in onDestroy.
 */
package com.dralevo.view.confirmationcodeinput

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.FragmentConfirmationCodeInputBinding
import com.dralevo.api.SekiApiClient
import com.dralevo.api.SekiApiClientImpl
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiSendSecurityCodeResponse
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.web.SekiWebViewActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * 確認番号入力画面Fragment
 */
class ConfirmationCodeInputFragment :
    Fragment(R.layout.fragment_confirmation_code_input) {

    private lateinit var binding: FragmentConfirmationCodeInputBinding

    // 会員登録キー
    private var registerKey: String = ""

    /**
     * Null when the arguments lack extra_key_card_id, and passed on unchanged to
     * getRegisterIntent.
     */
    private var cardNumber: String? = null

    // RxJava CompositeDisposable
    private val compositeDisposable = CompositeDisposable()

    companion object {
        private val TAG = "ConfirmationCodeInputActivity"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentConfirmationCodeInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // Arguments come from the activity's extra_key_bundle, and without them the key stays
            // empty and cardNumber stays null.
            registerKey = bundle.getString("extra_key_register","")  // 会員登録キー
            cardNumber = bundle.getString("extra_key_card_id")  // カード番号
        }

        binding.toolBar.title = getString(R.string.confirmation_number_input_title)
        // The cast requires the host to be an AppCompatActivity, otherwise it throws
        // ClassCastException.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(binding.toolBar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowHomeEnabled(true)

        binding.toolBar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.black))
        // The provider's home handling finishes the activity when the toolbar's up arrow is
        // pressed.
        activity.addMenuProvider(ConfirmationCodeMenuProvider(activity))

        binding.confirmationcodeinputButtonSend.setOnClickListener {
            val code = binding.confirmationcodeinputEditConfirmationNumber.text.toString()
            Log.d(TAG, "[onClick] code = $code")

            // Only an empty field is rejected here, and any other content is sent as typed.
            if (code.isEmpty()) {
                DialogUtil().showOkDialog(
                    requireActivity(),
                    getString(R.string.error_input_confirmation_code),
                    null
                )
                return@setOnClickListener
            }

            sendConfirmationCode(code)
        }
    }

    /**
     * 確認番号送信処理
     * @param code 確認番号
     */
    private fun sendConfirmationCode(code: String) {
        // Clears the register-flow data saved by the activity's background handler before the
        // request is made.
        SekiUtils.clearRegisterFlowTempData(requireContext())
        // Disposes any earlier request so that repeated taps do not leave several callbacks
        // pending.
        compositeDisposable.clear()

        SekiApiClientImpl(requireContext()).also {
            compositeDisposable.add(it.execSecurityCode(code, SekiUtils.getAppId(requireContext()), object :
                SekiApiClient.SekiApiCallBack {
                override fun <T : SekiApiResponseBase> onFinish(response: T) {
                    // Any other response type is treated as a generic API error.
                    if (response !is SekiSendSecurityCodeResponse) {
                        DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_common_api), null)
                        return
                    }
                    if (response.isSuccess()) {
                        Log.d(TAG, "[sendConfirmationCode] success")

                        val regIntent = SekiWebViewActivity.getRegisterIntent(
                            requireActivity(),
                            registerKey,
                            cardNumber,
                            null
                        )
                        startActivity(regIntent)
                        // Finishing removes the code screen, so going back from the web view does
                        // not return here.
                        requireActivity().finish()
                    } else {
                        // A failed response without detail shows nothing.
                        response.detail?.also { detail ->
                            DialogUtil().showOkDialog(requireActivity(), detail, null)
                        }
                    }
                }

                override fun onError(error: SekiApiClient.ErrorType) {
                    Log.d(TAG, "[sendConfirmationCode] error")
                    // error.stringRes supplies the message resource for each ErrorType.
                    DialogUtil().showOkDialog(requireActivity(), getString(error.stringRes), null)
                }
            }))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
