/*
 * Holds named int ids for layouts as public static final fields and nothing else. Fields
 * initialized at the declaration are compile-time constants that callers inline, while blank ones
 * receive their value in the static initializer and are read at run time. In declaration order the
 * values rise from 2131492864 to 2131492983 with gaps, and each is distinct.
 */
package app.res;

/**
 * Final and free of methods; it exists only to carry these constants.
 */
public final class LayoutIds {
  /**
   * Blank final set to 2131492864 in the static block, so it is not inlined into callers and
   * cannot be a switch case label.
   */
  public static final int abc_action_bar_title_item;

  /**
   * In-place constant 2131492865; classes that use it hold a copy and must be recompiled if it
   * changes.
   */
  public static final int abc_action_bar_up_container = 2131492865;

  public static final int abc_action_menu_item_layout;

  public static final int abc_action_menu_layout;

  public static final int abc_action_mode_bar = 2131492868;

  public static final int abc_action_mode_close_item_material;

  public static final int abc_activity_chooser_view = 2131492870;

  public static final int abc_activity_chooser_view_list_item = 2131492871;

  public static final int abc_alert_dialog_button_bar_material = 2131492872;

  public static final int abc_alert_dialog_material = 2131492873;

  public static final int abc_alert_dialog_title_material = 2131492874;

  public static final int abc_cascading_menu_item_layout;

  public static final int abc_dialog_title_material;

  public static final int abc_expanded_menu_layout;

  public static final int abc_list_menu_item_checkbox;

  public static final int abc_list_menu_item_icon;

  public static final int abc_list_menu_item_layout;

  public static final int abc_list_menu_item_radio;

  public static final int abc_popup_menu_header_item_layout;

  public static final int abc_popup_menu_item_layout;

  public static final int abc_screen_content_include = 2131492884;

  public static final int abc_screen_simple;

  public static final int abc_screen_simple_overlay_action_mode;

  public static final int abc_screen_toolbar;

  public static final int abc_search_dropdown_item_icons_2line;

  public static final int abc_search_view;

  public static final int abc_select_dialog_material = 2131492890;

  public static final int abc_tooltip;

  /**
   * Jumps from abc_tooltip at 2131492891 to 2131492899.
   */
  public static final int custom_dialog = 2131492899;

  /**
   * Jumps again, from 2131492899 to 2131492963; the in-place constants from here on skip several
   * numbers between them.
   */
  public static final int notification_action = 2131492963;

  public static final int notification_action_tombstone = 2131492964;

  public static final int notification_template_custom_big = 2131492971;

  public static final int notification_template_icon_group = 2131492972;

  public static final int notification_template_part_chronometer = 2131492976;

  public static final int notification_template_part_time = 2131492977;

  public static final int select_dialog_item_material = 2131492980;

  public static final int select_dialog_multichoice_material = 2131492981;

  public static final int select_dialog_singlechoice_material = 2131492982;

  /**
   * The only blank final after the abc_ group; the static block gives it 2131492983, one above
   * select_dialog_singlechoice_material.
   */
  public static final int support_simple_spinner_dropdown_item;

  static {
    // Runs once at class initialization and must assign each blank final above exactly once, or
    // compilation fails.
    abc_action_bar_title_item = 2131492864;
    abc_action_menu_item_layout = 2131492866;
    abc_action_menu_layout = 2131492867;
    abc_action_mode_close_item_material = 2131492869;
    abc_cascading_menu_item_layout = 2131492875;
    abc_dialog_title_material = 2131492876;
    abc_expanded_menu_layout = 2131492877;
    abc_list_menu_item_checkbox = 2131492878;
    abc_list_menu_item_icon = 2131492879;
    abc_list_menu_item_layout = 2131492880;
    abc_list_menu_item_radio = 2131492881;
    abc_popup_menu_header_item_layout = 2131492882;
    abc_popup_menu_item_layout = 2131492883;
    abc_screen_simple = 2131492885;
    abc_screen_simple_overlay_action_mode = 2131492886;
    abc_screen_toolbar = 2131492887;
    abc_search_dropdown_item_icons_2line = 2131492888;
    abc_search_view = 2131492889;
    abc_tooltip = 2131492891;
    support_simple_spinner_dropdown_item = 2131492983;
  }
}
