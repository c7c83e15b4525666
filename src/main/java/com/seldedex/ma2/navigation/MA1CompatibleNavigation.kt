/*
 * HOME is rewritten to the literal "top", which TOP keeps unchanged. NEWS, COUPON and SHOP take
 * their targets from CoreAppNavigation paths, so they follow any change there.
 */
package com.seldedex.ma2.navigation

/**
 * Paths of the first app generation (MA1) that still arrive from old notifications, banners and
 * links, with the MA2 path each stands for. A null ma2Path means the path is unchanged in MA2.
 */
enum class MA1CompatibleNavigation(val path: String, val ma2Path: String?) {
    HOME("home", "top"),
    TOP("top", null),
    NEWS("news", CoreAppNavigation.CONTENT_LIST.path),
    COUPON("coupon", CoreAppNavigation.COUPON_LIST.path),
    SHOP("shop", CoreAppNavigation.SHOP_SEARCH.path),
    OTHER("other", null),
}
