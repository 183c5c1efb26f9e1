package app.res;

/**
* Defines resource identifiers for the drawable resources compiled into this application.
*/
public final class DrawableIds {
    /**
    * The resource identifier for drawable/abc_ab_share_pack_mtrl_alpha.
    */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    
    /**
    * The resource identifier for drawable/abc_action_bar_item_background_material.
    */
    public static final int abc_action_bar_item_background_material = 2131230728;
    
    /**
    * The resource identifier for drawable/abc_btn_borderless_material.
    */
    public static final int abc_btn_borderless_material = 2131230729;
    
    /**
    * The resource identifier for drawable/abc_btn_check_material.
    */
    public static final int abc_btn_check_material = 2131230730;
    
    /**
    * The resource identifier for drawable/abc_btn_check_to_on_mtrl_000.
    */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    
    /**
    * The resource identifier for drawable/abc_btn_check_to_on_mtrl_015.
    */
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    
    /**
    * The resource identifier for drawable/abc_btn_colored_material.
    */
    public static final int abc_btn_colored_material = 2131230734;
    
    /**
    * The resource identifier for drawable/abc_btn_default_mtrl_shape.
    */
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    
    /**
    * The resource identifier for drawable/abc_btn_radio_material.
    */
    public static final int abc_btn_radio_material = 2131230736;
    
    /**
    * The resource identifier for drawable/abc_btn_radio_to_on_mtrl_000.
    */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    
    /**
    * The resource identifier for drawable/abc_btn_radio_to_on_mtrl_015.
    */
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    
    /**
    * The resource identifier for drawable/abc_btn_switch_to_on_mtrl_00001.
    */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    
    /**
    * The resource identifier for drawable/abc_btn_switch_to_on_mtrl_00012.
    */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    
    /**
    * The resource identifier for drawable/abc_cab_background_internal_bg.
    */
    public static final int abc_cab_background_internal_bg = 2131230742;
    
    /**
    * The resource identifier for drawable/abc_cab_background_top_material.
    */
    public static final int abc_cab_background_top_material = 2131230743;
    
    /**
    * The resource identifier for drawable/abc_cab_background_top_mtrl_alpha.
    */
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    
    /**
    * The resource identifier for drawable/abc_control_background_material.
    */
    public static final int abc_control_background_material = 2131230745;
    
    /**
    * The resource identifier for drawable/abc_dialog_material_background.
    */
    public static final int abc_dialog_material_background = 2131230746;
    
    /**
    * The resource identifier for drawable/abc_edit_text_material.
    */
    public static final int abc_edit_text_material = 2131230747;
    
    /**
    * The resource identifier for drawable/abc_ic_ab_back_material.
    */
    public static final int abc_ic_ab_back_material = 2131230748;
    
    /**
    * The resource identifier for drawable/abc_ic_arrow_drop_right_black_24dp.
    */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    
    /**
    * The resource identifier for drawable/abc_ic_clear_material.
    */
    public static final int abc_ic_clear_material = 2131230750;
    
    /**
    * The resource identifier for drawable/abc_ic_commit_search_api_mtrl_alpha.
    */
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    
    /**
    * The resource identifier for drawable/abc_ic_go_search_api_material.
    */
    public static final int abc_ic_go_search_api_material = 2131230752;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_copy_mtrl_am_alpha.
    */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_cut_mtrl_alpha.
    */
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_overflow_material.
    */
    public static final int abc_ic_menu_overflow_material = 2131230755;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_paste_mtrl_am_alpha.
    */
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_selectall_mtrl_alpha.
    */
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    
    /**
    * The resource identifier for drawable/abc_ic_menu_share_mtrl_alpha.
    */
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    
    /**
    * The resource identifier for drawable/abc_ic_search_api_material.
    */
    public static final int abc_ic_search_api_material = 2131230759;
    
    /**
    * The resource identifier for drawable/abc_ic_star_black_16dp.
    */
    public static final int abc_ic_star_black_16dp = 2131230760;
    
    /**
    * The resource identifier for drawable/abc_ic_star_black_36dp.
    */
    public static final int abc_ic_star_black_36dp = 2131230761;
    
    /**
    * The resource identifier for drawable/abc_ic_star_black_48dp.
    */
    public static final int abc_ic_star_black_48dp = 2131230762;
    
    /**
    * The resource identifier for drawable/abc_ic_star_half_black_16dp.
    */
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    
    /**
    * The resource identifier for drawable/abc_ic_star_half_black_36dp.
    */
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    
    /**
    * The resource identifier for drawable/abc_ic_star_half_black_48dp.
    */
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    
    /**
    * The resource identifier for drawable/abc_ic_voice_search_api_material.
    */
    public static final int abc_ic_voice_search_api_material = 2131230766;
    
    /**
    * The resource identifier for drawable/abc_item_background_holo_dark.
    */
    public static final int abc_item_background_holo_dark = 2131230767;
    
    /**
    * The resource identifier for drawable/abc_item_background_holo_light.
    */
    public static final int abc_item_background_holo_light = 2131230768;
    
    /**
    * The resource identifier for drawable/abc_list_divider_material.
    */
    public static final int abc_list_divider_material = 2131230769;
    
    /**
    * The resource identifier for drawable/abc_list_divider_mtrl_alpha.
    */
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    
    /**
    * The resource identifier for drawable/abc_list_focused_holo.
    */
    public static final int abc_list_focused_holo = 2131230771;
    
    /**
    * The resource identifier for drawable/abc_list_longpressed_holo.
    */
    public static final int abc_list_longpressed_holo = 2131230772;
    
    /**
    * The resource identifier for drawable/abc_list_pressed_holo_dark.
    */
    public static final int abc_list_pressed_holo_dark = 2131230773;
    
    /**
    * The resource identifier for drawable/abc_list_pressed_holo_light.
    */
    public static final int abc_list_pressed_holo_light = 2131230774;
    
    /**
    * The resource identifier for drawable/abc_list_selector_background_transition_holo_dark.
    */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    
    /**
    * The resource identifier for drawable/abc_list_selector_background_transition_holo_light.
    */
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    
    /**
    * The resource identifier for drawable/abc_list_selector_disabled_holo_dark.
    */
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    
    /**
    * The resource identifier for drawable/abc_list_selector_disabled_holo_light.
    */
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    
    /**
    * The resource identifier for drawable/abc_list_selector_holo_dark.
    */
    public static final int abc_list_selector_holo_dark = 2131230779;
    
    /**
    * The resource identifier for drawable/abc_list_selector_holo_light.
    */
    public static final int abc_list_selector_holo_light = 2131230780;
    
    /**
    * The resource identifier for drawable/abc_menu_hardkey_panel_mtrl_mult.
    */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    
    /**
    * The resource identifier for drawable/abc_popup_background_mtrl_mult.
    */
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    
    /**
    * The resource identifier for drawable/abc_ratingbar_indicator_material.
    */
    public static final int abc_ratingbar_indicator_material = 2131230783;
    
    /**
    * The resource identifier for drawable/abc_ratingbar_material.
    */
    public static final int abc_ratingbar_material = 2131230784;
    
    /**
    * The resource identifier for drawable/abc_ratingbar_small_material.
    */
    public static final int abc_ratingbar_small_material = 2131230785;
    
    /**
    * The resource identifier for drawable/abc_scrubber_control_off_mtrl_alpha.
    */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    
    /**
    * The resource identifier for drawable/abc_scrubber_control_to_pressed_mtrl_000.
    */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    
    /**
    * The resource identifier for drawable/abc_scrubber_control_to_pressed_mtrl_005.
    */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    
    /**
    * The resource identifier for drawable/abc_scrubber_primary_mtrl_alpha.
    */
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    
    /**
    * The resource identifier for drawable/abc_scrubber_track_mtrl_alpha.
    */
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    
    /**
    * The resource identifier for drawable/abc_seekbar_thumb_material.
    */
    public static final int abc_seekbar_thumb_material = 2131230791;
    
    /**
    * The resource identifier for drawable/abc_seekbar_tick_mark_material.
    */
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    
    /**
    * The resource identifier for drawable/abc_seekbar_track_material.
    */
    public static final int abc_seekbar_track_material = 2131230793;
    
    /**
    * The resource identifier for drawable/abc_spinner_mtrl_am_alpha.
    */
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    
    /**
    * The resource identifier for drawable/abc_spinner_textfield_background_material.
    */
    public static final int abc_spinner_textfield_background_material = 2131230795;
    
    /**
    * The resource identifier for drawable/abc_switch_thumb_material.
    */
    public static final int abc_switch_thumb_material = 2131230796;
    
    /**
    * The resource identifier for drawable/abc_switch_track_mtrl_alpha.
    */
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    
    /**
    * The resource identifier for drawable/abc_tab_indicator_material.
    */
    public static final int abc_tab_indicator_material = 2131230798;
    
    /**
    * The resource identifier for drawable/abc_tab_indicator_mtrl_alpha.
    */
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    
    /**
    * The resource identifier for drawable/abc_text_cursor_material.
    */
    public static final int abc_text_cursor_material = 2131230800;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_left_mtrl_dark.
    */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_left_mtrl_light.
    */
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_middle_mtrl_dark.
    */
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_middle_mtrl_light.
    */
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_right_mtrl_dark.
    */
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    
    /**
    * The resource identifier for drawable/abc_text_select_handle_right_mtrl_light.
    */
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    
    /**
    * The resource identifier for drawable/abc_textfield_activated_mtrl_alpha.
    */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    
    /**
    * The resource identifier for drawable/abc_textfield_default_mtrl_alpha.
    */
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    
    /**
    * The resource identifier for drawable/abc_textfield_search_activated_mtrl_alpha.
    */
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    
    /**
    * The resource identifier for drawable/abc_textfield_search_default_mtrl_alpha.
    */
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    
    /**
    * The resource identifier for drawable/abc_textfield_search_material.
    */
    public static final int abc_textfield_search_material = 2131230811;
    
    /**
    * The resource identifier for drawable/abc_vector_test.
    */
    public static final int abc_vector_test = 2131230812;
    
    /**
    * The resource identifier for drawable/ic_audiotrack_dark.
    */
    public static final int ic_audiotrack_dark = 2131230919;
    
    /**
    * The resource identifier for drawable/ic_audiotrack_light.
    */
    public static final int ic_audiotrack_light = 2131230920;
    
    /**
    * The resource identifier for drawable/ic_checked_checkbox.
    */
    public static final int ic_checked_checkbox = 2131230940;
    
    /**
    * The resource identifier for drawable/ic_dialog_close_dark.
    */
    public static final int ic_dialog_close_dark = 2131230959;
    
    /**
    * The resource identifier for drawable/ic_dialog_close_light.
    */
    public static final int ic_dialog_close_light = 2131230960;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_00.
    */
    public static final int ic_group_collapse_00 = 2131230979;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_01.
    */
    public static final int ic_group_collapse_01 = 2131230980;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_02.
    */
    public static final int ic_group_collapse_02 = 2131230981;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_03.
    */
    public static final int ic_group_collapse_03 = 2131230982;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_04.
    */
    public static final int ic_group_collapse_04 = 2131230983;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_05.
    */
    public static final int ic_group_collapse_05 = 2131230984;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_06.
    */
    public static final int ic_group_collapse_06 = 2131230985;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_07.
    */
    public static final int ic_group_collapse_07 = 2131230986;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_08.
    */
    public static final int ic_group_collapse_08 = 2131230987;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_09.
    */
    public static final int ic_group_collapse_09 = 2131230988;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_10.
    */
    public static final int ic_group_collapse_10 = 2131230989;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_11.
    */
    public static final int ic_group_collapse_11 = 2131230990;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_12.
    */
    public static final int ic_group_collapse_12 = 2131230991;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_13.
    */
    public static final int ic_group_collapse_13 = 2131230992;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_14.
    */
    public static final int ic_group_collapse_14 = 2131230993;
    
    /**
    * The resource identifier for drawable/ic_group_collapse_15.
    */
    public static final int ic_group_collapse_15 = 2131230994;
    
    /**
    * The resource identifier for drawable/ic_group_expand_00.
    */
    public static final int ic_group_expand_00 = 2131230995;
    
    /**
    * The resource identifier for drawable/ic_group_expand_01.
    */
    public static final int ic_group_expand_01 = 2131230996;
    
    /**
    * The resource identifier for drawable/ic_group_expand_02.
    */
    public static final int ic_group_expand_02 = 2131230997;
    
    /**
    * The resource identifier for drawable/ic_group_expand_03.
    */
    public static final int ic_group_expand_03 = 2131230998;
    
    /**
    * The resource identifier for drawable/ic_group_expand_04.
    */
    public static final int ic_group_expand_04 = 2131230999;
    
    /**
    * The resource identifier for drawable/ic_group_expand_05.
    */
    public static final int ic_group_expand_05 = 2131231000;
    
    /**
    * The resource identifier for drawable/ic_group_expand_06.
    */
    public static final int ic_group_expand_06 = 2131231001;
    
    /**
    * The resource identifier for drawable/ic_group_expand_07.
    */
    public static final int ic_group_expand_07 = 2131231002;
    
    /**
    * The resource identifier for drawable/ic_group_expand_08.
    */
    public static final int ic_group_expand_08 = 2131231003;
    
    /**
    * The resource identifier for drawable/ic_group_expand_09.
    */
    public static final int ic_group_expand_09 = 2131231004;
    
    /**
    * The resource identifier for drawable/ic_group_expand_10.
    */
    public static final int ic_group_expand_10 = 2131231005;
    
    /**
    * The resource identifier for drawable/ic_group_expand_11.
    */
    public static final int ic_group_expand_11 = 2131231006;
    
    /**
    * The resource identifier for drawable/ic_group_expand_12.
    */
    public static final int ic_group_expand_12 = 2131231007;
    
    /**
    * The resource identifier for drawable/ic_group_expand_13.
    */
    public static final int ic_group_expand_13 = 2131231008;
    
    /**
    * The resource identifier for drawable/ic_group_expand_14.
    */
    public static final int ic_group_expand_14 = 2131231009;
    
    /**
    * The resource identifier for drawable/ic_group_expand_15.
    */
    public static final int ic_group_expand_15 = 2131231010;
    
    /**
    * The resource identifier for drawable/ic_media_pause_dark.
    */
    public static final int ic_media_pause_dark = 2131231035;
    
    /**
    * The resource identifier for drawable/ic_media_pause_light.
    */
    public static final int ic_media_pause_light = 2131231036;
    
    /**
    * The resource identifier for drawable/ic_media_play_dark.
    */
    public static final int ic_media_play_dark = 2131231037;
    
    /**
    * The resource identifier for drawable/ic_media_play_light.
    */
    public static final int ic_media_play_light = 2131231038;
    
    /**
    * The resource identifier for drawable/ic_media_stop_dark.
    */
    public static final int ic_media_stop_dark = 2131231039;
    
    /**
    * The resource identifier for drawable/ic_media_stop_light.
    */
    public static final int ic_media_stop_light = 2131231040;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_00_dark.
    */
    public static final int ic_mr_button_connected_00_dark = 2131231061;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_00_light.
    */
    public static final int ic_mr_button_connected_00_light = 2131231062;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_01_dark.
    */
    public static final int ic_mr_button_connected_01_dark = 2131231063;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_01_light.
    */
    public static final int ic_mr_button_connected_01_light = 2131231064;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_02_dark.
    */
    public static final int ic_mr_button_connected_02_dark = 2131231065;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_02_light.
    */
    public static final int ic_mr_button_connected_02_light = 2131231066;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_03_dark.
    */
    public static final int ic_mr_button_connected_03_dark = 2131231067;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_03_light.
    */
    public static final int ic_mr_button_connected_03_light = 2131231068;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_04_dark.
    */
    public static final int ic_mr_button_connected_04_dark = 2131231069;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_04_light.
    */
    public static final int ic_mr_button_connected_04_light = 2131231070;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_05_dark.
    */
    public static final int ic_mr_button_connected_05_dark = 2131231071;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_05_light.
    */
    public static final int ic_mr_button_connected_05_light = 2131231072;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_06_dark.
    */
    public static final int ic_mr_button_connected_06_dark = 2131231073;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_06_light.
    */
    public static final int ic_mr_button_connected_06_light = 2131231074;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_07_dark.
    */
    public static final int ic_mr_button_connected_07_dark = 2131231075;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_07_light.
    */
    public static final int ic_mr_button_connected_07_light = 2131231076;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_08_dark.
    */
    public static final int ic_mr_button_connected_08_dark = 2131231077;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_08_light.
    */
    public static final int ic_mr_button_connected_08_light = 2131231078;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_09_dark.
    */
    public static final int ic_mr_button_connected_09_dark = 2131231079;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_09_light.
    */
    public static final int ic_mr_button_connected_09_light = 2131231080;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_10_dark.
    */
    public static final int ic_mr_button_connected_10_dark = 2131231081;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_10_light.
    */
    public static final int ic_mr_button_connected_10_light = 2131231082;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_11_dark.
    */
    public static final int ic_mr_button_connected_11_dark = 2131231083;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_11_light.
    */
    public static final int ic_mr_button_connected_11_light = 2131231084;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_12_dark.
    */
    public static final int ic_mr_button_connected_12_dark = 2131231085;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_12_light.
    */
    public static final int ic_mr_button_connected_12_light = 2131231086;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_13_dark.
    */
    public static final int ic_mr_button_connected_13_dark = 2131231087;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_13_light.
    */
    public static final int ic_mr_button_connected_13_light = 2131231088;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_14_dark.
    */
    public static final int ic_mr_button_connected_14_dark = 2131231089;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_14_light.
    */
    public static final int ic_mr_button_connected_14_light = 2131231090;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_15_dark.
    */
    public static final int ic_mr_button_connected_15_dark = 2131231091;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_15_light.
    */
    public static final int ic_mr_button_connected_15_light = 2131231092;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_16_dark.
    */
    public static final int ic_mr_button_connected_16_dark = 2131231093;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_16_light.
    */
    public static final int ic_mr_button_connected_16_light = 2131231094;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_17_dark.
    */
    public static final int ic_mr_button_connected_17_dark = 2131231095;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_17_light.
    */
    public static final int ic_mr_button_connected_17_light = 2131231096;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_18_dark.
    */
    public static final int ic_mr_button_connected_18_dark = 2131231097;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_18_light.
    */
    public static final int ic_mr_button_connected_18_light = 2131231098;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_19_dark.
    */
    public static final int ic_mr_button_connected_19_dark = 2131231099;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_19_light.
    */
    public static final int ic_mr_button_connected_19_light = 2131231100;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_20_dark.
    */
    public static final int ic_mr_button_connected_20_dark = 2131231101;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_20_light.
    */
    public static final int ic_mr_button_connected_20_light = 2131231102;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_21_dark.
    */
    public static final int ic_mr_button_connected_21_dark = 2131231103;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_21_light.
    */
    public static final int ic_mr_button_connected_21_light = 2131231104;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_22_dark.
    */
    public static final int ic_mr_button_connected_22_dark = 2131231105;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_22_light.
    */
    public static final int ic_mr_button_connected_22_light = 2131231106;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_23_dark.
    */
    public static final int ic_mr_button_connected_23_dark = 2131231107;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_23_light.
    */
    public static final int ic_mr_button_connected_23_light = 2131231108;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_24_dark.
    */
    public static final int ic_mr_button_connected_24_dark = 2131231109;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_24_light.
    */
    public static final int ic_mr_button_connected_24_light = 2131231110;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_25_dark.
    */
    public static final int ic_mr_button_connected_25_dark = 2131231111;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_25_light.
    */
    public static final int ic_mr_button_connected_25_light = 2131231112;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_26_dark.
    */
    public static final int ic_mr_button_connected_26_dark = 2131231113;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_26_light.
    */
    public static final int ic_mr_button_connected_26_light = 2131231114;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_27_dark.
    */
    public static final int ic_mr_button_connected_27_dark = 2131231115;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_27_light.
    */
    public static final int ic_mr_button_connected_27_light = 2131231116;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_28_dark.
    */
    public static final int ic_mr_button_connected_28_dark = 2131231117;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_28_light.
    */
    public static final int ic_mr_button_connected_28_light = 2131231118;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_29_dark.
    */
    public static final int ic_mr_button_connected_29_dark = 2131231119;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_29_light.
    */
    public static final int ic_mr_button_connected_29_light = 2131231120;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_30_dark.
    */
    public static final int ic_mr_button_connected_30_dark = 2131231121;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connected_30_light.
    */
    public static final int ic_mr_button_connected_30_light = 2131231122;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_00_dark.
    */
    public static final int ic_mr_button_connecting_00_dark = 2131231123;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_00_light.
    */
    public static final int ic_mr_button_connecting_00_light = 2131231124;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_01_dark.
    */
    public static final int ic_mr_button_connecting_01_dark = 2131231125;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_01_light.
    */
    public static final int ic_mr_button_connecting_01_light = 2131231126;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_02_dark.
    */
    public static final int ic_mr_button_connecting_02_dark = 2131231127;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_02_light.
    */
    public static final int ic_mr_button_connecting_02_light = 2131231128;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_03_dark.
    */
    public static final int ic_mr_button_connecting_03_dark = 2131231129;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_03_light.
    */
    public static final int ic_mr_button_connecting_03_light = 2131231130;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_04_dark.
    */
    public static final int ic_mr_button_connecting_04_dark = 2131231131;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_04_light.
    */
    public static final int ic_mr_button_connecting_04_light = 2131231132;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_05_dark.
    */
    public static final int ic_mr_button_connecting_05_dark = 2131231133;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_05_light.
    */
    public static final int ic_mr_button_connecting_05_light = 2131231134;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_06_dark.
    */
    public static final int ic_mr_button_connecting_06_dark = 2131231135;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_06_light.
    */
    public static final int ic_mr_button_connecting_06_light = 2131231136;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_07_dark.
    */
    public static final int ic_mr_button_connecting_07_dark = 2131231137;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_07_light.
    */
    public static final int ic_mr_button_connecting_07_light = 2131231138;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_08_dark.
    */
    public static final int ic_mr_button_connecting_08_dark = 2131231139;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_08_light.
    */
    public static final int ic_mr_button_connecting_08_light = 2131231140;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_09_dark.
    */
    public static final int ic_mr_button_connecting_09_dark = 2131231141;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_09_light.
    */
    public static final int ic_mr_button_connecting_09_light = 2131231142;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_10_dark.
    */
    public static final int ic_mr_button_connecting_10_dark = 2131231143;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_10_light.
    */
    public static final int ic_mr_button_connecting_10_light = 2131231144;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_11_dark.
    */
    public static final int ic_mr_button_connecting_11_dark = 2131231145;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_11_light.
    */
    public static final int ic_mr_button_connecting_11_light = 2131231146;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_12_dark.
    */
    public static final int ic_mr_button_connecting_12_dark = 2131231147;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_12_light.
    */
    public static final int ic_mr_button_connecting_12_light = 2131231148;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_13_dark.
    */
    public static final int ic_mr_button_connecting_13_dark = 2131231149;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_13_light.
    */
    public static final int ic_mr_button_connecting_13_light = 2131231150;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_14_dark.
    */
    public static final int ic_mr_button_connecting_14_dark = 2131231151;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_14_light.
    */
    public static final int ic_mr_button_connecting_14_light = 2131231152;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_15_dark.
    */
    public static final int ic_mr_button_connecting_15_dark = 2131231153;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_15_light.
    */
    public static final int ic_mr_button_connecting_15_light = 2131231154;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_16_dark.
    */
    public static final int ic_mr_button_connecting_16_dark = 2131231155;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_16_light.
    */
    public static final int ic_mr_button_connecting_16_light = 2131231156;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_17_dark.
    */
    public static final int ic_mr_button_connecting_17_dark = 2131231157;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_17_light.
    */
    public static final int ic_mr_button_connecting_17_light = 2131231158;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_18_dark.
    */
    public static final int ic_mr_button_connecting_18_dark = 2131231159;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_18_light.
    */
    public static final int ic_mr_button_connecting_18_light = 2131231160;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_19_dark.
    */
    public static final int ic_mr_button_connecting_19_dark = 2131231161;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_19_light.
    */
    public static final int ic_mr_button_connecting_19_light = 2131231162;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_20_dark.
    */
    public static final int ic_mr_button_connecting_20_dark = 2131231163;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_20_light.
    */
    public static final int ic_mr_button_connecting_20_light = 2131231164;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_21_dark.
    */
    public static final int ic_mr_button_connecting_21_dark = 2131231165;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_21_light.
    */
    public static final int ic_mr_button_connecting_21_light = 2131231166;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_22_dark.
    */
    public static final int ic_mr_button_connecting_22_dark = 2131231167;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_22_light.
    */
    public static final int ic_mr_button_connecting_22_light = 2131231168;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_23_dark.
    */
    public static final int ic_mr_button_connecting_23_dark = 2131231169;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_23_light.
    */
    public static final int ic_mr_button_connecting_23_light = 2131231170;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_24_dark.
    */
    public static final int ic_mr_button_connecting_24_dark = 2131231171;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_24_light.
    */
    public static final int ic_mr_button_connecting_24_light = 2131231172;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_25_dark.
    */
    public static final int ic_mr_button_connecting_25_dark = 2131231173;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_25_light.
    */
    public static final int ic_mr_button_connecting_25_light = 2131231174;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_26_dark.
    */
    public static final int ic_mr_button_connecting_26_dark = 2131231175;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_26_light.
    */
    public static final int ic_mr_button_connecting_26_light = 2131231176;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_27_dark.
    */
    public static final int ic_mr_button_connecting_27_dark = 2131231177;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_27_light.
    */
    public static final int ic_mr_button_connecting_27_light = 2131231178;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_28_dark.
    */
    public static final int ic_mr_button_connecting_28_dark = 2131231179;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_28_light.
    */
    public static final int ic_mr_button_connecting_28_light = 2131231180;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_29_dark.
    */
    public static final int ic_mr_button_connecting_29_dark = 2131231181;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_29_light.
    */
    public static final int ic_mr_button_connecting_29_light = 2131231182;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_30_dark.
    */
    public static final int ic_mr_button_connecting_30_dark = 2131231183;
    
    /**
    * The resource identifier for drawable/ic_mr_button_connecting_30_light.
    */
    public static final int ic_mr_button_connecting_30_light = 2131231184;
    
    /**
    * The resource identifier for drawable/ic_mr_button_disabled_dark.
    */
    public static final int ic_mr_button_disabled_dark = 2131231185;
    
    /**
    * The resource identifier for drawable/ic_mr_button_disabled_light.
    */
    public static final int ic_mr_button_disabled_light = 2131231186;
    
    /**
    * The resource identifier for drawable/ic_mr_button_disconnected_dark.
    */
    public static final int ic_mr_button_disconnected_dark = 2131231187;
    
    /**
    * The resource identifier for drawable/ic_mr_button_disconnected_light.
    */
    public static final int ic_mr_button_disconnected_light = 2131231188;
    
    /**
    * The resource identifier for drawable/ic_mr_button_grey.
    */
    public static final int ic_mr_button_grey = 2131231189;
    
    /**
    * The resource identifier for drawable/ic_unchecked_checkbox.
    */
    public static final int ic_unchecked_checkbox = 2131231233;
    
    /**
    * The resource identifier for drawable/ic_vol_mute.
    */
    public static final int ic_vol_mute = 2131231239;
    
    /**
    * The resource identifier for drawable/ic_vol_type_speaker_dark.
    */
    public static final int ic_vol_type_speaker_dark = 2131231240;
    
    /**
    * The resource identifier for drawable/ic_vol_type_speaker_group_dark.
    */
    public static final int ic_vol_type_speaker_group_dark = 2131231241;
    
    /**
    * The resource identifier for drawable/ic_vol_type_speaker_group_light.
    */
    public static final int ic_vol_type_speaker_group_light = 2131231242;
    
    /**
    * The resource identifier for drawable/ic_vol_type_speaker_light.
    */
    public static final int ic_vol_type_speaker_light = 2131231243;
    
    /**
    * The resource identifier for drawable/ic_vol_type_tv_dark.
    */
    public static final int ic_vol_type_tv_dark = 2131231244;
    
    /**
    * The resource identifier for drawable/ic_vol_type_tv_light.
    */
    public static final int ic_vol_type_tv_light = 2131231245;
    
    /**
    * The resource identifier for drawable/ic_vol_unmute.
    */
    public static final int ic_vol_unmute = 2131231246;
    
    /**
    * The resource identifier for drawable/mr_button_connected_dark.
    */
    public static final int mr_button_connected_dark = 2131231273;
    
    /**
    * The resource identifier for drawable/mr_button_connected_light.
    */
    public static final int mr_button_connected_light = 2131231274;
    
    /**
    * The resource identifier for drawable/mr_button_connecting_dark.
    */
    public static final int mr_button_connecting_dark = 2131231275;
    
    /**
    * The resource identifier for drawable/mr_button_connecting_light.
    */
    public static final int mr_button_connecting_light = 2131231276;
    
    /**
    * The resource identifier for drawable/mr_button_dark.
    */
    public static final int mr_button_dark = 2131231277;
    
    /**
    * The resource identifier for drawable/mr_button_dark_static.
    */
    public static final int mr_button_dark_static = 2131231278;
    
    /**
    * The resource identifier for drawable/mr_button_light.
    */
    public static final int mr_button_light = 2131231279;
    
    /**
    * The resource identifier for drawable/mr_button_light_static.
    */
    public static final int mr_button_light_static = 2131231280;
    
    /**
    * The resource identifier for drawable/mr_cast_checkbox.
    */
    public static final int mr_cast_checkbox;
    
    /**
    * The resource identifier for drawable/mr_cast_group_seekbar_track.
    */
    public static final int mr_cast_group_seekbar_track = 2131231282;
    
    /**
    * The resource identifier for drawable/mr_cast_mute_button.
    */
    public static final int mr_cast_mute_button;
    
    /**
    * The resource identifier for drawable/mr_cast_route_seekbar_track.
    */
    public static final int mr_cast_route_seekbar_track = 2131231284;
    
    /**
    * The resource identifier for drawable/mr_cast_stop.
    */
    public static final int mr_cast_stop = 2131231285;
    
    /**
    * The resource identifier for drawable/mr_cast_thumb.
    */
    public static final int mr_cast_thumb = 2131231286;
    
    /**
    * The resource identifier for drawable/mr_dialog_close_dark.
    */
    public static final int mr_dialog_close_dark = 2131231287;
    
    /**
    * The resource identifier for drawable/mr_dialog_close_light.
    */
    public static final int mr_dialog_close_light = 2131231288;
    
    /**
    * The resource identifier for drawable/mr_dialog_material_background_dark.
    */
    public static final int mr_dialog_material_background_dark = 2131231289;
    
    /**
    * The resource identifier for drawable/mr_dialog_material_background_light.
    */
    public static final int mr_dialog_material_background_light = 2131231290;
    
    /**
    * The resource identifier for drawable/mr_group_collapse.
    */
    public static final int mr_group_collapse;
    
    /**
    * The resource identifier for drawable/mr_group_expand.
    */
    public static final int mr_group_expand;
    
    /**
    * The resource identifier for drawable/mr_media_pause_dark.
    */
    public static final int mr_media_pause_dark = 2131231293;
    
    /**
    * The resource identifier for drawable/mr_media_pause_light.
    */
    public static final int mr_media_pause_light = 2131231294;
    
    /**
    * The resource identifier for drawable/mr_media_play_dark.
    */
    public static final int mr_media_play_dark = 2131231295;
    
    /**
    * The resource identifier for drawable/mr_media_play_light.
    */
    public static final int mr_media_play_light = 2131231296;
    
    /**
    * The resource identifier for drawable/mr_media_stop_dark.
    */
    public static final int mr_media_stop_dark = 2131231297;
    
    /**
    * The resource identifier for drawable/mr_media_stop_light.
    */
    public static final int mr_media_stop_light = 2131231298;
    
    /**
    * The resource identifier for drawable/mr_vol_type_audiotrack_dark.
    */
    public static final int mr_vol_type_audiotrack_dark = 2131231299;
    
    /**
    * The resource identifier for drawable/mr_vol_type_audiotrack_light.
    */
    public static final int mr_vol_type_audiotrack_light = 2131231300;
    
    /**
    * The resource identifier for drawable/notification_action_background.
    */
    public static final int notification_action_background = 2131231315;
    
    /**
    * The resource identifier for drawable/notification_bg.
    */
    public static final int notification_bg = 2131231316;
    
    /**
    * The resource identifier for drawable/notification_bg_low.
    */
    public static final int notification_bg_low = 2131231317;
    
    /**
    * The resource identifier for drawable/notification_bg_low_normal.
    */
    public static final int notification_bg_low_normal = 2131231318;
    
    /**
    * The resource identifier for drawable/notification_bg_low_pressed.
    */
    public static final int notification_bg_low_pressed = 2131231319;
    
    /**
    * The resource identifier for drawable/notification_bg_normal.
    */
    public static final int notification_bg_normal = 2131231320;
    
    /**
    * The resource identifier for drawable/notification_bg_normal_pressed.
    */
    public static final int notification_bg_normal_pressed = 2131231321;
    
    /**
    * The resource identifier for drawable/notification_icon_background.
    */
    public static final int notification_icon_background = 2131231323;
    
    /**
    * The resource identifier for drawable/notification_template_icon_bg.
    */
    public static final int notification_template_icon_bg = 2131231324;
    
    /**
    * The resource identifier for drawable/notification_template_icon_low_bg.
    */
    public static final int notification_template_icon_low_bg = 2131231325;
    
    /**
    * The resource identifier for drawable/notification_tile_bg.
    */
    public static final int notification_tile_bg = 2131231326;
    
    /**
    * The resource identifier for drawable/notify_panel_notification_icon_bg.
    */
    public static final int notify_panel_notification_icon_bg = 2131231327;
    
    /**
    * The resource identifier for drawable/tooltip_frame_dark.
    */
    public static final int tooltip_frame_dark = 2131231363;
    
    /**
    * The resource identifier for drawable/tooltip_frame_light.
    */
    public static final int tooltip_frame_light = 2131231364;
    
    static {
        mr_cast_checkbox = 2131231281;
        // mr_cast_mute_button is also a blank final, so only this assignment gives it its value.
        // The rules for mr_cast_checkbox apply here too: no switch case labels or annotation
        // values, and exactly one assignment in this block. Its value 2131231283 fills the gap
        // between mr_cast_group_seekbar_track (2131231282) and mr_cast_route_seekbar_track
        // (2131231284). Any value here must stay distinct from every other id declared in this
        // class. A changed value reaches callers without their being recompiled, because they do
        // not hold an inlined copy. For the inline fields above, callers compiled against an old
        // value keep that old value until they are rebuilt.
        mr_cast_mute_button = 2131231283;
        // mr_group_collapse is assigned in this block rather than where it is declared, so it is
        // likewise not a constant expression outside this class. Reading it from another class can
        // trigger initialization of DrawableIds, and this block runs as part of that. After that
        // the field always holds 2131231291, never the default 0. Its value comes right after
        // mr_dialog_material_background_light (2131231290). It shares this block with
        // mr_group_expand, which takes the next number.
        mr_group_collapse = 2131231291;
        // mr_group_expand takes 2131231292, one above mr_group_collapse and one below
        // mr_media_pause_dark (2131231293). That closes the run of consecutive ids from 2131231287
        // to 2131231300. The order of the four assignments here does not matter, since none of
        // them reads another field. Moving any of these fields to an inline initializer would make
        // it a compile-time constant again. Callers would then inline the number, and switch
        // labels on it would become legal. The one-assignment rule would then apply to the
        // declaration, so the matching line in this block would have to go.
        mr_group_expand = 2131231292;
    }
}
