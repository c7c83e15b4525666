/*
 * Runs the sign-in screen: it fills the login field with the device phone number, checks the typed
 * credentials, and sends them with an app identifier to the sign-in API. The identifier is the
 * stored app id when it is exactly 32 characters long. Otherwise it is a reference number, which
 * is cached after it is first fetched from NautilusIdentify. A successful sign-in saves the tokens
 * and card id, then calls registerManageCode. That method renders and saves a barcode for the
 * card, links the card as a manage code and registers push, and then moves to the top screen. A
 * failure while linking the card logs the user out again, so no half-registered session is kept.
 */
package com.dralevo.view.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.codeimageproviders.NautilusUserInfoJANCodeImageProvider
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.databinding.FragmentLoginBinding
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NotificationApiError
import com.dralevo.api.SekiApiClient
import com.dralevo.api.SekiApiClientImpl
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiAuthApiResponse
import com.dralevo.utils.ApiResponseEventPropertyBuilder
import com.dralevo.utils.ApiType
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.ManageCodeUtil
import com.dralevo.utils.ReadPhoneNumberUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.selectcard.SelectCardOrNoCardActivity
import com.dralevo.view.web.SekiWebViewActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

class LoginFragment : Fragment(R.layout.fragment_login) {
    private lateinit var binding: FragmentLoginBinding

    /**
     * Card id from the last successful sign-in response; it is saved through SekiUtils and then
     * read back from there.
     */
    private var cardId: String? = null
    /**
     * True when the last successful response had any one of access token, refresh token or card
     * id; one non-empty value is enough.
     */
    private var tokenRequiredCheck: Boolean = false
    /**
     * Holds the sign-in request. It is cleared before each new attempt and again in onDestroy.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Set for every response and error, and cleared only by a successful auth response.
     */
    private var isApiError = false

    /**
     * Records the sign-in response data, or the HTTP status code on error, for the SIGNIN API
     * type.
     */
    val eventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.SIGNIN)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        // binding is lateinit and is assigned only here, so every later use of binding depends on
        // this having run first.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolBar.title = getString(R.string.login_title)
        val activity = (activity as AppCompatActivity)
        activity.setSupportActionBar(binding.toolBar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.toolBar.navigationIcon?.setTint(
            ContextCompat.getColor(requireContext(), R.color.black)
        )
        // The only menu action handled is the home/up arrow, which closes the whole activity.
        // Every item is reported as handled.
        activity.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_empty, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> activity.finish()
                }
                return true
            }
        })

        // When permission is still needed, the field is filled from the callback passed to the
        // permission request. Otherwise the number is read and filled in at once.
        if (ReadPhoneNumberUtil().isNeedReadPhonePermission(requireContext())) {
            ReadPhoneNumberUtil().requestReadPhoneNumberPermission(this, {
                binding.loginEditPhoneNumberOrMail.setText(
                    ReadPhoneNumberUtil().getPhoneNumber(
                        requireActivity()
                    )
                )
            }).launch(ReadPhoneNumberUtil().getPermissionString())
        } else {
            binding.loginEditPhoneNumberOrMail.setText(
                ReadPhoneNumberUtil().getPhoneNumber(
                    requireActivity()
                )
            )
        }
        binding.loginButtonLogin.setOnClickListener {
            val loginId = binding.loginEditPhoneNumberOrMail.text.toString()
            val password = binding.loginEditPassword.text.toString()

            Log.d(TAG, "[onClick] id = $loginId")
            // Either field being empty stops the flow here with a dialog, and no request is sent.
            if (loginId.isEmpty() || password.isEmpty()) {
                DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_login_validate), null)
            } else {
                val appId = SekiUtils.getAppId(requireContext())

                context?.let { context ->
                    if (appId.length != 32) {
                        // The reference number is fetched over the network only when nothing is
                        // cached yet. Once it is saved, later taps reuse it with no extra call.
                        if (
                            SekiUtils.getReferenceNumber(context).isNullOrEmpty()
                        ) {
                            NautilusIdentify.getReferenceNumber(object : NautilusIdentify.ReferenceNumberListener {
                                override fun onSuccess(result: String) {
                                    // The number is saved before login so that a retry after a
                                    // failed sign-in skips this fetch.
                                    SekiUtils.saveReferenceNumber(context, result)
                                    login(loginId, password, result)
                                }

                                override fun onFailure(exception: Exception) {
                                    DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_network), null)
                                }

                                override fun onApiProcessFailure(error: IdentifyApiError) {
                                    DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_common_api), null)
                                }
                            })
                        } else {
                            login(loginId, password, SekiUtils.getReferenceNumber(context))
                        }
                    } else {
                        login(loginId, password, appId)
                    }
                }
            }
        }
        binding.loginTextButtonForgotPassword.setOnClickListener {
            Log.d(TAG, "[onClick] forgot password")
            startActivity(SekiWebViewActivity.getForgotIntent(requireContext()))
        }
        binding.loginButtonRegistration.setOnClickListener {
            Log.d(TAG, "[onClick] registration")
            val intent = Intent(requireActivity(), SelectCardOrNoCardActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * The appId argument is either the real app id or the reference number, as chosen by the click
     * handler. The progress overlay stays visible until one of the two callbacks hides it.
     */
    internal fun login(loginId: String, password: String, appId: String) {
        binding.progressLayout.visibility = View.VISIBLE

        // Disposes any sign-in request still held from an earlier tap, so only the newest attempt
        // is tracked.
        compositeDisposable.clear()
        val apiClient = SekiApiClientImpl(requireContext())

        val disposable = apiClient.execSignIn(loginId,
            password,
            appId,
            object: SekiApiClient.SekiApiCallBack{
                // There are four outcomes. A response that is not an auth response gives a common
                // error. A failed auth response shows the server detail, and shows nothing if
                // detail is null. A success with no token or card id gives an auth-info error. A
                // success with any of them saves the credentials and continues to
                // registerManageCode. The password field is cleared on every outcome except the
                // last.
                override fun <T : SekiApiResponseBase> onFinish(response: T) {
                binding.progressLayout.visibility = View.GONE
                eventPropertyBuilder.setResponseData(response)
                // Assumes an error first, so every path below except full success leaves the flag
                // set.
                isApiError = true
                if (response is SekiAuthApiResponse) {
                    if (response.isSuccess()) {
                        isApiError = false
                        cardId = response.cardId
                        tokenRequiredCheck = !TextUtils.isEmpty(response.accessToken)
                                || !TextUtils.isEmpty(response.refreshToken)
                                || !TextUtils.isEmpty(cardId)

                        // Each of the three values is saved even if it is empty. For example, a
                        // response with only a card id still stores empty access and refresh
                        // tokens.
                        if (tokenRequiredCheck) {
                            SekiUtils.saveAccessToken(requireContext(), response.accessToken)
                            SekiUtils.saveRefreshToken(requireContext(), response.refreshToken)
                            SekiUtils.saveCardId(requireContext(), cardId)
                            registerManageCode()
                        } else {
                            binding.loginEditPassword.text.clear()
                            DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_get_auth_info), null)
                        }
                    } else {
                        binding.loginEditPassword.text.clear()
                        response.detail?.let {
                            DialogUtil().showOkDialog(requireActivity(), it, null)
                        }
                    }
                } else {
                    binding.loginEditPassword.text.clear()
                    DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_common_api), null)
                }
            }

            // The error type supplies both the numeric code recorded for analytics and the string
            // resource shown to the user.
            override fun onError(error: SekiApiClient.ErrorType) {
                binding.progressLayout.visibility = View.GONE
                isApiError = true
                binding.loginEditPassword.text.clear()
                eventPropertyBuilder.setHttpStatusCode(error.errorCode)
                DialogUtil().showOkDialog(requireActivity(), getString(error.stringRes), null)
            }
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Logging out discards the tokens and card id saved during sign-in before the user is sent to
     * the top screen. A push-target failure can arrive after this screen has closed: the sign-in is
     * discarded all the same, with no screen left to show the error on.
     */
    private fun registerManageCodeOnFailAction(fragment: LoginFragment) {
        Log.d(TAG, "[registerManageCode] onFailAction")
        SekiUtils.logout(fragment.binding.root.context.applicationContext)
        // The logout above runs before this null check, so the session is cleared even when no
        // activity is left to report to.
        val activity = fragment.activity ?: return
        DialogUtil().showOkDialog(activity, activity.getString(R.string.error_update_member_info), null)
        NautilusNavigation.navigate("top")
        activity.finish()
    }

    /**
     * Must run after sign-in has saved the card id, because the barcode and manage code are both
     * built from the stored value. It finishes the activity on every path except a failure, which
     * is handed to registerManageCodeOnFailAction.
     */
    fun registerManageCode() {
        val cardId = SekiUtils.getCardId(requireContext())
        // The card id is drawn as a 900 by 165 barcode bitmap and stored for later display.
        val bitmap = NautilusUserInfoJANCodeImageProvider().provideCodeImage(cardId, 900, 165)
        SekiUtils.saveBarcodeBitmap(requireContext(), bitmap)

        // When a manage code is already registered, the identify and push calls are skipped and
        // the user goes straight to the top screen.
        if (ManageCodeUtil(requireContext()).isManageCodeRegistered()) {
            NautilusNavigation.navigate("top")
            requireActivity().finish()
            return
        }

        context?.let { context ->
            NautilusIdentify.setManageCode(
                SekiUtils.getAppId(context),
                cardId,
                object : NautilusIdentify.SetManageCodeAndExternalIdListener {
                    override fun onSuccess(result: Boolean) {
                        // If there is no current user, push registration is skipped, but
                        // navigation still happens.
                        NautilusIdentify.getCurrentUser()?.let { user ->
                            NautilusNotification
                                .registerPushTarget(RegistrationTarget.PId(user.pId), object : NautilusNotification.RegisterPushTargetResponseListener {
                                    // Success needs no action, because navigation to the top
                                    // screen has already been started below.
                                    override fun onSuccess(result: Unit) {
                                    }

                                    override fun onFailure(exception: Exception) {
                                        registerManageCodeOnFailAction(this@LoginFragment)
                                    }

                                    override fun onApiProcessFailure(error: NotificationApiError) {
                                        registerManageCodeOnFailAction(this@LoginFragment)
                                    }
                                })
                        }
                        // This runs right after the push request is started, not after it
                        // completes. A later push failure therefore arrives after this screen is
                        // gone.
                        NautilusNavigation.navigate("top")
                        requireActivity().finish()
                    }

                    // Failing to set the manage code undoes the sign-in, just as a push failure
                    // does.
                    override fun onFailure(exception: Exception) {
                        registerManageCodeOnFailAction(this@LoginFragment)
                    }

                    override fun onApiProcessFailure(error: IdentifyApiError) {
                        registerManageCodeOnFailAction(this@LoginFragment)
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a pending sign-in together with the fragment.
        compositeDisposable.clear()
    }

    companion object{
        private const val TAG = "LoginFragment"
    }
}
