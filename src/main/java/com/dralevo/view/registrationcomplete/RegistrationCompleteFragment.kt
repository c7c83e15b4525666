/*
 * Shows the registration-complete screen and, as soon as it opens, registers a card using the key
 * passed in the arguments. It then saves the returned tokens and card id, builds and saves a
 * barcode image, sets the manage code through NautilusIdentify and registers a push target. Each
 * stage starts only inside the previous stage's success callback, so the order is fixed: pick the
 * id, register, updateMemberInfo, then push registration. Failures before the tokens are saved
 * only show a dialog. Failures after that go through updateMemberInfoOnFailAction, which logs the
 * user out and leaves the screen.
 */
package com.dralevo.view.registrationcomplete

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.codeimageproviders.NautilusUserInfoJANCodeImageProvider
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.databinding.FragmentRegistrationCompleteBinding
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
import com.dralevo.utils.SekiUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The layout id is passed to Fragment, but onCreateView inflates through the binding instead, and
 * that binding's root is the view actually used.
 */
class RegistrationCompleteFragment() : Fragment(R.layout.fragment_registration_complete) {

    /**
     * Assigned in onCreateView. Every later access reads this lateinit field, including those
     * inside network and SDK callbacks.
     */
    lateinit var binding: FragmentRegistrationCompleteBinding
    private val compositeDisposable = CompositeDisposable()
    /**
     * Receives the register response in onFinish, before the response type is checked.
     */
    private val registerEventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.REGISTER)
    private val memberInfoEventPropertyBuilder = ApiResponseEventPropertyBuilder(ApiType.MA_MEMBER_INFO)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentRegistrationCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or missing entry gives an empty key. cardId may stay null and is passed
        // on unchanged.
        val key = arguments?.getString("extra_key_register", "") ?: ""
        val cardId = arguments?.getString("extra_key_card_id")
        val toolBar = binding.toolBar
        toolBar.title = getString(R.string.registration_complete_title)
        (activity as AppCompatActivity).setSupportActionBar(toolBar)
        toolBar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.black))

        /**
         * Register
         */
        binding.progressLayout.visibility = View.VISIBLE
        /**
         * Check MA Reference Number
         */
        val appId = SekiUtils.getAppId(requireContext())
        val context = context
        if (context != null) {
            // An app id of exactly 32 characters is sent straight to register. Any other length,
            // for example 20, goes down the reference-number path instead.
            if (appId.length != 32) {
                // MA general user
                /**
                 * Check MA Reference Number
                 */
                val referenceNumber = SekiUtils.getReferenceNumber(context)
                // The reference number is fetched only when none is saved; a fetched one is saved
                // before register runs, and a saved one is used as it is.
                if (referenceNumber.isNullOrEmpty()) {
                    // Get MA Reference Number
                    NautilusIdentify.getReferenceNumber(object: NautilusIdentify.ReferenceNumberListener {
                        // The number is saved before register runs, so the next time this screen
                        // opens it takes the saved branch and skips the fetch.
                        override fun onSuccess(result: String) {
                            // Success
                            // Save MA Reference Number
                            SekiUtils.saveReferenceNumber(context, result)
                            // Register
                            register(key, cardId, result)
                        }

                        // Both failure callbacks hide the progress layout and stop here, so
                        // register is never called. An API-level failure and a thrown exception
                        // show different messages.
                        override fun onApiProcessFailure(error: IdentifyApiError) {
                            binding.progressLayout.visibility = View.GONE
                            DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_common_api),null)
                        }
                        override fun onFailure(exception: Exception) {
                            binding.progressLayout.visibility = View.GONE
                            DialogUtil().showOkDialog(requireActivity(), getString(R.string.error_network),null)
                        }
                    })
                } else {
                    register(key, cardId, referenceNumber)
                }
            }else {
                // MA Member
                register(key, cardId, appId)
            }
        }

        // Routes navigation to top and starts MainActivity. finishAffinity then closes every
        // activity in this task, so Back cannot return to this screen.
        binding.registrationcompleteButtonShowPointCard.setOnClickListener {
            // Move to TOP
            NautilusNavigation.navigate("top")
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            requireActivity().finishAffinity()
        }
    }


    /**
     * KEY 連携(ユーザー作成：カード追加)
     *
     * @param registerKey
     * @param cardId
     * @param appId
     */
    fun register(registerKey: String, cardId: String?, appId: String) {
        // The context is captured once for building the client. The saving steps below call
        // requireContext again inside the callback, which throws if the fragment has been detached
        // by then.
        val context: Context = requireContext()
        val maId: String = SekiUtils.getAppId(requireContext())
        Log.d(TAG, "[register]appId = $maId cardId = $cardId")
        // The result arrives through the callback object. onFinish handles any parsed response,
        // and onError handles failures that carry only an ErrorType.
        val disposable: Disposable = SekiApiClientImpl(context).execCardRegister(
            maId,
            registerKey,
            cardId,
            object : SekiApiClient.SekiApiCallBack {
                override fun <T : SekiApiResponseBase> onFinish(response: T) {
                    binding.progressLayout.visibility = View.GONE
                    registerEventPropertyBuilder.setResponseData(response)

                    // Only a SekiAuthApiResponse can lead to saving tokens. Any other response
                    // type falls through to the common API error dialog.
                    if (response is SekiAuthApiResponse) {
                        if (response.isSuccess()) {
                            // Success

                            // 認可系情報取得
                            if (!TextUtils.isEmpty(response.accessToken) &&
                                !TextUtils.isEmpty(response.refreshToken) &&
                                !TextUtils.isEmpty(response.cardId)
                            ) {
                                // 認可用情報を保存
                                SekiUtils.saveAccessToken(
                                    requireContext(),
                                    response.accessToken
                                )
                                // The access token, refresh token and card id are saved together,
                                // and only after all three have been checked as non-empty.
                                SekiUtils.saveRefreshToken(
                                    requireContext(),
                                    response.refreshToken
                                )
                                SekiUtils.saveCardId(requireContext(), response.cardId)
                                // updateMemberInfo reads the card id back from SekiUtils, so it
                                // relies on the saveCardId call just above.
                                updateMemberInfo(response.cardId)
                            } else {
                                // If the response is a success but any of the three fields is
                                // empty, nothing is saved and only this dialog appears.
                                DialogUtil().showOkDialog(
                                    requireActivity(),
                                    getString(R.string.error_get_auth_info),
                                    null
                                )
                            }
                        } else {
                            Log.d(
                                TAG,
                                "[register] " + response.detail
                            )
                            // When a failed response has a null detail, no dialog appears. The
                            // only visible effect is the hidden progress layout.
                            val detailError = response.detail
                            if (detailError != null) {
                                DialogUtil().showOkDialog(
                                    requireActivity(),
                                    detailError,
                                    null
                                )
                            }
                        }
                    }
                    // Error
                    else {
                        DialogUtil().showOkDialog(
                            requireActivity(),
                            getString(R.string.error_common_api),
                            null
                        )
                    }
                }

                // The dialog text comes from the string resource attached to the error type.
                override fun onError(errorType: SekiApiClient.ErrorType) {
                    // Error
                    binding.progressLayout.visibility = View.GONE
                    DialogUtil().showOkDialog(
                        requireActivity(),
                        getString(errorType.stringRes),
                        null
                    )
                }
            })
        // Kept in the composite so the pending request is disposed when this screen goes away.
        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes any register request still in flight and leaves the composite usable
        // afterwards. The Identify and Notification callbacks are not held in it.
        compositeDisposable.clear()
    }

    private fun updateMemberInfo(manageCode: String) {
        // The card id is read from storage rather than taken from the parameter.
        val mCardId = SekiUtils.getCardId(requireContext())
        val jan = NautilusUserInfoJANCodeImageProvider()
        // The image is built from the stored card id and saved before the manage code is set. A
        // later failure in this method does not remove it.
        val janImage = jan.provideCodeImage(mCardId, 900, 165)
        SekiUtils.saveBarcodeBitmap(requireContext(), janImage)

        val context = context
        if(context != null) {
            // Sends the stored app id and card id. Both failure callbacks below lead to the same
            // logout path.
            NautilusIdentify.setManageCode(SekiUtils.getAppId(context), mCardId, object: NautilusIdentify.SetManageCodeAndExternalIdListener {
                override fun onSuccess(result: Boolean) {
                    val user = NautilusIdentify.getCurrentUser()

                    // With no current user, nothing further happens: there is no push
                    // registration, no failure handling and no change to the button.
                    if (user != null) {
                        NautilusNotification.registerPushTarget(RegistrationTarget.PId(user.pId), object: NautilusNotification.RegisterPushTargetResponseListener {
                            override fun onSuccess(result: Unit) {
                                // Switches to Dispatchers.Main before touching the button, because
                                // views may only be changed on the main thread.
                                CoroutineScope(Job() + Dispatchers.Main).launch {
                                    // Push registration finished; allow moving on
                                    binding.registrationcompleteButtonShowPointCard.isEnabled = true
                                }
                            }

                            override fun onApiProcessFailure(error: NotificationApiError) {
                                // API failures and exceptions from push registration are both
                                // handled like a manage-code failure.
                                updateMemberInfoOnFailAction(this@RegistrationCompleteFragment)
                            }

                            override fun onFailure(exception: Exception) {
                                updateMemberInfoOnFailAction(this@RegistrationCompleteFragment)
                            }
                        })
                    }
                }

                override fun onApiProcessFailure(error: IdentifyApiError) {
                    updateMemberInfoOnFailAction(this@RegistrationCompleteFragment)
                }

                override fun onFailure(exception: Exception) {
                    updateMemberInfoOnFailAction(this@RegistrationCompleteFragment)
                }
            })
        }
    }

    /**
     * Every failure after the tokens were saved ends the same way: error dialog, logout,
     * navigation to top and closing this activity. The fragment is passed in because callers are
     * anonymous listeners. A failure that comes after this screen has closed still logs out, with
     * no screen left for the dialog.
     */
    private fun updateMemberInfoOnFailAction(fragment: RegistrationCompleteFragment) {
        // activity is null once the fragment is detached. In that case both the dialog and finish
        // are skipped.
        val activity = fragment.activity
        activity?.let { DialogUtil().showOkDialog(it, it.getString(R.string.error_update_member_info),null) }
        // Logout uses the application context taken from the binding root, so it still runs when
        // activity is null, as long as binding has been assigned.
        SekiUtils.logout(fragment.binding.root.context.applicationContext)

        // Move to TOP
        NautilusNavigation.navigate("top")
        // This finishes only the current activity, unlike the button handler, which finishes the
        // whole task.
        activity?.finish()
    }

    companion object {
        /**
         * Tag used for the Log.d calls in register.
         */
        private const val TAG = "RegistrationCompleteFragment"
    }
}
