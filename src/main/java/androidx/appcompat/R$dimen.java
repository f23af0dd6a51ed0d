/*
 * Holds integer keys for dimension resources, one public static final int per name, for code that
 * asks the Android resource system for sizes, insets, paddings, alpha values and text sizes. The
 * class has no methods or state: callers read a field and pass the number to a lookup such as
 * Resources.getDimensionPixelSize. Each field is a constant expression, so javac copies its value
 * into every class that reads it. A changed value therefore reaches only code that is compiled
 * again.
 */
package androidx.appcompat;

/** Referenced Android resource ids for dimen */
public final class R$dimen {
  /**
   * Every id here shares the prefix 0x7f07, and the values rise in the same order as the sorted
   * names, starting at 0x7f070294. An id must match an entry in the packaged resource table,
   * because a lookup on an id with no entry throws Resources.NotFoundException.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f070294;

  public static final int abc_action_bar_content_inset_with_nav = 0x7f070295;

  public static final int abc_action_bar_default_height_material = 0x7f070296;

  public static final int abc_action_bar_default_padding_end_material = 0x7f070297;

  public static final int abc_action_bar_default_padding_start_material = 0x7f070298;

  public static final int abc_action_bar_elevation_material = 0x7f070299;

  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07029a;

  public static final int abc_action_bar_overflow_padding_end_material = 0x7f07029b;

  public static final int abc_action_bar_overflow_padding_start_material = 0x7f07029c;

  /**
   * The stacked height limit and the stacked tab width limit are neighbouring keys, 0x7f07029d and
   * 0x7f07029e. Mixing them up silently reads the other size and raises no error.
   */
  public static final int abc_action_bar_stacked_max_height = 0x7f07029d;

  public static final int abc_action_bar_stacked_tab_max_width = 0x7f07029e;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07029f;

  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0702a0;

  public static final int abc_action_button_min_height_material = 0x7f0702a1;

  public static final int abc_action_button_min_width_material = 0x7f0702a2;

  public static final int abc_action_button_min_width_overflow_material = 0x7f0702a3;

  public static final int abc_alert_dialog_button_bar_height = 0x7f0702a4;

  public static final int abc_alert_dialog_button_dimen = 0x7f0702a5;

  public static final int abc_button_inset_horizontal_material = 0x7f0702a6;

  public static final int abc_button_inset_vertical_material = 0x7f0702a7;

  public static final int abc_button_padding_horizontal_material = 0x7f0702a8;

  public static final int abc_button_padding_vertical_material = 0x7f0702a9;

  public static final int abc_cascading_menus_min_smallest_width = 0x7f0702aa;

  public static final int abc_config_prefDialogWidth = 0x7f0702ab;

  public static final int abc_control_corner_material = 0x7f0702ac;

  public static final int abc_control_inset_material = 0x7f0702ad;

  public static final int abc_control_padding_material = 0x7f0702ae;

  public static final int abc_dialog_corner_radius_material = 0x7f0702af;

  /**
   * The four fixed dialog sizes run from 0x7f0702b0 to 0x7f0702b3 in the order height_major,
   * height_minor, width_major, width_minor. The min_width pair below continues this sequence at
   * 0x7f0702b6.
   */
  public static final int abc_dialog_fixed_height_major = 0x7f0702b0;

  public static final int abc_dialog_fixed_height_minor = 0x7f0702b1;

  public static final int abc_dialog_fixed_width_major = 0x7f0702b2;

  public static final int abc_dialog_fixed_width_minor = 0x7f0702b3;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0702b4;

  public static final int abc_dialog_list_padding_top_no_title = 0x7f0702b5;

  public static final int abc_dialog_min_width_major = 0x7f0702b6;

  public static final int abc_dialog_min_width_minor = 0x7f0702b7;

  public static final int abc_dialog_padding_material = 0x7f0702b8;

  public static final int abc_dialog_padding_top_material = 0x7f0702b9;

  public static final int abc_dialog_title_divider_material = 0x7f0702ba;

  /**
   * The dark and light variants differ only in their suffix. Code that picks one by theme chooses
   * between the adjacent ids 0x7f0702bb and 0x7f0702bc.
   */
  public static final int abc_disabled_alpha_material_dark = 0x7f0702bb;

  public static final int abc_disabled_alpha_material_light = 0x7f0702bc;

  public static final int abc_dropdownitem_icon_width = 0x7f0702bd;

  public static final int abc_dropdownitem_text_padding_left = 0x7f0702be;

  public static final int abc_dropdownitem_text_padding_right = 0x7f0702bf;

  public static final int abc_edit_text_inset_bottom_material = 0x7f0702c0;

  public static final int abc_edit_text_inset_horizontal_material = 0x7f0702c1;

  public static final int abc_edit_text_inset_top_material = 0x7f0702c2;

  public static final int abc_floating_window_z = 0x7f0702c3;

  public static final int abc_list_item_height_large_material = 0x7f0702c4;

  public static final int abc_list_item_height_material = 0x7f0702c5;

  public static final int abc_list_item_height_small_material = 0x7f0702c6;

  public static final int abc_list_item_padding_horizontal_material = 0x7f0702c7;

  public static final int abc_panel_menu_list_width = 0x7f0702c8;

  public static final int abc_progress_bar_height_material = 0x7f0702c9;

  public static final int abc_search_view_preferred_height = 0x7f0702ca;

  public static final int abc_search_view_preferred_width = 0x7f0702cb;

  public static final int abc_seekbar_track_background_height_material = 0x7f0702cc;

  public static final int abc_seekbar_track_progress_height_material = 0x7f0702cd;

  public static final int abc_select_dialog_padding_start_material = 0x7f0702ce;

  public static final int abc_switch_padding = 0x7f0702cf;

  /**
   * The text size keys form one consecutive run of eighteen ids, from 0x7f0702d0 to 0x7f0702e1.
   * body_1 and body_2, and display_1 through display_4, sort by their digit, so their numbers rise
   * with that digit: display_3 gets 0x7f0702d6.
   */
  public static final int abc_text_size_body_1_material = 0x7f0702d0;

  public static final int abc_text_size_body_2_material = 0x7f0702d1;

  public static final int abc_text_size_button_material = 0x7f0702d2;

  public static final int abc_text_size_caption_material = 0x7f0702d3;

  public static final int abc_text_size_display_1_material = 0x7f0702d4;

  public static final int abc_text_size_display_2_material = 0x7f0702d5;

  public static final int abc_text_size_display_3_material = 0x7f0702d6;

  public static final int abc_text_size_display_4_material = 0x7f0702d7;

  public static final int abc_text_size_headline_material = 0x7f0702d8;

  public static final int abc_text_size_large_material = 0x7f0702d9;

  public static final int abc_text_size_medium_material = 0x7f0702da;

  public static final int abc_text_size_menu_header_material = 0x7f0702db;

  public static final int abc_text_size_menu_material = 0x7f0702dc;

  public static final int abc_text_size_small_material = 0x7f0702dd;

  public static final int abc_text_size_subhead_material = 0x7f0702de;

  public static final int abc_text_size_subtitle_material_toolbar = 0x7f0702df;

  public static final int abc_text_size_title_material = 0x7f0702e0;

  public static final int abc_text_size_title_material_toolbar = 0x7f0702e1;

  /**
   * Numbering jumps here from 0x7f0702e1 to 0x7f070312. The ids are not contiguous, so no id can
   * be derived from a neighbour by adding an offset; each one has to be read from its own field.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f070312;

  public static final int compat_button_inset_vertical_material = 0x7f070313;

  public static final int compat_button_padding_horizontal_material = 0x7f070314;

  public static final int compat_button_padding_vertical_material = 0x7f070315;

  public static final int compat_control_corner_material = 0x7f070316;

  public static final int compat_notification_large_icon_max_height = 0x7f070317;

  public static final int compat_notification_large_icon_max_width = 0x7f070318;

  /**
   * This name repeats abc_disabled_alpha_material_dark without its prefix, yet the two are
   * separate keys, 0x7f070348 and 0x7f0702bb. Swapping one for the other looks up a different
   * entry.
   */
  public static final int disabled_alpha_material_dark = 0x7f070348;

  public static final int disabled_alpha_material_light = 0x7f070349;

  /**
   * The highlight and hint alpha keys are seven consecutive ids, from 0x7f070350 to 0x7f070356,
   * each a dark or light variant except colored.
   */
  public static final int highlight_alpha_material_colored = 0x7f070350;

  public static final int highlight_alpha_material_dark = 0x7f070351;

  public static final int highlight_alpha_material_light = 0x7f070352;

  public static final int hint_alpha_material_dark = 0x7f070353;

  public static final int hint_alpha_material_light = 0x7f070354;

  public static final int hint_pressed_alpha_material_dark = 0x7f070355;

  public static final int hint_pressed_alpha_material_light = 0x7f070356;

  /**
   * The notification keys start at 0x7f07040a and stay in sorted name order through subtext_size
   * at 0x7f070416.
   */
  public static final int notification_action_icon_size = 0x7f07040a;

  public static final int notification_action_text_size = 0x7f07040b;

  public static final int notification_big_circle_margin = 0x7f07040c;

  public static final int notification_content_margin_start = 0x7f07040d;

  public static final int notification_large_icon_height = 0x7f07040e;

  public static final int notification_large_icon_width = 0x7f07040f;

  public static final int notification_main_column_padding_top = 0x7f070410;

  public static final int notification_media_narrow_margin = 0x7f070411;

  public static final int notification_right_icon_size = 0x7f070412;

  public static final int notification_right_side_padding_top = 0x7f070413;

  public static final int notification_small_icon_background_padding = 0x7f070414;

  public static final int notification_small_icon_size_as_large = 0x7f070415;

  public static final int notification_subtext_size = 0x7f070416;

  /**
   * The step from 0x7f070416 to 0x7f070418 skips one value. Counting positions from the start of
   * the notification block therefore gives a wrong id for this field and the next.
   */
  public static final int notification_top_pad = 0x7f070418;

  public static final int notification_top_pad_large_text = 0x7f070419;

  /**
   * The tooltip keys are eight consecutive ids, 0x7f07043a to 0x7f070441, and include the highest
   * value in this class.
   */
  public static final int tooltip_corner_radius = 0x7f07043a;

  public static final int tooltip_horizontal_padding = 0x7f07043b;

  public static final int tooltip_margin = 0x7f07043c;

  public static final int tooltip_precise_anchor_extra_offset = 0x7f07043d;

  public static final int tooltip_precise_anchor_threshold = 0x7f07043e;

  public static final int tooltip_vertical_padding = 0x7f07043f;

  public static final int tooltip_y_offset_non_touch = 0x7f070440;

  /**
   * Last and largest id in the class. A new dimension name that sorts after this one would be
   * expected to take a higher value.
   */
  public static final int tooltip_y_offset_touch = 0x7f070441;
}
