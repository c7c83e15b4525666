package com.seldedex.ma2.coupon;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorButtonBackgroundDisable = 2131099709; // resource.color.colorButtonBackgroundDisable
        public static int colorButtonUseBackground = 2131099710; // resource.color.colorButtonUseBackground
        public static int colorButtonUseText = 2131099711; // resource.color.colorButtonUseText
        public static int nautilus_coupon_color_state_use = 2131100273; // resource.color.nautilus_coupon_color_state_use
    }

    public static final class dimen {
        private dimen() {
        }

        public static int coupon_vertical_margin = 2131165292; // resource.dimen.coupon_vertical_margin
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ma_coupon_detail_add_favorite_button = 2131230909; // resource.drawable.ma_coupon_detail_add_favorite_button
        public static int ma_coupon_detail_close_button = 2131230910; // resource.drawable.ma_coupon_detail_close_button
        public static int ma_coupon_detail_overlay_before_publish = 2131230911; // resource.drawable.ma_coupon_detail_overlay_before_publish
        public static int ma_coupon_detail_overlay_expire = 2131230912; // resource.drawable.ma_coupon_detail_overlay_expire
        public static int ma_coupon_detail_overlay_icon_coupon_type_prize = 2131230913; // resource.drawable.ma_coupon_detail_overlay_icon_coupon_type_prize
        public static int ma_coupon_detail_overlay_limited = 2131230914; // resource.drawable.ma_coupon_detail_overlay_limited
        public static int ma_coupon_detail_overlay_used = 2131230915; // resource.drawable.ma_coupon_detail_overlay_used
        public static int ma_coupon_detail_remove_favorite_button = 2131230916; // resource.drawable.ma_coupon_detail_remove_favorite_button
        public static int ma_coupon_favorite_list_cell_add_favorite_button = 2131230917; // resource.drawable.ma_coupon_favorite_list_cell_add_favorite_button
        public static int ma_coupon_favorite_list_cell_no_image = 2131230918; // resource.drawable.ma_coupon_favorite_list_cell_no_image
        public static int ma_coupon_favorite_list_cell_overlay_before_publish = 2131230919; // resource.drawable.ma_coupon_favorite_list_cell_overlay_before_publish
        public static int ma_coupon_favorite_list_cell_overlay_expire = 2131230920; // resource.drawable.ma_coupon_favorite_list_cell_overlay_expire
        public static int ma_coupon_favorite_list_cell_overlay_icon_coupon_type_prize = 2131230921; // resource.drawable.ma_coupon_favorite_list_cell_overlay_icon_coupon_type_prize
        public static int ma_coupon_favorite_list_cell_overlay_limited = 2131230922; // resource.drawable.ma_coupon_favorite_list_cell_overlay_limited
        public static int ma_coupon_favorite_list_cell_overlay_used = 2131230923; // resource.drawable.ma_coupon_favorite_list_cell_overlay_used
        public static int ma_coupon_favorite_list_cell_remove_favorite_button = 2131230924; // resource.drawable.ma_coupon_favorite_list_cell_remove_favorite_button
        public static int ma_coupon_favorite_list_close_button = 2131230925; // resource.drawable.ma_coupon_favorite_list_close_button
        public static int ma_coupon_list_cell_add_favorite_button = 2131230926; // resource.drawable.ma_coupon_list_cell_add_favorite_button
        public static int ma_coupon_list_cell_no_image = 2131230927; // resource.drawable.ma_coupon_list_cell_no_image
        public static int ma_coupon_list_cell_overlay_before_publish = 2131230928; // resource.drawable.ma_coupon_list_cell_overlay_before_publish
        public static int ma_coupon_list_cell_overlay_expire = 2131230929; // resource.drawable.ma_coupon_list_cell_overlay_expire
        public static int ma_coupon_list_cell_overlay_icon_coupon_type_prize = 2131230930; // resource.drawable.ma_coupon_list_cell_overlay_icon_coupon_type_prize
        public static int ma_coupon_list_cell_overlay_limited = 2131230931; // resource.drawable.ma_coupon_list_cell_overlay_limited
        public static int ma_coupon_list_cell_overlay_used = 2131230932; // resource.drawable.ma_coupon_list_cell_overlay_used
        public static int ma_coupon_list_cell_remove_favorite_button = 2131230933; // resource.drawable.ma_coupon_list_cell_remove_favorite_button
        public static int ma_coupon_list_open_favorite_list_button = 2131230934; // resource.drawable.ma_coupon_list_open_favorite_list_button
        public static int ma_coupon_use_condition_dialog_close_button = 2131230935; // resource.drawable.ma_coupon_use_condition_dialog_close_button
    }

    public static final class id {
        private id() {
        }

        public static int above_title = 2131296270; // resource.id.above_title
        public static int button_barcode = 2131296385; // resource.id.button_barcode
        public static int button_coupon_code = 2131296389; // resource.id.button_coupon_code
        public static int button_upper_divider = 2131296400; // resource.id.button_upper_divider
        public static int button_use = 2131296401; // resource.id.button_use
        public static int cell_footer = 2131296411; // resource.id.cell_footer
        public static int checkbox_favorite = 2131296421; // resource.id.checkbox_favorite
        public static int checkbox_favorite_wrapper = 2131296422; // resource.id.checkbox_favorite_wrapper
        public static int constraint = 2131296451; // resource.id.constraint
        public static int container = 2131296453; // resource.id.container
        public static int container_available = 2131296454; // resource.id.container_available
        public static int container_barcode = 2131296455; // resource.id.container_barcode
        public static int container_barcode_upper_divider = 2131296456; // resource.id.container_barcode_upper_divider
        public static int container_title = 2131296464; // resource.id.container_title
        public static int container_use = 2131296465; // resource.id.container_use
        public static int container_use_end_datetime = 2131296466; // resource.id.container_use_end_datetime
        public static int container_use_end_datetime_upper_divider = 2131296467; // resource.id.container_use_end_datetime_upper_divider
        public static int coupon_detail_expired = 2131296478; // resource.id.coupon_detail_expired
        public static int coupon_list_detail_item_expired = 2131296479; // resource.id.coupon_list_detail_item_expired
        public static int fragment_coupon_detail_coupon_code = 2131296565; // resource.id.fragment_coupon_detail_coupon_code
        public static int fragment_coupon_detail_notice = 2131296566; // resource.id.fragment_coupon_detail_notice
        public static int fragment_coupon_detail_notice_hr = 2131296567; // resource.id.fragment_coupon_detail_notice_hr
        public static int fragment_coupon_detail_notice_title = 2131296568; // resource.id.fragment_coupon_detail_notice_title
        public static int guid_vertical_center = 2131296588; // resource.id.guid_vertical_center
        public static int image_view_barcode = 2131296616; // resource.id.image_view_barcode
        public static int image_view_coupon = 2131296619; // resource.id.image_view_coupon
        public static int image_view_coupon_overlay_prize = 2131296620; // resource.id.image_view_coupon_overlay_prize
        public static int image_view_overlay = 2131296626; // resource.id.image_view_overlay
        public static int list_state_view = 2131296670; // resource.id.list_state_view
        public static int loading_view = 2131296672; // resource.id.loading_view
        public static int pager = 2131296789; // resource.id.pager
        public static int recycler = 2131296828; // resource.id.recycler
        public static int scroll = 2131296854; // resource.id.scroll
        public static int state_view = 2131296951; // resource.id.state_view
        public static int swipe_refresh = 2131296959; // resource.id.swipe_refresh
        public static int tab_layout = 2131296961; // resource.id.tab_layout
        public static int text_view_barcode = 2131296996; // resource.id.text_view_barcode
        public static int text_view_coupon_text = 2131297003; // resource.id.text_view_coupon_text
        public static int text_view_coupon_usable_text = 2131297004; // resource.id.text_view_coupon_usable_text
        public static int text_view_end_datetime = 2131297006; // resource.id.text_view_end_datetime
        public static int text_view_end_datetime_barcode = 2131297007; // resource.id.text_view_end_datetime_barcode
        public static int text_view_notice_text = 2131297012; // resource.id.text_view_notice_text
        public static int text_view_title = 2131297034; // resource.id.text_view_title
        public static int text_view_use_end_datetime = 2131297035; // resource.id.text_view_use_end_datetime
        public static int text_view_use_end_datetime_barcode = 2131297036; // resource.id.text_view_use_end_datetime_barcode
        public static int text_view_use_end_datetime_text = 2131297037; // resource.id.text_view_use_end_datetime_text
        public static int text_view_without_barcode = 2131297038; // resource.id.text_view_without_barcode
        public static int toolbar = 2131297055; // resource.id.toolbar
        public static int view_barcode_shadow = 2131297113; // resource.id.view_barcode_shadow
        public static int view_coupon_image_right_divider = 2131297120; // resource.id.view_coupon_image_right_divider
        public static int view_coupon_overlay_prize = 2131297121; // resource.id.view_coupon_overlay_prize
        public static int view_image_divider = 2131297125; // resource.id.view_image_divider
        public static int view_overlay = 2131297130; // resource.id.view_overlay
        public static int view_without_barcode_upper_divider = 2131297148; // resource.id.view_without_barcode_upper_divider
    }

    public static final class integer {
        private integer() {
        }

        public static int coupon_api_timer_waiting_mils = 2131361801; // resource.integer.coupon_api_timer_waiting_mils
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_common_coupon_list = 2131492893; // resource.layout.activity_common_coupon_list
        public static int activity_coupon_detail = 2131492896; // resource.layout.activity_coupon_detail
        public static int activity_favorite_coupon_list = 2131492898; // resource.layout.activity_favorite_coupon_list
        public static int fragment_coupon_detail = 2131492953; // resource.layout.fragment_coupon_detail
        public static int fragment_coupon_list = 2131492954; // resource.layout.fragment_coupon_list
        public static int fragment_coupon_pager = 2131492955; // resource.layout.fragment_coupon_pager
        public static int fragment_coupon_single = 2131492956; // resource.layout.fragment_coupon_single
        public static int fragment_favorite_coupon_list = 2131492958; // resource.layout.fragment_favorite_coupon_list
        public static int view_coupon_grid_item = 2131493095; // resource.layout.view_coupon_grid_item
        public static int view_coupon_list_detail_item = 2131493096; // resource.layout.view_coupon_list_detail_item
        public static int view_coupon_list_item = 2131493097; // resource.layout.view_coupon_list_item
    }
}
