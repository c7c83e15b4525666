package com.seldedex.ma2.banner;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ma_banner_placeholder_image = 2131230897; // resource.drawable.ma_banner_placeholder_image
    }

    public static final class id {
        private id() {
        }

        public static int constraint = 2131296451; // resource.id.constraint
        public static int item_image = 2131296645; // resource.id.item_image
        public static int list = 2131296666; // resource.id.list
        public static int page_indicator = 2131296787; // resource.id.page_indicator
        public static int pager = 2131296789; // resource.id.pager
    }

    public static final class layout {
        private layout() {
        }

        public static int view_banner_carousel = 2131493091; // resource.layout.view_banner_carousel
        public static int view_banner_item = 2131493092; // resource.layout.view_banner_item
        public static int view_banner_list = 2131493093; // resource.layout.view_banner_list
    }
}
