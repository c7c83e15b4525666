package com.seldedex.ma2.content;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static int content_vertical_margin = 2131165291; // resource.dimen.content_vertical_margin
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ma_contents_detail_add_favorite_button = 2131230899; // resource.drawable.ma_contents_detail_add_favorite_button
        public static int ma_contents_detail_remove_favorite_button = 2131230900; // resource.drawable.ma_contents_detail_remove_favorite_button
        public static int ma_contents_favorite_list_cell_add_favorite_button = 2131230901; // resource.drawable.ma_contents_favorite_list_cell_add_favorite_button
        public static int ma_contents_favorite_list_cell_no_image = 2131230902; // resource.drawable.ma_contents_favorite_list_cell_no_image
        public static int ma_contents_favorite_list_cell_remove_favorite_button = 2131230903; // resource.drawable.ma_contents_favorite_list_cell_remove_favorite_button
        public static int ma_contents_favorite_list_close_button = 2131230904; // resource.drawable.ma_contents_favorite_list_close_button
        public static int ma_contents_list_cell_add_favorite_button = 2131230905; // resource.drawable.ma_contents_list_cell_add_favorite_button
        public static int ma_contents_list_cell_no_image = 2131230906; // resource.drawable.ma_contents_list_cell_no_image
        public static int ma_contents_list_cell_remove_favorite_button = 2131230907; // resource.drawable.ma_contents_list_cell_remove_favorite_button
        public static int ma_contents_list_open_favorite_list_button = 2131230908; // resource.drawable.ma_contents_list_open_favorite_list_button
    }

    public static final class id {
        private id() {
        }

        public static int above_title = 2131296270; // resource.id.above_title
        public static int button_action = 2131296384; // resource.id.button_action
        public static int cell_footer = 2131296411; // resource.id.cell_footer
        public static int checkbox_favorite = 2131296421; // resource.id.checkbox_favorite
        public static int constraint = 2131296451; // resource.id.constraint
        public static int container = 2131296453; // resource.id.container
        public static int footer = 2131296559; // resource.id.footer
        public static int image_view_content = 2131296618; // resource.id.image_view_content
        public static int list_state_view = 2131296670; // resource.id.list_state_view
        public static int loading_view = 2131296672; // resource.id.loading_view
        public static int pager = 2131296789; // resource.id.pager
        public static int pager_container = 2131296790; // resource.id.pager_container
        public static int recycler = 2131296828; // resource.id.recycler
        public static int scroll = 2131296854; // resource.id.scroll
        public static int state_view = 2131296951; // resource.id.state_view
        public static int swipe_refresh = 2131296959; // resource.id.swipe_refresh
        public static int tab_layout = 2131296961; // resource.id.tab_layout
        public static int text_view_category = 2131297000; // resource.id.text_view_category
        public static int text_view_content_text = 2131297002; // resource.id.text_view_content_text
        public static int text_view_publish_start_datetime = 2131297021; // resource.id.text_view_publish_start_datetime
        public static int text_view_title = 2131297034; // resource.id.text_view_title
        public static int toolbar = 2131297055; // resource.id.toolbar
        public static int view_footer_shadow = 2131297124; // resource.id.view_footer_shadow
    }

    public static final class integer {
        private integer() {
        }

        public static int content_api_timer_waiting_mils = 2131361800; // resource.integer.content_api_timer_waiting_mils
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_common_content_list_pager = 2131492892; // resource.layout.activity_common_content_list_pager
        public static int activity_content_detail = 2131492895; // resource.layout.activity_content_detail
        public static int activity_favorite_content_list = 2131492897; // resource.layout.activity_favorite_content_list
        public static int fragment_common_content_list_pager = 2131492948; // resource.layout.fragment_common_content_list_pager
        public static int fragment_common_content_list_single = 2131492949; // resource.layout.fragment_common_content_list_single
        public static int fragment_content_detail = 2131492951; // resource.layout.fragment_content_detail
        public static int fragment_content_list = 2131492952; // resource.layout.fragment_content_list
        public static int fragment_favorite_content_list = 2131492957; // resource.layout.fragment_favorite_content_list
        public static int view_content_list_item = 2131493094; // resource.layout.view_content_list_item
    }
}
