/*
 * Shows the other-functions menu and carries out the action of a tapped entry. onViewCreated makes
 * the toolbar the action bar, configures the list, reads the login state once and builds an
 * OtherFunctionsAdapter for it. The adapter reports a position, and the listener turns it back
 * into an OtherFunctionsItem from the same array and hands it to onCellItemClicked. That method
 * dispatches each item to app navigation, a web view, the in-app browser, external browsing, the
 * logout dialog or the licenses screen.
 */
package com.dralevo.view.other

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.databinding.FragmentOtherFunctionsBinding
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserOption
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserSetting
import com.dralevo.utils.DialogUtil
import com.dralevo.utils.SekiUtils
import com.dralevo.view.web.SekiWebViewActivity

class OtherFunctionsFragment : Fragment(R.layout.fragment_other_functions) {

    private lateinit var binding: FragmentOtherFunctionsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created here, so it may be used only from onViewCreated onwards.
        binding = FragmentOtherFunctionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set before the toolbar becomes the action bar. The cast fails if the host
        // activity is not an AppCompatActivity.
        binding.toolBar.title = getString(R.string.other_functions_title)
        (activity as AppCompatActivity).setSupportActionBar(binding.toolBar)

        binding.otherFunctionsRecyclerview.layoutManager = LinearLayoutManager(context)
        // A fixed size suits this list, whose row count is settled when the adapter is built.
        binding.otherFunctionsRecyclerview.setHasFixedSize(true)
        val itemDecoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        binding.otherFunctionsRecyclerview.addItemDecoration(itemDecoration)

        // Read once and shared by the adapter and the click listener, so both index the same
        // array. For example, position 2 gives FEATURE when logged out and RELATED_SERVICES when
        // logged in.
        val isLoggedIn = SekiUtils.isLogin(requireContext())
        val adapter = context?.let { OtherFunctionsAdapter(isLoggedIn, it) }
        adapter?.setOnItemClickListener(object : OtherFunctionsAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val function = when (isLoggedIn) {
                    true -> OtherFunctionsItem.loggedInItemArray[position]
                    false -> OtherFunctionsItem.logoutItemArray[position]
                }
                onCellItemClicked(function)
            }
        })
        binding.otherFunctionsRecyclerview.adapter = adapter
    }

    /**
     * Each branch starts or requests one screen. Entries that open pages take their address from a
     * string resource.
     */
    internal fun onCellItemClicked(item: OtherFunctionsItem) {
        when (item) {
            OtherFunctionsItem.FAVORITE_SHOP -> {
                NautilusNavigation.navigate(CoreAppNavigation.FAVORITE_SHOP.path)
            }
            OtherFunctionsItem.CHANGE_MEMBER_INFO -> {
                startActivity(SekiWebViewActivity.getUpdateIntent(requireActivity(), SekiUtils.getCardId(requireContext()), true))
            }
            OtherFunctionsItem.RELATED_SERVICES -> {
                // RELATED_SERVICES and FAQ open in the in-app browser with a default
                // NautilusInAppBrowserSetting, and the item's own title string is passed to
                // NautilusInAppBrowserOption.
                startActivity(NautilusInAppBrowserActivity.createIntentForWebPage(
                        requireContext(),
                        Uri.parse(getString(R.string.other_functions_related_services_url)),
                        NautilusInAppBrowserSetting(),
                        NautilusInAppBrowserOption(getString(OtherFunctionsItem.RELATED_SERVICES.titleId)))
                )
            }
            OtherFunctionsItem.FEATURE -> {
                // navigateIntroduction may return null, and then the tap does nothing.
                val intent = NautilusOnboardingNavigation.navigateIntroduction()
                if (intent != null) {
                    startActivity(intent)
                }
            }
            OtherFunctionsItem.HOW_TO_USE -> {
                // Unlike the other external links, this passes the raw string with the fragment's
                // context and no browse type.
                NautilusWebHelper.launchUrl(requireContext(), getString(R.string.howto_redirect))
            }
            OtherFunctionsItem.FAQ -> {
                startActivity(NautilusInAppBrowserActivity.createIntentForWebPage(
                        requireContext(),
                        Uri.parse(getString(R.string.other_functions_faq_url)),
                        NautilusInAppBrowserSetting(),
                        NautilusInAppBrowserOption(getString(OtherFunctionsItem.FAQ.titleId)))
                )
            }
            OtherFunctionsItem.INQUIRY -> {
                // INQUIRY, the help entry, both policies and WITHDRAW all launch the same way: a
                // Uri parsed from a resource, the activity, and the CHROME_CUSTOM_TABS browse
                // type.
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(getString(R.string.other_functions_inquiry_url)),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }
            OtherFunctionsItem.RAKUTEN_HELP -> {
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(getString(R.string.other_functions_rakuten_help_url)),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }
            OtherFunctionsItem.USER_POLICY -> {
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(getString(R.string.other_functions_user_policy_url)),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }
            OtherFunctionsItem.PRIVACY_POLICY -> {
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(getString(R.string.other_functions_privacy_policy_url)),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }
            OtherFunctionsItem.LOGOUT -> {
                // Logout happens only after confirmation. The yes handler logs out and then
                // navigates to "top", and the no handler does nothing; the list here is not
                // rebuilt.
                DialogUtil().showDualButtonDialog(
                    requireActivity(),
                    getString(R.string.dialog_require_logout_title),
                    "",
                    getString(R.string.dialog_button_yes),
                    { _, _ ->
                        SekiUtils.logout(requireContext())
                        NautilusNavigation.navigate("top")
                    },
                    getString(R.string.dialog_button_no),
                    { _, _ -> },
                    false
                )
            }
            OtherFunctionsItem.WITHDRAW -> {
                NautilusWebHelper.launchUrl(
                    requireActivity(),
                    Uri.parse(getString(R.string.other_functions_withdraw_url)),
                    URLBrowseType.CHROME_CUSTOM_TABS
                )
            }
            OtherFunctionsItem.OPEN_SOURCE_LICENSE -> {
                // Opens the Play services open-source licenses menu activity directly by its
                // class.
                val intent = Intent(requireContext(), OssLicensesMenuActivity::class.java)
                startActivity(intent)
            }
            else -> {
                // do nothing
            }
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments, since all its state is read in onViewCreated.
         */
        @JvmStatic
        fun newInstance() = OtherFunctionsFragment()
    }
}
