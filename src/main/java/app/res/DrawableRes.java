/*
 * Gives names to fixed int identifiers for drawable resources, one public static final field per
 * name, with no methods and no lookup logic. Callers read the fields directly to get a number. The
 * values strictly ascend in declaration order and no two fields share a value. Most fields get
 * their value at the declaration. Two fields are blank finals filled in by the static block at the
 * end, which runs before either is first read.
 */
package app.res;

/**
 * The class is final, so no subclass can add or hide fields. It holds no instance state, so every
 * field is reached through the class name.
 */
public final class DrawableRes {
    /**
     * A final field with a literal initializer is a constant expression. Code that reads it takes
     * the number when that code is compiled, so if a value here changes, every class that reads it
     * must be rebuilt too. Such a field may also be used as a switch case label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The two frame fields of a pair sit next to each other, for example 2131230732 and
     * 2131230733. Even so, a caller should name each field rather than add 1 to the first one.
     * Elsewhere in the table, neighbours can be further apart.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    /**
     * The values do not always step by one. Here 2131230748 is followed by 2131230750, and no
     * field holds 2131230749. Any code that walks a range of these numbers must expect values with
     * no name.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_star_black_16dp = 2131230761;
    public static final int abc_ic_star_black_36dp = 2131230762;
    public static final int abc_ic_star_black_48dp = 2131230763;
    public static final int abc_ic_star_half_black_16dp = 2131230764;
    public static final int abc_ic_star_half_black_36dp = 2131230765;
    public static final int abc_ic_star_half_black_48dp = 2131230766;
    public static final int abc_ic_voice_search_api_material = 2131230767;
    public static final int abc_item_background_holo_dark = 2131230768;
    public static final int abc_item_background_holo_light = 2131230769;
    public static final int abc_list_divider_material = 2131230770;
    public static final int abc_list_divider_mtrl_alpha = 2131230771;
    public static final int abc_list_focused_holo = 2131230772;
    public static final int abc_list_longpressed_holo = 2131230773;
    public static final int abc_list_pressed_holo_dark = 2131230774;
    public static final int abc_list_pressed_holo_light = 2131230775;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230776;
    public static final int abc_list_selector_background_transition_holo_light = 2131230777;
    public static final int abc_list_selector_disabled_holo_dark = 2131230778;
    public static final int abc_list_selector_disabled_holo_light = 2131230779;
    public static final int abc_list_selector_holo_dark = 2131230780;
    public static final int abc_list_selector_holo_light = 2131230781;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;
    public static final int abc_popup_background_mtrl_mult = 2131230783;
    public static final int abc_ratingbar_indicator_material = 2131230784;
    public static final int abc_ratingbar_material = 2131230785;
    public static final int abc_ratingbar_small_material = 2131230786;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230791;
    public static final int abc_seekbar_thumb_material = 2131230792;
    public static final int abc_seekbar_tick_mark_material = 2131230793;
    public static final int abc_seekbar_track_material = 2131230794;
    public static final int abc_spinner_mtrl_am_alpha = 2131230795;
    public static final int abc_spinner_textfield_background_material = 2131230796;
    public static final int abc_switch_thumb_material = 2131230797;
    public static final int abc_switch_track_mtrl_alpha = 2131230798;
    public static final int abc_tab_indicator_material = 2131230799;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
    public static final int abc_text_cursor_material = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230804;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230806;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230807;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230808;
    public static final int abc_textfield_default_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;
    public static final int abc_textfield_search_material = 2131230812;
    /**
     * The run of values that steps by one, starting at 2131230727, ends here at 2131230813.
     */
    public static final int abc_vector_test = 2131230813;
    /**
     * The next value is 2131230824, a jump of 11 from the field above. The numbers between them
     * are not named anywhere in this class.
     */
    public static final int avd_hide_password = 2131230824;
    public static final int avd_show_password = 2131230825;
    /**
     * Checkbox and radio entries fall into two short runs, 2131230851 to 2131230854 and 2131230857
     * to 2131230860. Because of the break between the runs, the count of fields cannot be worked
     * out by subtracting the first value from the last.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230851;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230852;
    public static final int btn_checkbox_unchecked_mtrl = 2131230853;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230854;
    public static final int btn_radio_off_mtrl = 2131230857;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230858;
    public static final int btn_radio_on_mtrl = 2131230859;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230860;
    /**
     * The sign-in button block covers 2131230966 to 2131230984, one value per field with no gaps.
     * That is 19 numbers for 19 fields.
     */
    public static final int common_full_open_on_phone = 2131230966;
    public static final int common_google_signin_btn_icon_dark = 2131230967;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230968;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230969;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230970;
    public static final int common_google_signin_btn_icon_disabled = 2131230971;
    public static final int common_google_signin_btn_icon_light = 2131230972;
    public static final int common_google_signin_btn_icon_light_focused = 2131230973;
    public static final int common_google_signin_btn_icon_light_normal = 2131230974;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230975;
    public static final int common_google_signin_btn_text_dark = 2131230976;
    public static final int common_google_signin_btn_text_dark_focused = 2131230977;
    public static final int common_google_signin_btn_text_dark_normal = 2131230978;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230979;
    public static final int common_google_signin_btn_text_disabled = 2131230980;
    public static final int common_google_signin_btn_text_light = 2131230981;
    public static final int common_google_signin_btn_text_light_focused = 2131230982;
    public static final int common_google_signin_btn_text_light_normal = 2131230983;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230984;
    /**
     * This value, 2131230986, is one below the value assigned to crop_area_marker_3 in the static
     * block. The ascending order still holds across the field that has no initializer here.
     */
    public static final int crop_area_marker_2 = 2131230986;
    /**
     * This is a blank final, so its value comes only from the static block, where it becomes
     * 2131230987. Because that is not a constant expression, using this field as a switch case
     * label or an annotation argument will not compile. Callers instead read the current value at
     * run time, after the class has been initialized.
     */
    public static final int crop_area_marker_3;
    /**
     * The value jumps from 2131230987 to 2131230989 here, skipping 2131230988.
     */
    public static final int custom_radio_btn_checked = 2131230989;
    public static final int custom_radio_btn_unchecked = 2131230990;
    /**
     * The six entries that follow run from 2131230996 to 2131231001 without a gap.
     */
    public static final int design_bottom_navigation_item_background = 2131230996;
    public static final int design_fab_background = 2131230997;
    public static final int design_ic_visibility = 2131230998;
    public static final int design_ic_visibility_off = 2131230999;
    public static final int design_password_eye = 2131231000;
    public static final int design_snackbar_background = 2131231001;
    /**
     * A large jump occurs here, from 2131231001 to 2131231063. This shows again that nearby names
     * do not imply nearby numbers.
     */
    public static final int facebook_signin_btn = 2131231063;
    public static final int google_signin_btn = 2131231108;
    public static final int googleg_disabled_color_18 = 2131231109;
    public static final int googleg_standard_color_18 = 2131231110;
    public static final int ic_action_back_blue = 2131231131;
    public static final int ic_action_next_item = 2131231134;
    public static final int ic_action_settings = 2131231137;
    public static final int ic_action_settings_gray = 2131231138;
    public static final int ic_add_photo = 2131231141;
    /**
     * This is also a blank final, set to 2131231161 in the static block. That value falls between
     * 2131231141 on the field above and 2131231162 on the field below, so the ascending order is
     * kept. Like crop_area_marker_3, it cannot appear where a constant expression is required.
     */
    public static final int ic_broken_image_white;
    /**
     * This value, 2131231162, sits exactly one above the value assigned to ic_broken_image_white.
     */
    public static final int ic_business_card = 2131231162;
    public static final int ic_camera_white = 2131231163;
    public static final int ic_edit = 2131231182;
    public static final int ic_help = 2131231225;
    public static final int ic_image_placeholder_white = 2131231232;
    public static final int ic_info_black_24dp = 2131231233;
    public static final int ic_keyboard_return_white = 2131231237;
    public static final int ic_launcher_brilanex = 2131231240;
    public static final int ic_link = 2131231242;
    public static final int ic_menu_white = 2131231255;
    /**
     * The three chip entries, 2131231388 to 2131231390, come after a gap of 133 from the
     * 2131231255 above.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231388;
    public static final int ic_mtrl_chip_checked_circle = 2131231389;
    public static final int ic_mtrl_chip_close_circle = 2131231390;
    public static final int ic_navigate_next_white = 2131231392;
    public static final int ic_notifications_black_24dp = 2131231398;
    public static final int ic_plusone_medium_off_client = 2131231408;
    public static final int ic_plusone_small_off_client = 2131231409;
    public static final int ic_plusone_standard_off_client = 2131231410;
    public static final int ic_plusone_tall_off_client = 2131231411;
    public static final int ic_recent_iad_updated = 2131231417;
    public static final int ic_recently_scanned = 2131231418;
    public static final int ic_share = 2131231427;
    public static final int ic_show = 2131231432;
    public static final int ic_show_notification = 2131231433;
    /**
     * This entry holds 2131231435 and the next one holds 2131231437. Its neighbours are not spaced
     * evenly.
     */
    public static final int ic_brilanex_notification = 2131231435;
    public static final int ic_support_contact = 2131231437;
    public static final int ic_sync_black_24dp = 2131231438;
    public static final int ic_tag = 2131231439;
    public static final int ic_troubleshoot = 2131231445;
    public static final int ic_u_gray = 2131231447;
    public static final int ic_u_green = 2131231448;
    public static final int linkedin_signin_btn = 2131231502;
    public static final int me_logo_white = 2131231516;
    public static final int me_show_marker_bottom = 2131231517;
    public static final int me_show_marker_top = 2131231518;
    /**
     * At 2131231569 the value jumps 51 past 2131231518, the last of the three entries just above.
     */
    public static final int mtrl_tabs_default_indicator = 2131231569;
    public static final int navigation_empty_icon = 2131231574;
    /**
     * The notification entries are split into two runs: 2131231585 to 2131231591, then 2131231594
     * to 2131231598. Values 2131231592 and 2131231593 have no name.
     */
    public static final int notification_action_background = 2131231585;
    public static final int notification_bg = 2131231586;
    public static final int notification_bg_low = 2131231587;
    public static final int notification_bg_low_normal = 2131231588;
    public static final int notification_bg_low_pressed = 2131231589;
    public static final int notification_bg_normal = 2131231590;
    public static final int notification_bg_normal_pressed = 2131231591;
    public static final int notification_icon_background = 2131231594;
    public static final int notification_template_icon_bg = 2131231595;
    public static final int notification_template_icon_low_bg = 2131231596;
    public static final int notification_tile_bg = 2131231597;
    public static final int notify_panel_notification_icon_bg = 2131231598;
    /**
     * These two adjacent values, 2131231624 and 2131231625, follow a gap of 26 after 2131231598.
     */
    public static final int powered_by = 2131231624;
    public static final int powered_by_logo = 2131231625;
    /**
     * The values 2131231714, 2131231715, 2131231717, 2131231719 and 2131231720 are close together
     * but skip 2131231716 and 2131231718.
     */
    public static final int selector_button_transparent = 2131231714;
    public static final int selector_custom_radio_btn = 2131231715;
    public static final int shake = 2131231717;
    public static final int shape_border = 2131231719;
    public static final int shape_rounded_green_button = 2131231720;
    /**
     * This run of three, 2131231727 to 2131231729, stays above 2131231720. The table's order is
     * therefore still strictly ascending here.
     */
    public static final int brilanex_2bu_negative = 2131231727;
    public static final int brilanex_ic_squers = 2131231728;
    public static final int brilanex_logo = 2131231729;
    /**
     * The last four fields pair up as 2131231761 and 2131231762, then 2131231771 and 2131231772.
     * The table's largest value is 2131231772.
     */
    public static final int tooltip_frame_dark = 2131231761;
    public static final int tooltip_frame_light = 2131231762;
    public static final int u_logo_black = 2131231771;
    public static final int u_logo_text_black = 2131231772;

    // Assigned at class initialization, so these two are not compile-time constants
    static {
        // This assignment must stay inside the static block. A blank final static field has to be
        // assigned exactly once before class initialization finishes, otherwise the class does not
        // compile.
        crop_area_marker_3 = 2131230987;
        // The two assignments are independent of each other, so their order does not matter.
        // Neither field can be read with its value set before the block has run, because reading
        // it from another class first initializes this class.
        ic_broken_image_white = 2131231161;
    }
}
