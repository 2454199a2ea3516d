/*
 * Holds one int constant per drawable name, so other code can refer to a drawable by a fixed
 * number instead of a string. Every value shares the high half 0x7f07 and differs only in its low
 * half. That low half rises by one per constant in listed order, from 0x0006 on the first field to
 * 0x00af on the last, so the 170 values are distinct and leave no gaps. The constants are read
 * directly as static fields, with no state, no methods and no required call order.
 */
package com.ml.jz;

/**
 * Declared final, so it cannot be subclassed. With no explicit constructor, Java supplies a public
 * no-argument one, but an instance carries no fields of its own, so all access goes through the
 * class name. Because every field is a static final int set from a literal, Java treats each as a
 * compile-time constant and copies its value into the classes that read it. Changing a number here
 * therefore does not reach already-compiled callers until they are recompiled too.
 */
public final class R$drawable {
    /**
     * First entry, with low half 0x0006, that is 6. The count from here to the last field is 0xaf
     * minus 0x06 plus 1, so 175 - 6 + 1 = 170, which matches the 170 declared fields. Keep each
     * value unique: two fields with the same number could not both appear as case labels in one
     * switch, since Java rejects duplicate case constants.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * This frame and the one on the next line differ by one in value (0x0b and 0x0c). They are
     * ordered by the text of their numeric suffixes, which agrees with the alphabetical order used
     * through most of the list.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    /**
     * Here the abc_ prefix ends, and the remaining names continue in alphabetical order, still one
     * number apart: abc_vector_test is 0x5b and avd_hide_password is 0x5c.
     */
    public static final int abc_vector_test = 0x7f07005b;
    public static final int avd_hide_password = 0x7f07005c;
    public static final int avd_show_password = 0x7f07005d;
    public static final int bottom_bulge_bg = 0x7f07005e;
    public static final int botton_white = 0x7f07005f;
    public static final int brvah_sample_footer_loading = 0x7f070060;
    public static final int brvah_sample_footer_loading_progress = 0x7f070061;
    /**
     * Entries are ordered by name, not by state, so btn_checkbox_checked_mtrl (0x62) and
     * btn_checkbox_unchecked_mtrl (0x64) are not adjacent. Do not compute one of them from the
     * other by adding an offset.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f070062;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070063;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070064;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070065;
    public static final int btn_radio_off_mtrl = 0x7f070066;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070067;
    public static final int btn_radio_on_mtrl = 0x7f070068;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070069;
    public static final int btn_selector = 0x7f07006a;
    public static final int design_bottom_navigation_item_background = 0x7f07006b;
    public static final int design_fab_background = 0x7f07006c;
    public static final int design_ic_visibility = 0x7f07006d;
    public static final int design_ic_visibility_off = 0x7f07006e;
    public static final int design_password_eye = 0x7f07006f;
    public static final int design_snackbar_background = 0x7f070070;
    public static final int dialog_error = 0x7f070071;
    public static final int dialog_success = 0x7f070072;
    public static final int dialog_tip = 0x7f070073;
    /**
     * The round shapes look paired with _dark variants, but the pairing does not hold by offset.
     * drawable_round_red is 0x75 and its _dark form is 0x76, yet drawable_round_blue at 0x74 plus
     * one gives red, not a dark blue, because blue has no _dark partner.
     */
    public static final int drawable_round_blue = 0x7f070074;
    public static final int drawable_round_error_red = 0x7f070075;
    public static final int drawable_round_error_red_dark = 0x7f070076;
    public static final int drawable_round_gray = 0x7f070077;
    public static final int drawable_round_gray_dark = 0x7f070078;
    public static final int drawable_round_green = 0x7f070079;
    public static final int drawable_round_green_dark = 0x7f07007a;
    public static final int drawable_round_tip = 0x7f07007b;
    public static final int drawable_round_tip_dark = 0x7f07007c;
    public static final int drawable_round_white = 0x7f07007d;
    public static final int drawable_round_white_dd = 0x7f07007e;
    public static final int fab_bg_mini = 0x7f07007f;
    public static final int fab_bg_normal = 0x7f070080;
    /**
     * The size in names such as this one lives only in the name; the value is simply the next
     * number in the sequence.
     */
    public static final int ic_arrow_back_black_24dp = 0x7f070081;
    public static final int ic_arrow_drop_down_white_24dp = 0x7f070082;
    public static final int ic_check_white_18dp = 0x7f070083;
    public static final int ic_empty_dracula = 0x7f070084;
    public static final int ic_empty_zhihu = 0x7f070085;
    public static final int ic_gif = 0x7f070086;
    public static final int ic_launcher_background = 0x7f070087;
    public static final int ic_mtrl_chip_checked_black = 0x7f070088;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070089;
    public static final int ic_mtrl_chip_close_circle = 0x7f07008a;
    public static final int ic_navigate_next_white_24dp = 0x7f07008b;
    public static final int ic_photo_camera_white_24dp = 0x7f07008c;
    public static final int ic_play_circle_outline_white_48dp = 0x7f07008d;
    public static final int ic_preview_radio_off = 0x7f07008e;
    public static final int ic_preview_radio_on = 0x7f07008f;
    /**
     * This name is used as it stands. Its value 0x90, that is 144, falls in alphabetical position
     * between ic_preview_radio_on and left_bottom.
     */
    public static final int isee = 0x7f070090;
    public static final int left_bottom = 0x7f070091;
    public static final int left_top = 0x7f070092;
    public static final int menu_item_bg = 0x7f070093;
    /**
     * This field and design_snackbar_background (0x70) are separate constants with separate
     * values, so referring to one does not pick up the other.
     */
    public static final int mtrl_snackbar_background = 0x7f070094;
    public static final int mtrl_tabs_default_indicator = 0x7f070095;
    public static final int navigation_empty_icon = 0x7f070096;
    public static final int notification_action_background = 0x7f070097;
    public static final int notification_bg = 0x7f070098;
    public static final int notification_bg_low = 0x7f070099;
    public static final int notification_bg_low_normal = 0x7f07009a;
    public static final int notification_bg_low_pressed = 0x7f07009b;
    public static final int notification_bg_normal = 0x7f07009c;
    public static final int notification_bg_normal_pressed = 0x7f07009d;
    public static final int notification_icon_background = 0x7f07009e;
    public static final int notification_template_icon_bg = 0x7f07009f;
    public static final int notification_template_icon_low_bg = 0x7f0700a0;
    public static final int notification_tile_bg = 0x7f0700a1;
    public static final int notify_panel_notification_icon_bg = 0x7f0700a2;
    public static final int progressbar_horizontal = 0x7f0700a3;
    public static final int right_bottom = 0x7f0700a4;
    public static final int selector_btn_bg = 0x7f0700a5;
    public static final int selector_error_red = 0x7f0700a6;
    public static final int selector_gray = 0x7f0700a7;
    public static final int selector_green = 0x7f0700a8;
    public static final int selector_tip_color = 0x7f0700a9;
    public static final int shape_red_bg = 0x7f0700aa;
    public static final int toolbar_shad = 0x7f0700ab;
    public static final int tooltip_frame_dark = 0x7f0700ac;
    public static final int tooltip_frame_light = 0x7f0700ad;
    /**
     * At 0xae, this is the last name in alphabetical order.
     */
    public static final int top_top = 0x7f0700ae;
    /**
     * This field breaks the alphabetical order: by name it would fall between right_bottom and
     * selector_btn_bg, yet it holds the highest number, 0xaf, one past top_top. Code must
     * therefore reach each entry by its field and never assume that numeric order matches name
     * order.
     */
    public static final int selratro = 0x7f0700af;
}
