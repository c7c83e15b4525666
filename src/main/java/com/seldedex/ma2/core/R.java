package com.seldedex.ma2.core;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int ma2_query_url_schemes = 2130903040; // resource.array.ma2_query_url_schemes
    }

    public static final class integer {
        private integer() {
        }

        public static int ma2_shop_account_app_id = 2131361828; // resource.integer.ma2_shop_account_app_id
    }

    public static final class string {
        private string() {
        }

        public static int ma2_api_key = 2131820731; // resource.string.ma2_api_key
        public static int ma2_app_package_name = 2131820732; // resource.string.ma2_app_package_name
        public static int ma_feature_unavailable_error_message = 2131820741; // resource.string.ma_feature_unavailable_error_message
        public static int ma_feature_unavailable_error_title = 2131820742; // resource.string.ma_feature_unavailable_error_title
        public static int ma_feature_uninitialized_error_message = 2131820743; // resource.string.ma_feature_uninitialized_error_message
        public static int ma_feature_uninitialized_error_title = 2131820744; // resource.string.ma_feature_uninitialized_error_title
    }
}
