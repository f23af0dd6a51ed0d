/*
 * Gives names to int identifiers for dimension values, so lookups can use a name instead of a raw
 * hexadecimal literal; it has no methods, no mutable state and no call order.
 */
package androidx.browser;

/**
 * Every field is a static final int set from a literal, so the compiler copies each value into the
 * classes that read it; editing a value here leaves already compiled readers with the old number.
 */
public final class R$dimen {
    /**
     * No value repeats within this class, so each identifier names one dimension.
     */
    public static final int browser_actions_context_menu_max_width = 0x7f0702ef;
    public static final int browser_actions_context_menu_min_padding = 0x7f0702f0;
    public static final int compat_button_inset_horizontal_material = 0x7f070312;
    public static final int compat_button_inset_vertical_material = 0x7f070313;
    public static final int compat_button_padding_horizontal_material = 0x7f070314;
    public static final int compat_button_padding_vertical_material = 0x7f070315;
    public static final int compat_control_corner_material = 0x7f070316;
    public static final int compat_notification_large_icon_max_height = 0x7f070317;
    public static final int compat_notification_large_icon_max_width = 0x7f070318;
    /**
     * Values keep rising down the list, continuing from the compat entries above.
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
     * Each field is a constant expression, so it can serve as a switch case label.
     */
    public static final int notification_top_pad = 0x7f070418;
    public static final int notification_top_pad_large_text = 0x7f070419;
}
