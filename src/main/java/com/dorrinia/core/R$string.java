/*
 * Maps string resource names to fixed int identifiers, with one public static final int for each
 * name, so code can name a string through a checked Java field instead of a raw number. The fields
 * are listed in name order, and their values rise strictly from 2131820544 at the top to
 * 2131821123 at the bottom, so no two names share a value. The class has no methods and no mutable
 * state. Each field is a compile-time constant that javac copies into every class that reads it,
 * so a value changed here reaches only classes compiled again afterwards.
 */
package com.dorrinia.core;

/**
 * Final and holding only constants, the class is never instantiated or extended in practice. The
 * fields are plain int, so the compiler accepts any int where one of these is expected, whether a
 * literal or a constant from another class. Only the numeric value tells one string from another,
 * and a wrong but well-typed number compiles without complaint.
 */
public final class R$string {
   /**
    * The first and smallest value. Each abc_ name down to abc_toolbar_collapse_description is
    * exactly one higher than the one before. The run covers 27 names, ending at 2131820544 + 26 =
    * 2131820570.
    */
   public static final int abc_action_bar_home_description = 2131820544;

   public static final int abc_action_bar_up_description = 2131820545;

   public static final int abc_action_menu_overflow_description = 2131820546;

   public static final int abc_action_mode_done = 2131820547;

   public static final int abc_activity_chooser_view_see_all = 2131820548;

   public static final int abc_activitychooserview_choose_application = 2131820549;

   /**
    * This pair keeps the same rule as the rest of the run: the value follows name order, so
    * abc_capital_off (2131820550) sits one below abc_capital_on (2131820551).
    */
   public static final int abc_capital_off = 2131820550;

   public static final int abc_capital_on = 2131820551;

   public static final int abc_menu_alt_shortcut_label = 2131820552;

   public static final int abc_menu_ctrl_shortcut_label = 2131820553;

   public static final int abc_menu_delete_shortcut_label = 2131820554;

   public static final int abc_menu_enter_shortcut_label = 2131820555;

   public static final int abc_menu_function_shortcut_label = 2131820556;

   public static final int abc_menu_meta_shortcut_label = 2131820557;

   public static final int abc_menu_shift_shortcut_label = 2131820558;

   public static final int abc_menu_space_shortcut_label = 2131820559;

   public static final int abc_menu_sym_shortcut_label = 2131820560;

   public static final int abc_prepend_shortcut_label = 2131820561;

   /**
    * Every value here is positive. An int of 0 or below therefore never equals any field in this
    * class, and callers can test for it without clashing with a real identifier.
    */
   public static final int abc_search_hint = 2131820562;

   public static final int abc_searchview_description_clear = 2131820563;

   public static final int abc_searchview_description_query = 2131820564;

   public static final int abc_searchview_description_search = 2131820565;

   public static final int abc_searchview_description_submit = 2131820566;

   public static final int abc_searchview_description_voice = 2131820567;

   public static final int abc_shareactionprovider_share_with = 2131820568;

   public static final int abc_shareactionprovider_share_with_application = 2131820569;

   public static final int abc_toolbar_collapse_description = 2131820570;

   /**
    * The run breaks here. The value steps from 2131820570 to 2131820574, a gap of 4, so 2131820571
    * through 2131820573 belong to no name in this class. An identifier must never be computed by
    * adding an offset to a neighbouring field.
    */
   public static final int accout_request_error = 2131820574;

   public static final int app_about_zore_lubi = 2131820576;

   /**
    * The app_ names are not contiguous either. The steps go 2131820576 to 2131820579 (+3), then to
    * 2131820586 (+7), and later to 2131820598 and 2131820611. Each field has to be referenced by
    * its own name.
    */
   public static final int app_cancel = 2131820579;

   public static final int app_err_retry = 2131820586;

   public static final int app_exit = 2131820587;

   public static final int app_exit_string = 2131820588;

   public static final int app_file_download_err = 2131820589;

   public static final int app_hot_search = 2131820598;

   public static final int app_jump = 2131820600;

   public static final int app_login_top_tips = 2131820602;

   public static final int app_look_more = 2131820603;

   /**
    * A field like this holds only the identifier, never the text. The displayed string is obtained
    * by resolving the int at run time through the platform's resource lookup, so the same field
    * can yield different text per locale or configuration.
    */
   public static final int app_name = 2131820611;

   public static final int app_search_history = 2131820619;

   public static final int app_status_finished = 2131820623;

   public static final int app_status_ongoing = 2131820624;

   /**
    * The seven app_unit_ names run unbroken from 2131820627 to 2131820633, since 2131820627 + 6 =
    * 2131820633. Their suffixes are in ASCII order: EUR, GBP, HKD, JPY, KRW, RMB, USD. A loop from
    * the first value to the last would visit exactly these seven, but only while no name is placed
    * between them.
    */
   public static final int app_unit_EUR = 2131820627;

   public static final int app_unit_GBP = 2131820628;

   public static final int app_unit_HKD = 2131820629;

   public static final int app_unit_JPY = 2131820630;

   public static final int app_unit_KRW = 2131820631;

   public static final int app_unit_RMB = 2131820632;

   public static final int app_unit_USD = 2131820633;

   /**
    * The app bar scrolling view behavior.
    */
   public static final int appbar_scrolling_view_behavior = 2131820637;

   /**
    * This value is 2131820638, one above appbar_scrolling_view_behavior at 2131820637. The
    * javadoc-commented Material fields share the same numbering as the plain fields around them.
    */
   public static final int billions_gu = 2131820638;

   public static final int billions_shou = 2131820639;

   /**
    * The bottom sheet behavior.
    */
   public static final int bottom_sheet_behavior = 2131820640;

   /**
    * These two names are consecutive, at 2131820641 and 2131820642. The next field,
    * character_counter_content_description, is at 2131820644, leaving 2131820643 unused by any
    * name here.
    */
   public static final int call_model_call_status_mini = 2131820641;

   public static final int call_model_call_status_sen = 2131820642;

   /**
    * The character counter content description.
    */
   public static final int character_counter_content_description = 2131820644;

   /**
    * The character counter content description when text exceeding max length.
    */
   public static final int character_counter_overflowed_content_description = 2131820645;

   /**
    * The character counter pattern.
    */
   public static final int character_counter_pattern = 2131820646;

   /**
    * chating_item_spread_detial is at 2131820647. chip_text follows at 2131820655, a step of 8, so
    * seven values in between are taken by no field in this class.
    */
   public static final int chating_item_spread_detial = 2131820647;

   public static final int chip_text = 2131820655;

   /**
    * The clear text end icon's content description.
    */
   public static final int clear_text_end_icon_content_description = 2131820656;

   /**
    * From clipboard_copy_success at 2131820657, values run without a gap through the
    * com_facebook_, comment_, common_ and counry_ names and on to dataload_error_default_tip at
    * 2131820707. That is 2131820707 − 2131820657 + 1 = 51 consecutive identifiers.
    */
   public static final int clipboard_copy_success = 2131820657;

   /**
    * The 23 com_facebook_ names take 2131820658 to 2131820680 in name order (2131820658 + 22 =
    * 2131820680). They are ordinary fields of this class and follow the same rules as the app's
    * own names.
    */
   public static final int com_facebook_device_auth_instructions = 2131820658;

   public static final int com_facebook_image_download_unknown_error = 2131820659;

   public static final int com_facebook_internet_permission_error_message = 2131820660;

   public static final int com_facebook_internet_permission_error_title = 2131820661;

   public static final int com_facebook_like_button_liked = 2131820662;

   public static final int com_facebook_like_button_not_liked = 2131820663;

   public static final int com_facebook_loading = 2131820664;

   public static final int com_facebook_loginview_cancel_action = 2131820665;

   public static final int com_facebook_loginview_log_in_button = 2131820666;

   public static final int com_facebook_loginview_log_in_button_continue = 2131820667;

   public static final int com_facebook_loginview_log_in_button_long = 2131820668;

   public static final int com_facebook_loginview_log_out_action = 2131820669;

   public static final int com_facebook_loginview_log_out_button = 2131820670;

   /**
    * Within a shared prefix, a shorter name sorts before any longer name that extends it, because
    * '_' and letters come after the end of the shorter string. So
    * com_facebook_loginview_logged_in_as (2131820671) sits one below
    * com_facebook_loginview_logged_in_using_facebook (2131820672).
    */
   public static final int com_facebook_loginview_logged_in_as = 2131820671;

   public static final int com_facebook_loginview_logged_in_using_facebook = 2131820672;

   public static final int com_facebook_send_button_text = 2131820673;

   public static final int com_facebook_share_button_text = 2131820674;

   public static final int com_facebook_smart_device_instructions = 2131820675;

   public static final int com_facebook_smart_device_instructions_or = 2131820676;

   public static final int com_facebook_smart_login_confirmation_cancel = 2131820677;

   public static final int com_facebook_smart_login_confirmation_continue_as = 2131820678;

   public static final int com_facebook_smart_login_confirmation_title = 2131820679;

   public static final int com_facebook_tooltip_default = 2131820680;

   /**
    * comment_cancel_tip at 2131820681 follows com_ names because "com_" sorts before "comm": '_'
    * is 0x5F and 'm' is 0x6D in ASCII. This is why the com_facebook_ block comes first.
    */
   public static final int comment_cancel_tip = 2131820681;

   /**
    * The 18 common_ names run from 2131820682 to 2131820699 without a gap. They are listed in name
    * order, not grouped by meaning, so the enable, install and update families interleave
    * alphabetically.
    */
   public static final int common_google_play_services_enable_button = 2131820682;

   public static final int common_google_play_services_enable_text = 2131820683;

   public static final int common_google_play_services_enable_title = 2131820684;

   public static final int common_google_play_services_install_button = 2131820685;

   public static final int common_google_play_services_install_text = 2131820686;

   public static final int common_google_play_services_install_title = 2131820687;

   public static final int common_google_play_services_notification_channel_name = 2131820688;

   public static final int common_google_play_services_notification_ticker = 2131820689;

   public static final int common_google_play_services_unknown_issue = 2131820690;

   public static final int common_google_play_services_unsupported_text = 2131820691;

   public static final int common_google_play_services_update_button = 2131820692;

   public static final int common_google_play_services_update_text = 2131820693;

   public static final int common_google_play_services_update_title = 2131820694;

   public static final int common_google_play_services_updating_text = 2131820695;

   public static final int common_google_play_services_wear_update_text = 2131820696;

   public static final int common_open_on_phone = 2131820697;

   public static final int common_signin_button_text = 2131820698;

   public static final int common_signin_button_text_long = 2131820699;

   /**
    * These names are used exactly as spelled. A Java reference must match each field name letter
    * for letter, because it is an ordinary identifier.
    */
   public static final int counry_china_mobile = 2131820700;

   public static final int counry_china_tel = 2131820701;

   public static final int counry_china_unice = 2131820702;

   public static final int counry_china_virtual = 2131820703;

   public static final int counry_default_curryName = 2131820704;

   public static final int dataload_default_tip = 2131820705;

   public static final int dataload_error_default_button = 2131820706;

   public static final int dataload_error_default_tip = 2131820707;

   /**
    * deposit_back_hint is at 2131820709, so 2131820708 has no name here. dialog_ values then skip
    * again: 2131820710, 2131820712, 2131820714, 2131820715 and 2131820717, leaving 2131820711,
    * 2131820713 and 2131820716 unnamed.
    */
   public static final int deposit_back_hint = 2131820709;

   public static final int dialog_agree = 2131820710;

   public static final int dialog_cancel = 2131820712;

   public static final int dialog_input_code = 2131820714;

   public static final int dialog_ok = 2131820715;

   public static final int dialog_setting = 2131820717;

   /**
    * dialog_tautology (2131820718) comes directly before dialog_tautology_click (2131820719),
    * because a name sorts before its own extension.
    */
   public static final int dialog_tautology = 2131820718;

   public static final int dialog_tautology_click = 2131820719;

   /**
    * diao_title_string (2131820720) sorts before duide_context_empty (2131820721) on the second
    * letter, since 'i' comes before 'u'. Name order alone decides placement, whatever the strings
    * mean.
    */
   public static final int diao_title_string = 2131820720;

   public static final int duide_context_empty = 2131820721;

   public static final int duide_network = 2131820722;

   /**
    * From here the steps widen again. The values go 2131820723, 2131820724, 2131820725, then skip
    * to 2131820727 and 2131820728. After that come fcm_fallback_notification_channel_label at
    * 2131820731 and folder_image_count at 2131820733.
    */
   public static final int error_explain = 2131820723;

   /**
    * The error icon content description.
    */
   public static final int error_icon_content_description = 2131820724;

   /**
    * The exposed dropdown menu content description.
    */
   public static final int exposed_dropdown_menu_content_description = 2131820725;

   /**
    * The fab transformation scrim behavior.
    */
   public static final int fab_transformation_scrim_behavior = 2131820727;

   /**
    * The fab transformation sheet behavior.
    */
   public static final int fab_transformation_sheet_behavior = 2131820728;

   /**
    * Because every field is a constant variable, any of these can serve as a case label in a
    * switch or as an annotation element value. The compiler then embeds the number itself rather
    * than a reference to this class.
    */
   public static final int fcm_fallback_notification_channel_label = 2131820731;

   public static final int folder_image_count = 2131820733;

   /**
    * The freshchat_ names form the longest unbroken run: 132 fields from 2131820749 to 2131820880,
    * where 2131820749 + 131 = 2131820880. The run sits after a gap of 15 values following
    * folder_image_count at 2131820733.
    */
   public static final int freshchat_activity_title_article_detail = 2131820749;

   public static final int freshchat_activity_title_article_list = 2131820750;

   public static final int freshchat_activity_title_category_list = 2131820751;

   public static final int freshchat_activity_title_channel_list = 2131820752;

   public static final int freshchat_all_members_away_message = 2131820753;

   public static final int freshchat_calendar_cancel_booking_prompt_cancel = 2131820754;

   public static final int freshchat_calendar_cancel_booking_prompt_continue = 2131820755;

   public static final int freshchat_calendar_cancel_booking_prompt_message = 2131820756;

   public static final int freshchat_calendar_cancel_invite = 2131820757;

   public static final int freshchat_calendar_cancel_invite_message = 2131820758;

   public static final int freshchat_calendar_change_slot = 2131820759;

   public static final int freshchat_calendar_confirm = 2131820760;

   public static final int freshchat_calendar_duration = 2131820761;

   public static final int freshchat_calendar_duration_place_holder = 2131820762;

   public static final int freshchat_calendar_email_hint = 2131820763;

   public static final int freshchat_calendar_email_request_desc = 2131820764;

   public static final int freshchat_calendar_error_encountered = 2131820765;

   public static final int freshchat_calendar_find_slot = 2131820766;

   public static final int freshchat_calendar_invite_awaiting_confirmation = 2131820767;

   public static final int freshchat_calendar_meeting_banner_view_btn = 2131820768;

   public static final int freshchat_calendar_meeting_state_failed = 2131820769;

   public static final int freshchat_calendar_meeting_state_pending = 2131820770;

   public static final int freshchat_calendar_meeting_state_scheduled = 2131820771;

   public static final int freshchat_calendar_meeting_with_our_team = 2131820772;

   public static final int freshchat_calendar_next = 2131820773;

   public static final int freshchat_calendar_no_timeslots_found = 2131820774;

   public static final int freshchat_calendar_not_interested = 2131820775;

   public static final int freshchat_calendar_part_of_day_afternoon = 2131820776;

   public static final int freshchat_calendar_part_of_day_evening = 2131820777;

   public static final int freshchat_calendar_part_of_day_morning = 2131820778;

   public static final int freshchat_calendar_part_of_day_night = 2131820779;

   public static final int freshchat_calendar_show_more_time_slots = 2131820780;

   public static final int freshchat_calendar_timeslots_retry = 2131820781;

   public static final int freshchat_calendar_title = 2131820782;

   public static final int freshchat_calendar_today = 2131820783;

   public static final int freshchat_calendar_tomorrow = 2131820784;

   public static final int freshchat_campaign_notification_channel_name = 2131820785;

   public static final int freshchat_carousel_card_default_callback_btn_text = 2131820786;

   public static final int freshchat_carousel_card_default_view_btn_text = 2131820787;

   public static final int freshchat_carousel_card_selected_text = 2131820788;

   public static final int freshchat_carousel_default_preview_text = 2131820789;

   public static final int freshchat_channel_disabled = 2131820790;

   public static final int freshchat_channel_list_empty = 2131820791;

   /**
    * These two are ints like every other field. Whatever pattern the resolved strings carry is
    * only applied by the code that reads them, not by this class.
    */
   public static final int freshchat_chat_calendar_date_format = 2131820792;

   public static final int freshchat_chat_calendar_timeslot_format = 2131820793;

   public static final int freshchat_chat_camera_permissions_granted = 2131820794;

   public static final int freshchat_chat_camera_permissions_not_granted = 2131820795;

   public static final int freshchat_chat_camera_permissions_rationale = 2131820796;

   public static final int freshchat_chat_capture_from_camera = 2131820797;

   public static final int freshchat_chat_deeplink = 2131820798;

   public static final int freshchat_chat_deeplink_faq = 2131820799;

   public static final int freshchat_chat_message_composer_hint = 2131820800;

   public static final int freshchat_chat_message_time_other_year = 2131820801;

   public static final int freshchat_chat_message_time_this_year_long = 2131820802;

   public static final int freshchat_chat_message_time_this_year_short = 2131820803;

   public static final int freshchat_chat_message_time_today = 2131820804;

   public static final int freshchat_chat_rating_submit = 2131820805;

   public static final int freshchat_chat_resolution_confirmation_prompt = 2131820806;

   public static final int freshchat_chat_resolution_confirmation_prompt_negative = 2131820807;

   public static final int freshchat_chat_resolution_confirmation_prompt_positive = 2131820808;

   public static final int freshchat_chat_resolution_suggestions_prompt = 2131820809;

   public static final int freshchat_chat_resolution_survey_question = 2131820810;

   public static final int freshchat_chat_resolution_user_comments_hint = 2131820811;

   public static final int freshchat_chat_select_from_gallery = 2131820812;

   public static final int freshchat_chat_unknown_content_type = 2131820813;

   public static final int freshchat_chat_voice_messaging_audio_recording_permission_rationale = 2131820814;

   public static final int freshchat_chat_voice_messaging_permissions_granted = 2131820815;

   public static final int freshchat_chat_voice_messaging_permissions_not_granted = 2131820816;

   public static final int freshchat_chat_voice_messaging_permissions_rationale = 2131820817;

   public static final int freshchat_chat_voice_messaging_write_storage_permission_rationale = 2131820818;

   public static final int freshchat_contact_us = 2131820819;

   public static final int freshchat_content_description_attach_picture = 2131820820;

   public static final int freshchat_content_description_send_message = 2131820821;

   public static final int freshchat_content_description_send_voice_message = 2131820822;

   public static final int freshchat_content_description_upload_status = 2131820823;

   public static final int freshchat_conversation_notification_channel_name = 2131820824;

   public static final int freshchat_currently_replying_in_2_hours = 2131820825;

   public static final int freshchat_currently_replying_in_a_minute = 2131820826;

   public static final int freshchat_currently_replying_in_an_hour = 2131820827;

   public static final int freshchat_currently_replying_in_few_hours = 2131820828;

   public static final int freshchat_currently_replying_in_x_minutes = 2131820829;

   public static final int freshchat_default_agent_name = 2131820830;

   public static final int freshchat_drop_down_hint_text = 2131820831;

   public static final int freshchat_error_message_account_not_active = 2131820832;

   public static final int freshchat_error_message_failed_to_launch_support_section = 2131820833;

   public static final int freshchat_error_message_faq_section_not_enabled = 2131820834;

   public static final int freshchat_error_message_inbox_section_not_enabled = 2131820835;

   public static final int freshchat_error_message_init_not_completed = 2131820836;

   public static final int freshchat_error_message_init_not_completed_method_name_placeholder = 2131820837;

   public static final int freshchat_error_message_not_connected_to_internet = 2131820838;

   public static final int freshchat_error_message_token_failed = 2131820839;

   public static final int freshchat_error_no_matching_faq_categories_found = 2131820840;

   public static final int freshchat_error_no_matching_faqs_found = 2131820841;

   public static final int freshchat_error_send_message_when_no_internet = 2131820842;

   public static final int freshchat_faq_downvote = 2131820843;

   public static final int freshchat_faq_failed_to_load = 2131820844;

   public static final int freshchat_faq_list_empty = 2131820845;

   public static final int freshchat_faq_rich_media_content_cannot_be_displayed = 2131820846;

   public static final int freshchat_faq_search_query_hint = 2131820847;

   public static final int freshchat_faq_upvote = 2131820848;

   public static final int freshchat_faq_video_loading = 2131820849;

   public static final int freshchat_faq_vote_successful = 2131820850;

   public static final int freshchat_faq_voting_prompt = 2131820851;

   public static final int freshchat_faqs_reload_and_redirect = 2131820852;

   /**
    * This field, too, is only the identifier. Code that needs the text behind it must resolve the
    * int first; passing the int itself where text is expected would supply a number, not the
    * string.
    */
   public static final int freshchat_file_provider_authority = 2131820853;

   public static final int freshchat_menu_item_contact_us = 2131820854;

   public static final int freshchat_menu_item_search_faqs = 2131820855;

   public static final int freshchat_menu_item_toggle_speaker = 2131820856;

   public static final int freshchat_message_content_copied_to_clipboard = 2131820857;

   public static final int freshchat_message_sending_failed = 2131820858;

   /**
    * freshchat_no (2131820859) and freshchat_yes (2131820880) are far apart because ordering is by
    * full name. Related names can lie many values apart, so nearness of values says nothing about
    * meaning.
    */
   public static final int freshchat_no = 2131820859;

   public static final int freshchat_placeholder_app_name = 2131820860;

   public static final int freshchat_placeholder_minutes = 2131820861;

   public static final int freshchat_promotional_message_notification_title = 2131820862;

   public static final int freshchat_speaker_phone_off = 2131820863;

   public static final int freshchat_speaker_phone_on = 2131820864;

   public static final int freshchat_support_message_notification_title = 2131820865;

   public static final int freshchat_typically_replies_within_2_hours = 2131820866;

   public static final int freshchat_typically_replies_within_a_minute = 2131820867;

   public static final int freshchat_typically_replies_within_an_hour = 2131820868;

   public static final int freshchat_typically_replies_within_few_hours = 2131820869;

   public static final int freshchat_typically_replies_within_x_minutes = 2131820870;

   public static final int freshchat_unknown_message_fragment = 2131820871;

   public static final int freshchat_view_text = 2131820872;

   public static final int freshchat_voice_message_preview = 2131820873;

   public static final int freshchat_voice_message_preview_duration_tag = 2131820874;

   public static final int freshchat_voice_message_too_long = 2131820875;

   public static final int freshchat_voice_message_too_short = 2131820876;

   public static final int freshchat_xiaomi_auto_start_prompt_message = 2131820877;

   public static final int freshchat_xiaomi_auto_start_prompt_negative = 2131820878;

   public static final int freshchat_xiaomi_auto_start_prompt_positive = 2131820879;

   public static final int freshchat_yes = 2131820880;

   /**
    * After the freshchat_ run ends at 2131820880, give_permissions takes 2131820882, leaving
    * 2131820881 unnamed. gu follows at 2131820888 after a gap covering 2131820884 through
    * 2131820887.
    */
   public static final int give_permissions = 2131820882;

   public static final int give_permissions_tips = 2131820883;

   public static final int gu = 2131820888;

   /**
    * The hide bottom view on scroll behavior.
    */
   public static final int hide_bottom_view_on_scroll_behavior = 2131820889;

   /**
    * The nine http_ names run from 2131820891 to 2131820899 in name order. http_network_response
    * (2131820893) comes directly before http_network_response_miui (2131820894).
    */
   public static final int http_network_downfile = 2131820891;

   public static final int http_network_error = 2131820892;

   public static final int http_network_response = 2131820893;

   public static final int http_network_response_miui = 2131820894;

   public static final int http_network_stable = 2131820895;

   public static final int http_network_start_response = 2131820896;

   public static final int http_network_timerout = 2131820897;

   public static final int http_network_userlogin = 2131820898;

   public static final int http_setting_no_open = 2131820899;

   /**
    * The icon content description.
    */
   public static final int icon_content_description = 2131820900;

   /**
    * image_save_tip and image_select_err are consecutive at 2131820901 and 2131820902.
    * invite_make_url_err then jumps to 2131820905, leaving two values unnamed.
    */
   public static final int image_save_tip = 2131820901;

   public static final int image_select_err = 2131820902;

   public static final int invite_make_url_err = 2131820905;

   public static final int jump_failure = 2131820906;

   public static final int load_image_error = 2131820907;

   /**
    * loading is at 2131820908, and media_pick_layout_down follows at 2131820915, a step of 7.
    * load_image_error (2131820907) sorts before loading because '_' comes before 'i'.
    */
   public static final int loading = 2131820908;

   public static final int media_pick_layout_down = 2131820915;

   public static final int messenger_send_button_text = 2131820916;

   /**
    * millions_gu and millions_shou (2131820917, 2131820918) keep the same suffix order as
    * billions_gu and billions_shou, because both pairs are sorted by the full name.
    */
   public static final int millions_gu = 2131820917;

   public static final int millions_shou = 2131820918;

   /**
    * msg_detail_error at 2131820932 follows millions_shou at 2131820918, a step of 14. After it,
    * the 32 mtrl_ names run unbroken from 2131820933 to 2131820964 (2131820933 + 31 = 2131820964).
    */
   public static final int msg_detail_error = 2131820932;

   /**
    * The content description for numberless badges.
    */
   public static final int mtrl_badge_numberless_content_description = 2131820933;

   /**
    * The content description for the close icon to remove a chip.
    */
   public static final int mtrl_chip_close_icon_content_description = 2131820934;

   /**
    * The suffix for badges displaying maximum numbers.
    */
   public static final int mtrl_exceed_max_badge_number_suffix = 2131820935;

   /**
    * The content description for the button that navigates to the next month in the calendar.
    */
   public static final int mtrl_picker_a11y_next_month = 2131820936;

   /**
    * The content description for the button that navigates to the previous month in the calendar.
    */
   public static final int mtrl_picker_a11y_prev_month = 2131820937;

   /**
    * The announcement of the current selection in the date picker.
    */
   public static final int mtrl_picker_announce_current_selection = 2131820938;

   /**
    * The title for the cancel button in the material date picker dialog.
    */
   public static final int mtrl_picker_cancel = 2131820939;

   /**
    * The title for the confirm button in the material date picker dialog.
    */
   public static final int mtrl_picker_confirm = 2131820940;

   /**
    * The date format within the material date picker.
    */
   public static final int mtrl_picker_date_format = 2131820941;

   /**
    * The date format within the material date picker, omitting the year.
    */
   public static final int mtrl_picker_date_format_without_year = 2131820942;

   /**
    * The text displayed in the date picker header when a date is selected.
    */
   public static final int mtrl_picker_date_header_selected = 2131820943;

   /**
    * The title of text to be displayed in the date picker header.
    */
   public static final int mtrl_picker_date_header_title = 2131820944;

   /**
    * The text displayed in the date picker header when no date is selected.
    */
   public static final int mtrl_picker_date_header_unselected = 2131820945;

   /**
    * Day of the week column header labels.
    */
   public static final int mtrl_picker_day_of_week_column_header = 2131820946;

   /**
    * The error string displayed for an invalid date input format.
    */
   public static final int mtrl_picker_invalid_format = 2131820947;

   /**
    * The text displayed when the user enters an invalid range.
    */
   public static final int mtrl_picker_invalid_range = 2131820948;

   /**
    * The content description for the year dropdown button in the material date picker.
    */
   public static final int mtrl_picker_navigate_to_year_description = 2131820949;

   /**
    * The text displayed when the user enters a date that is out of range.
    */
   public static final int mtrl_picker_out_of_range = 2131820950;

   /**
    * Date display text to be displayed in the date picker header when only the end date is
    * selected.
    */
   public static final int mtrl_picker_range_header_only_end_selected = 2131820951;

   /**
    * Date display text to be displayed in the date picker header when only the start date is
    * selected.
    */
   public static final int mtrl_picker_range_header_only_start_selected = 2131820952;

   /**
    * Date range string to be displayed in the date picker header when both the start and end are
    * selected.
    */
   public static final int mtrl_picker_range_header_selected = 2131820953;

   /**
    * Date range display title text to be displayed in the date picker header.
    */
   public static final int mtrl_picker_range_header_title = 2131820954;

   /**
    * Date range string to be displayed in the date picker header when the start and end are not
    * selected.
    */
   public static final int mtrl_picker_range_header_unselected = 2131820955;

   /**
    * The title for the save button in the material date picker dialog.
    */
   public static final int mtrl_picker_save = 2131820956;

   /**
    * The date format used in the text entry mode of the material date picker.
    */
   public static final int mtrl_picker_text_input_date_format = 2131820957;

   /**
    * The date hint used in the text entry mode of the material date picker.
    */
   public static final int mtrl_picker_text_input_date_hint = 2131820958;

   /**
    * Date range format hint for the end date to be displayed on the text entry mode of the date
    * range picker.
    */
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131820959;

   /**
    * Date range format hint for the start date to be displayed on the text entry mode of the date
    * range picker.
    */
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131820960;

   /**
    * The content description for the button that toggles to calendar input mode.
    */
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820961;

   /**
    * The content description for the button that toggles to a day-by-day calendar selection.
    */
   public static final int mtrl_picker_toggle_to_day_selection = 2131820962;

   /**
    * The content description for the button that toggles to date text input mode.
    */
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131820963;

   /**
    * The content description for the button that toggles to a year-by-year calendar selection.
    */
   public static final int mtrl_picker_toggle_to_year_selection = 2131820964;

   /**
    * From no_ads at 2131820966 down to please_wait at 2131820999, every value is declared:
    * 2131820999 − 2131820966 + 1 = 34 consecutive identifiers, spanning the no_, password_, path_
    * and permission_ names.
    */
   public static final int no_ads = 2131820966;

   public static final int no_data = 2131820967;

   /**
    * The password toggle's content description.
    */
   public static final int password_toggle_content_description = 2131820968;

   public static final int path_password_eye = 2131820969;

   public static final int path_password_eye_mask_strike_through = 2131820970;

   public static final int path_password_eye_mask_visible = 2131820971;

   public static final int path_password_strike_through = 2131820972;

   /**
    * permission_GPS sorts first among the permission_ names because the uppercase 'G' (0x47) comes
    * before every lowercase letter in ASCII. The 26 permission_ names then run from 2131820973 to
    * 2131820998.
    */
   public static final int permission_GPS = 2131820973;

   public static final int permission_multiple_prefix_tip = 2131820974;

   public static final int permission_name_calendar = 2131820975;

   public static final int permission_name_camera = 2131820976;

   public static final int permission_name_contacts = 2131820977;

   public static final int permission_name_install_packages = 2131820978;

   public static final int permission_name_location = 2131820979;

   public static final int permission_name_microphone = 2131820980;

   public static final int permission_name_phone_accout = 2131820981;

   public static final int permission_name_phone_call = 2131820982;

   public static final int permission_name_phone_calllog = 2131820983;

   public static final int permission_name_phone_info = 2131820984;

   /**
    * permission_name_phone_info2 (2131820985) directly follows permission_name_phone_info
    * (2131820984). permission_name_storage2 (2131820990) likewise follows permission_name_storage
    * (2131820989).
    */
   public static final int permission_name_phone_info2 = 2131820985;

   public static final int permission_name_phone_status = 2131820986;

   public static final int permission_name_sensors = 2131820987;

   public static final int permission_name_sms = 2131820988;

   public static final int permission_name_storage = 2131820989;

   public static final int permission_name_storage2 = 2131820990;

   public static final int permission_request_end = 2131820991;

   public static final int permission_request_error_kill = 2131820992;

   public static final int permission_request_error_tip = 2131820993;

   public static final int permission_resume = 2131820994;

   public static final int permission_reuest_msg = 2131820995;

   public static final int permission_reuest_msg_war = 2131820996;

   public static final int permission_title = 2131820997;

   public static final int permission_title_error_tip = 2131820998;

   public static final int please_wait = 2131820999;

   /**
    * preview_image_count jumps from please_wait at 2131820999 to 2131821004, a step of 5, so four
    * values in between carry no name here.
    */
   public static final int preview_image_count = 2131821004;

   /**
    * The eight refreshloadrefresh_ names run from 2131821010 to 2131821017. The footer_ entries
    * come before the top_ entries in name order.
    */
   public static final int refreshloadrefresh_end = 2131821010;

   public static final int refreshloadrefresh_fail = 2131821011;

   public static final int refreshloadrefresh_footer_refreshing_tip = 2131821012;

   public static final int refreshloadrefresh_footer_release_tip = 2131821013;

   public static final int refreshloadrefresh_footer_tip = 2131821014;

   public static final int refreshloadrefresh_top_refreshing_tip = 2131821015;

   public static final int refreshloadrefresh_top_release_tip = 2131821016;

   public static final int refreshloadrefresh_top_tip = 2131821017;

   /**
    * From save_file_nosdcard at 2131821020 to select_one_image at 2131821033, values are unbroken:
    * 14 identifiers across the save_, sdcard_, search_ and select_ names.
    */
   public static final int save_file_nosdcard = 2131821020;

   public static final int save_file_systemerror = 2131821021;

   public static final int sdcard_no_exits = 2131821022;

   public static final int sdcard_no_money_tip = 2131821023;

   public static final int search_menu_title = 2131821024;

   public static final int select_image_complete = 2131821025;

   public static final int select_image_complete_count = 2131821026;

   /**
    * select_image_limit (2131821027) and the select_image_ names around it all sort before
    * select_images_all (2131821031), because '_' (0x5F) comes before 's' (0x73).
    */
   public static final int select_image_limit = 2131821027;

   public static final int select_image_origin = 2131821028;

   public static final int select_image_preview = 2131821029;

   public static final int select_image_preview_count = 2131821030;

   public static final int select_images_all = 2131821031;

   public static final int select_list_title = 2131821032;

   public static final int select_one_image = 2131821033;

   /**
    * The steps widen again. share_sms_error is at 2131821036, shou at 2131821037 and
    * show_request_install_permiss at 2131821038, with 'u' sorting before 'w'.
    * status_bar_notification_info_overflow then skips to 2131821042.
    */
   public static final int share_sms_error = 2131821036;

   public static final int shou = 2131821037;

   public static final int show_request_install_permiss = 2131821038;

   public static final int show_request_install_permiss_title = 2131821039;

   public static final int status_bar_notification_info_overflow = 2131821042;

   /**
    * sys_login_text (2131821043) sorts before system_photo_select_album_max (2131821044) because
    * '_' comes before 't'. talk_loading then skips to 2131821050.
    */
   public static final int sys_login_text = 2131821043;

   public static final int system_photo_select_album_max = 2131821044;

   public static final int talk_loading = 2131821050;

   public static final int tools_label_duration = 2131821051;

   /**
    * update_ok is at 2131821061, after tools_label_duration at 2131821051, so nine values in
    * between have no name here. use_pwd_login at 2131821063 sorts before user_ names because '_'
    * comes before 'r'.
    */
   public static final int update_ok = 2131821061;

   public static final int use_pwd_login = 2131821063;

   public static final int user_inpt_verification_code_tip = 2131821064;

   public static final int user_inpt_verification_code_tip_num = 2131821065;

   public static final int user_logining_tip = 2131821067;

   /**
    * The widest gap in the class: user_logining_tip is at 2131821067 and verification_code_getting
    * at 2131821114. The difference is 47, so 46 values in between belong to no field here. The
    * nine verification_code_ names then run unbroken to 2131821122.
    */
   public static final int verification_code_getting = 2131821114;

   public static final int verification_code_image_input_error = 2131821115;

   public static final int verification_code_obtain = 2131821116;

   public static final int verification_code_please_input = 2131821117;

   public static final int verification_code_request = 2131821118;

   public static final int verification_code_request_error = 2131821119;

   public static final int verification_code_send = 2131821120;

   public static final int verification_code_send_try = 2131821121;

   public static final int verification_code_send_try_code = 2131821122;

   /**
    * The last and largest value: 2131821123 = 2131820544 + 579. It stays far below
    * Integer.MAX_VALUE (2147483647), so every field fits a signed int with no overflow.
    */
   public static final int vol_name = 2131821123;
}
