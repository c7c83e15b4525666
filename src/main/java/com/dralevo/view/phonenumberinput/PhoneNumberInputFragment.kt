/*
 * Collects a phone number or mail address, validates it, asks the API client to send a security
 * code, and on success opens the confirmation-code screen with the card id and the submitted
 * value. The arguments may carry a card id, which is shown as a banner, and a register key, which
 * skips input and moves on at once if it is non-empty. Both send paths share one callback and one
 * CompositeDisposable, which is cleared before each request and on destroy, so only the latest
 * request stays subscribed. The phone field is prefilled from the device, after a permission
 * request when one is needed.
 */
package com.dralevo.view.phonenumberinput

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.FragmentPhoneNumberInputBinding
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.dralevo.api.SekiApiClient
import com.dralevo.api.SekiApiClientImpl
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiSendSecurityCodeResponse
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.ReadPhoneNumberUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.confirmationcodeinput.ConfirmationCodeInputActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PhoneNumberInputFragment : Fragment(R.layout.fragment_phone_number_input) {
    /**
     * Holds the subscription of the current send request, and only that one, because every send
     * clears it first.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Assigned in onCreateView, so nothing may send a request before the view exists.
     */
    private lateinit var sekiApiClient: SekiApiClient

    private var cardNumber: String? = null
    /**
     * Starts from the arguments, then is overwritten with whatever the user submits; the
     * confirmation screen receives it as "extra_key_register".
     */
    private var registerKey: String? = null

    private lateinit var binding: FragmentPhoneNumberInputBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPhoneNumberInputBinding.inflate(inflater, container, false)
        sekiApiClient = SekiApiClientImpl(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The "" default makes a missing key act like an empty one, so no immediate transition
            // happens.
            registerKey = it.getString("extra_key_register", "")
            cardNumber = it.getString("extra_key_card_id")
        }

        binding.apply {
            // toolbar
            toolBar.title = getString(R.string.phone_number_input_title)
            val activity = activity as AppCompatActivity
            activity.setSupportActionBar(toolBar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.setDisplayShowHomeEnabled(true)
            toolBar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.black))
            // Inflates an empty menu; the up (home) item finishes the host activity, and returning
            // true marks every selected item as handled.
            activity.addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_empty, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        android.R.id.home -> {
                            // 戻るを選択した際の処理
                            activity.finish()
                        }
                    }
                    return true
                }
            })

            // The banner is shown only for a non-null, non-empty card number; null or "" gives
            // GONE, and both banner texts stay unset.
            phonenumberinputLayoutScanCardInfo.visibility = if (!cardNumber.isNullOrEmpty()) {
                // カード情報表示
                phonenumberinputTextScanCardNumber.text =
                    getString(R.string.phone_number_input_scan_card_number_format, cardNumber)
                // The alert resource is parsed as HTML in legacy mode, so markup inside the string
                // renders styled.
                phonenumberinputTextAlertCardNumber.text = HtmlCompat.fromHtml(
                    getString(R.string.phone_number_input_text_alert_card_number),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                View.VISIBLE
            } else {
                View.GONE
            }

            phonenumberinputButtonSendSms.setOnClickListener {
                val phoneNumber = phonenumberinputEditPhoneNumber.text.toString()

                Log.d(TAG, "[onClick] phoneNumber = $phoneNumber")

                // Invalid input shows an OK dialog and returns before registerKey changes or any
                // request goes out.
                if (!SekiUtils.phoneNumberValidation(phoneNumber)) {
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(R.string.error_input_phone_number),
                        null
                    )
                    return@setOnClickListener
                }

                // This is stored before the request so that the success callback's transition
                // passes the value that was actually sent.
                registerKey = phoneNumber
                sendSms(phoneNumber)
            }

            phonenumberinputButtonSendMail.setOnClickListener {
                val mailAddress = phonenumberinputEditMailAddress.text.toString()

                Log.d(TAG, "[onClick] mailAddress = $mailAddress")

                if (!SekiUtils.mailAddressValidation(mailAddress)) {
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(R.string.error_input_mail_address),
                        null
                    )
                    return@setOnClickListener
                }

                // Submitting by mail replaces any phone number stored earlier, because both paths
                // write the same field.
                registerKey = mailAddress
                sendEmail(mailAddress)
            }

            // This runs after the listeners are set; a register key taken from the arguments leads
            // straight to the confirmation screen without sending a new code.
            if (!registerKey.isNullOrEmpty()) {
                transConfirmationCodeInputActivity()
            }

            // Each link text becomes one clickable span that opens its support page in a custom
            // tab.
            phonenumberinputTextLinkSms.apply {
                val smsLinkText = getString(R.string.phone_number_input_sms_link_text)
                val url = "https://support.example/sms-setting"
                text = createSpannableBuilder(smsLinkText, url)
                movementMethod = LinkMovementMethod.getInstance()
            }
            phonenumberinputTextLinkMail.apply {
                val mailLinkText = getString(R.string.phone_number_input_mail_link_text)
                val url = "https://support.example/mail-setting/"
                text = createSpannableBuilder(mailLinkText, url)
                movementMethod = LinkMovementMethod.getInstance()
            }

            // 電話番号取得の権限設定
            if (ReadPhoneNumberUtil().isNeedReadPhonePermission(requireContext())) {
                ReadPhoneNumberUtil().requestReadPhoneNumberPermission(this@PhoneNumberInputFragment, {
                    phonenumberinputEditPhoneNumber.setText(ReadPhoneNumberUtil().getPhoneNumber(requireActivity()))
                }).launch(ReadPhoneNumberUtil().getPermissionString())
            } else {
                phonenumberinputEditPhoneNumber.setText(ReadPhoneNumberUtil().getPhoneNumber(requireActivity()))
            }
        }
    }

    private fun sendSms(phoneNumber: String) {
        // Clearing disposes the previous request's subscription, so a second tap replaces rather
        // than adds a request.
        compositeDisposable.clear()
        compositeDisposable.add(
            sekiApiClient.execSendSms(
                phoneNumber,
                SekiUtils.getAppId(requireContext()),
                sekiApiCallback
            )
        )
    }

    private fun sendEmail(mailAddress: String) {
        // Same clearing as the SMS path, so switching from SMS to mail abandons the SMS request
        // still in flight.
        compositeDisposable.clear()
        compositeDisposable.add(
            sekiApiClient.execSendEmail(
                mailAddress,
                SekiUtils.getAppId(requireContext()),
                sekiApiCallback
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any request still running when the fragment is destroyed.
        compositeDisposable.clear()
    }

    /**
     * Puts the card id and register key in a nested bundle under "extra_key_bundle", the same key
     * PhoneNumberInputActivity reads for its own fragment's arguments.
     */
    private fun transConfirmationCodeInputActivity() {
        val intent =
            Intent(requireActivity(), ConfirmationCodeInputActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString("extra_key_card_id", cardNumber)
                bundle.putString("extra_key_register", registerKey)
                putExtra("extra_key_bundle", bundle)
            }
        startActivity(intent)
    }

    /**
     * This callback is shared by the SMS and mail requests. A response of any type other than
     * SekiSendSecurityCodeResponse shows the common API error, a successful one opens the
     * confirmation screen, and a failed one shows its detail text.
     */
    private val sekiApiCallback = object : SekiApiClient.SekiApiCallBack {
        override fun <T : SekiApiResponseBase> onFinish(response: T) {
            if (response !is SekiSendSecurityCodeResponse) {
                DialogUtil().showOkDialog(
                    requireActivity(),
                    getString(R.string.error_common_api),
                    null
                )
                return
            }

            if (response.isSuccess()) {
                Log.d(TAG, "[onFinish] success")

                // 確認コード入力画面に遷移
                transConfirmationCodeInputActivity()
            } else {
                // With a null detail the failure shows no dialog at all.
                response.detail?.let { message ->
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        message,
                        null
                    )
                }
                return
            }
        }

        override fun onError(error: SekiApiClient.ErrorType) {
            // Each error type carries its own string resource, which is shown in a plain OK
            // dialog.
            DialogUtil().showOkDialog(
                requireActivity(),
                getString(error.stringRes),
                null
            )
        }
    }

    /**
     * Makes the whole text one link: for "Help" the span covers 0 to 4, and the
     * exclusive-exclusive flag keeps text later inserted at either edge outside the link.
     */
    private fun createSpannableBuilder(text: String, url: String): SpannableStringBuilder {
        val spannableBuilder = SpannableStringBuilder(text)
        spannableBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Log.d(TAG, "[onClick] link url = $url")
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(url),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }

            // リンクの文字色を設定
            override fun updateDrawState(ds: TextPaint) {
                // The parent call applies the default link look, such as the underline, before the
                // colour is replaced with the app's link colour.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.color_text_link)
            }
        }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableBuilder
    }

    companion object {
        /**
         * Log tag shared by every Log.d call in this fragment.
         */
        internal val TAG: String = "PhoneNumberInputFragment"
    }
}
