/*
 * Defines the menu entries, each paired with the string resource of its title, and the two ordered
 * lists shown when logged out and logged in. The order of each list is both the display order and
 * the position scheme that OtherFunctionsAdapter and OtherFunctionsFragment index into, so
 * reordering a list changes what each row position opens.
 */
package com.dralevo.view.other

import com.seldedex.ma2.R

enum class OtherFunctionsItem(val titleId: Int) {
    FAVORITE_SHOP(R.string.other_functions_favorite_shop),
    CHANGE_MEMBER_INFO(R.string.other_functions_change_member_info),
    RELATED_SERVICES(R.string.other_functions_related_services),
    FEATURE(R.string.other_functions_feature),
    HOW_TO_USE(R.string.other_functions_how_to_use),
    FAQ(R.string.other_functions_faq),
    INQUIRY(R.string.other_functions_inquiry),
    RAKUTEN_HELP(R.string.other_functions_rakuten_help),
    USER_POLICY(R.string.other_functions_user_policy),
    PRIVACY_POLICY(R.string.other_functions_privacy_policy),
    LOGOUT(R.string.other_functions_logout),
    WITHDRAW(R.string.other_functions_withdraw),
    OPEN_SOURCE_LICENSE(R.string.other_functions_open_source_license),
    /**
     * The semicolon ends the entry list so that the companion object may follow.
     */
    ;

    companion object {
        /**
         * Builds a new 10-entry array on every read. It leaves out CHANGE_MEMBER_INFO, LOGOUT and
         * WITHDRAW.
         */
        val logoutItemArray: Array<OtherFunctionsItem>
            get() =
                mutableListOf(
                        FAVORITE_SHOP,
                        RELATED_SERVICES,
                        FEATURE,
                        HOW_TO_USE,
                        FAQ,
                        INQUIRY,
                        RAKUTEN_HELP,
                        USER_POLICY,
                        PRIVACY_POLICY,
                        OPEN_SOURCE_LICENSE
                ).toTypedArray()

        /**
         * Builds a new array of all 13 entries on every read, in declaration order.
         */
        val loggedInItemArray: Array<OtherFunctionsItem>
            get() =
                mutableListOf(
                        FAVORITE_SHOP,
                        CHANGE_MEMBER_INFO,
                        RELATED_SERVICES,
                        FEATURE,
                        HOW_TO_USE,
                        FAQ,
                        INQUIRY,
                        RAKUTEN_HELP,
                        USER_POLICY,
                        PRIVACY_POLICY,
                        LOGOUT,
                        WITHDRAW,
                        OPEN_SOURCE_LICENSE
                ).toTypedArray()
    }
}
