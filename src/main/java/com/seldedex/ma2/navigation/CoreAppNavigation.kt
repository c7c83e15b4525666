package com.seldedex.ma2.navigation

/**
 * The backslash keeps ${...} literal, so each path is a template holding a named placeholder, not
 * an interpolated value.
 */
enum class CoreAppNavigation(val path: String) {
    /**
     * The whole path is a placeholder, so URL has no fixed prefix to match on.
     */
    URL("\${url}"),
    // リダイレクトキーで開くリンク: web:<redirect key>
    REDIRECTOR("web:\${redirect_key}"),
    // 共通クーポン一覧: common_coupon
    COUPON_LIST("common_coupon"),
    // 共通クーポン詳細: common_coupon:<coupon id>
    COUPON_DETAIL("common_coupon:\${coupon_id}"),
    // パーソナライズドクーポン詳細: individual_coupon:<coupon id>
    PERSONALIZED_COUPON_DETAIL("individual_coupon:\${coupon_id}"),
    // 店舗クーポン詳細: coupon_store:<id>
    SHOP_COUPON_DETAIL("coupon_store:\${coupon_id}"),
    // 懸賞クーポン詳細: individual_active_coupon:<id>
    PRIZE_COUPON_DETAIL("individual_active_coupon:\${coupon_id}"),
    // お気に入りクーポン一覧: favorite_coupon
    FAVORITE_COUPON_LIST("favorite_coupon"),
    // 店舗検索: shop_search
    SHOP_SEARCH("shop_search"),
    // 店舗詳細: shop_detail:<id>
    SHOP_DETAIL("shop_detail:\${shop_id}"),
    // お気に入りの店舗一覧: shop_favorite
    FAVORITE_SHOP("shop_favorite"),
    // 店舗一覧: shop_list
    SHOP_LIST("shop_list"),
    // コンテンツ一覧: content
    CONTENT_LIST("content"),
    // 共通コンテンツ詳細: content:<id>
    COMMON_CONTENT_DETAIL("content:\${content_id}"),
    // パーソナライズドコンテンツ詳細: private_content:<id>
    PERSONALIZED_CONTENT_DETAIL("private_content:\${content_id}"),
    // 店舗コンテンツ詳細: favorite_shop_content:<id>
    SHOP_CONTENT_DETAIL("favorite_shop_content:\${content_id}"),
    // お気に入りコンテンツ一覧: favorite_content
    FAVORITE_CONTENT_LIST("favorite_content"),
    // プッシュ通知一覧: pushbox
    NOTIFICATION_LIST("pushbox"),
    // 抽選一覧: lottery
    LOTTERY_LIST("lottery"),
    // 抽選詳細: lottery:<id>
    LOTTERY_DETAIL("lottery:\${lottery_id}"),
    // スタンプ一覧: stamp
    STAMP_LIST("stamp"),
    // スタンプ詳細: stamp:<id>
    STAMP_DETAIL("stamp:\${stamp_id}"),
    // OSSライセンス: oss_licenses
    OSS_LICENSES("oss_licenses"),
    // スタンプラリー一覧: stamp_rally
    STAMP_RALLY_LIST("stamp_rally"),
    // スタンプラリー詳細: stamp_rally:<id>
    STAMP_RALLY_DETAIL("stamp_rally:\${stamp_rally_id}"),
    // 共通キャンペーン詳細: common_campaign:<id>
    COMMON_CAMPAIGN("common_campaign:\${campaign_id}"),
    // アンケート: enquete:<id>
    ENQUETE("enquete:\${enquete_id}"),
    // L-ALERT: lalert:<push id>
    L_ALERT("lalert:\${push_id}");

    companion object {
        /**
         * List paths must match exactly; detail paths match by prefix only, so the id after the
         * colon is never checked and may be empty.
         */
        fun isCouponPath(path: String) =
            when (path) {
                COUPON_LIST.path,
                FAVORITE_COUPON_LIST.path -> true
                else -> {
                    // Each prefix includes the colon, so a bare list path falls to the exact cases
                    // above and not here.
                    path.startsWith("common_coupon:")
                            || path.startsWith("individual_coupon:")
                            || path.startsWith("common_active_coupon:")
                            || path.startsWith("individual_active_coupon:")
                }
            }
    }
}
