/*
 * Declares a fixed table of named int identifiers: 432 public static final constants, from gone at
 * 0x7f09039c to iv_mapping_statues at 0x7f09054b, with no methods, no mutable state and no call
 * order to respect. Each value is exactly one above the constant declared before it, so the table
 * is a dense run with no gaps and no duplicates. Its declaration order is a sort of the names by
 * character code. Every field is a primitive initialised with a literal, so Java treats each as a
 * compile-time constant: code that reads one gets the literal copied into its own class file, and
 * the fields can serve as switch case labels. Callers therefore hold only numbers, and the names
 * here are the only link between a number and what it identifies.
 */
package com.telsavo.reader;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry nothing because every member is static.
 * Reading one of these constant fields does not trigger initialisation of this class, since Java
 * resolves the literal where the constant is used.
 */
public final class R$id {
    /**
     * First value of the run. Any later value follows from it: the constant k declarations below
     * this one equals 0x7f09039c plus k, so goto_more_reward (k = 1) is 0x7f09039d and graph (k =
     * 8) is 0x7f0903a4. Inserting or removing a constant in the middle shifts every value below it
     * by one, while callers compiled against the old table keep their old literals until rebuilt.
     */
    public static final int gone = 0x7f09039c;
    public static final int goto_more_reward = 0x7f09039d;
    public static final int goto_more_reward_iv = 0x7f09039e;
    public static final int gp_daily_task = 0x7f09039f;
    public static final int gp_read_task = 0x7f0903a0;
    public static final int grab_reward_iv = 0x7f0903a1;
    public static final int grab_reward_tv = 0x7f0903a2;
    public static final int grab_reward_unit = 0x7f0903a3;
    public static final int graph = 0x7f0903a4;
    public static final int graph_wrap = 0x7f0903a5;
    public static final int grid_above_img = 0x7f0903a6;
    public static final int grid_item_container = 0x7f0903a7;
    public static final int gridview = 0x7f0903a8;
    public static final int group = 0x7f0903a9;
    public static final int group_divider = 0x7f0903aa;
    public static final int group_item_root = 0x7f0903ab;
    public static final int group_wrap = 0x7f0903ac;
    /**
     * groups sorts after group_wrap because '_' (95) is lower than 's' (115) by character code,
     * which is why group, group_divider, group_item_root, group_wrap and groups take 0x7f0903a9
     * through 0x7f0903ad in that order.
     */
    public static final int groups = 0x7f0903ad;
    /**
     * guide_line and guideline are separate constants with adjacent values 0x7f0903ae and
     * 0x7f0903af; a comparison against one never matches the other, so the spelling used at each
     * call site decides which identifier is meant.
     */
    public static final int guide_line = 0x7f0903ae;
    public static final int guideline = 0x7f0903af;
    public static final int guideline_1 = 0x7f0903b0;
    public static final int guideline_bottom = 0x7f0903b1;
    public static final int guideline_navigation_items_bottom = 0x7f0903b2;
    public static final int gv_photos_ar = 0x7f0903b3;
    /**
     * hGuideRight precedes hasReward because uppercase 'G' (71) sorts below lowercase 'a' (97) by
     * character code; mixed-case names throughout the table follow the same rule.
     */
    public static final int hGuideRight = 0x7f0903b4;
    public static final int hasReward = 0x7f0903b5;
    public static final int has_attention_message = 0x7f0903b6;
    public static final int has_circle_message = 0x7f0903b7;
    public static final int has_interact_message = 0x7f0903b8;
    public static final int has_month_ticket = 0x7f0903b9;
    public static final int has_private_message = 0x7f0903ba;
    public static final int has_system_message = 0x7f0903bb;
    public static final int head_img = 0x7f0903bc;
    public static final int head_img2 = 0x7f0903bd;
    public static final int head_img_bg = 0x7f0903be;
    public static final int head_img_bg2 = 0x7f0903bf;
    public static final int head_layout = 0x7f0903c0;
    public static final int header = 0x7f0903c1;
    public static final int header_bottom_container = 0x7f0903c2;
    public static final int header_parent = 0x7f0903c3;
    public static final int header_title = 0x7f0903c4;
    public static final int hideable = 0x7f0903c5;
    public static final int hint_title_text = 0x7f0903c6;
    public static final int his_book_shelf_container = 0x7f0903c7;
    public static final int hlv_book_tag = 0x7f0903c8;
    public static final int hmPicker_dialog = 0x7f0903c9;
    public static final int holder = 0x7f0903ca;
    public static final int holder_chapter = 0x7f0903cb;
    /**
     * home sorts before homeAsUp because it is a prefix of it, and homeAsUp precedes
     * home_page_above_bg because 'A' (65) is below '_' (95); their values differ only by position.
     */
    public static final int home = 0x7f0903cc;
    public static final int homeAsUp = 0x7f0903cd;
    public static final int home_page_above_bg = 0x7f0903ce;
    public static final int home_page_behind_bg = 0x7f0903cf;
    public static final int home_page_bg_icon = 0x7f0903d0;
    public static final int home_page_list = 0x7f0903d1;
    public static final int home_page_user_icon = 0x7f0903d2;
    public static final int honorRequest = 0x7f0903d3;
    public static final int horizontal = 0x7f0903d4;
    public static final int hot = 0x7f0903d5;
    public static final int hot_keyword_view = 0x7f0903d6;
    public static final int hot_search_rank_view = 0x7f0903d7;
    public static final int hourPicker_layout_time = 0x7f0903d8;
    public static final int icon = 0x7f0903d9;
    public static final int icon_add_shelf = 0x7f0903da;
    public static final int icon_group = 0x7f0903db;
    public static final int icon_month_ticket = 0x7f0903dc;
    public static final int icon_more = 0x7f0903dd;
    public static final int icon_order = 0x7f0903de;
    public static final int icon_rl = 0x7f0903df;
    public static final int icon_select = 0x7f0903e0;
    public static final int icv_comment = 0x7f0903e1;
    public static final int icv_comment_post_detail_reply = 0x7f0903e2;
    public static final int id_empty_view = 0x7f0903e3;
    public static final int ifRoom = 0x7f0903e4;
    public static final int ignore = 0x7f0903e5;
    public static final int ignoreRequest = 0x7f0903e6;
    public static final int image = 0x7f0903e7;
    public static final int image_arrow = 0x7f0903e8;
    public static final int image_close = 0x7f0903e9;
    public static final int image_container = 0x7f0903ea;
    public static final int image_grid = 0x7f0903eb;
    public static final int image_list = 0x7f0903ec;
    public static final int image_num = 0x7f0903ed;
    public static final int image_only = 0x7f0903ee;
    public static final int image_small = 0x7f0903ef;
    public static final int image_text_content = 0x7f0903f0;
    public static final int image_text_img = 0x7f0903f1;
    public static final int image_text_img_container = 0x7f0903f2;
    public static final int imageloader_uri = 0x7f0903f3;
    public static final int imageview = 0x7f0903f4;
    /**
     * img1 through img4 are consecutive, 0x7f0903f5 to 0x7f0903f8, so img1 + 2 equals img3 in this
     * table. Deriving an index as value minus img1 depends on no other name sorting between them;
     * a name such as img1x would land between img1 and img2 and shift the rest by one.
     */
    public static final int img1 = 0x7f0903f5;
    public static final int img2 = 0x7f0903f6;
    public static final int img3 = 0x7f0903f7;
    public static final int img4 = 0x7f0903f8;
    /**
     * imgRichpushBtnBack and imgView come before img_bottom_close because the capitals 'R' (82)
     * and 'V' (86) sort below '_' (95), while img1 to img4 come earlier still because digits sort
     * below all letters.
     */
    public static final int imgRichpushBtnBack = 0x7f0903f9;
    public static final int imgView = 0x7f0903fa;
    public static final int img_bottom_close = 0x7f0903fb;
    public static final int img_top_close = 0x7f0903fc;
    public static final int improve_info_error_tip_tv = 0x7f0903fd;
    /**
     * The eight include_ constants run from 0x7f0903fe to 0x7f090405 with no gap; the step from
     * 0x7f0903ff to 0x7f090400 is ordinary hexadecimal carry, not a break in the sequence.
     */
    public static final int include_circle_login = 0x7f0903fe;
    public static final int include_circle_post_function = 0x7f0903ff;
    public static final int include_circle_post_head = 0x7f090400;
    public static final int include_circle_post_quote_container = 0x7f090401;
    public static final int include_circle_red_pack = 0x7f090402;
    public static final int include_post_detail_reply_tab = 0x7f090403;
    public static final int include_side_story_tip = 0x7f090404;
    public static final int include_tab_layout = 0x7f090405;
    public static final int indicator_bar = 0x7f090406;
    public static final int indicator_container = 0x7f090407;
    public static final int indicator_img1 = 0x7f090408;
    public static final int indicator_img2 = 0x7f090409;
    public static final int indicator_img3 = 0x7f09040a;
    public static final int indicator_view = 0x7f09040b;
    public static final int info = 0x7f09040c;
    public static final int inside = 0x7f09040d;
    public static final int interact_msg_container = 0x7f09040e;
    public static final int interact_msg_img = 0x7f09040f;
    public static final int interact_msg_text = 0x7f090410;
    /**
     * invisible sits 117 places after gone, at 0x7f090411 against 0x7f09039c; nothing in this
     * table relates the two beyond that distance in sort order.
     */
    public static final int invisible = 0x7f090411;
    public static final int inward = 0x7f090412;
    /**
     * The isi_ block holds 22 constants, isi_cpu_type at 0x7f090413 through
     * isi_wifi_signal_intensity at 0x7f090428; 0x428 minus 0x413 is 21, confirming no gaps.
     * isi_system_version and isi_system_version_value are distinct, the shorter name sorting first
     * because it is a prefix of the longer.
     */
    public static final int isi_cpu_type = 0x7f090413;
    public static final int isi_equipment_brand = 0x7f090414;
    public static final int isi_equipment_version_number = 0x7f090415;
    public static final int isi_mobile_phone_model = 0x7f090416;
    public static final int isi_mobile_phone_resolution = 0x7f090417;
    public static final int isi_package_name = 0x7f090418;
    public static final int isi_phone_available_memory = 0x7f090419;
    public static final int isi_screen_size = 0x7f09041a;
    public static final int isi_sd_card_remaining_space = 0x7f09041b;
    public static final int isi_system_hardware_supplier = 0x7f09041c;
    public static final int isi_system_remaining_space = 0x7f09041d;
    public static final int isi_system_version = 0x7f09041e;
    public static final int isi_system_version_value = 0x7f09041f;
    public static final int isi_total_memory_mobile_phone = 0x7f090420;
    public static final int isi_version_name = 0x7f090421;
    public static final int isi_version_number = 0x7f090422;
    public static final int isi_whether_debug = 0x7f090423;
    public static final int isi_whether_root = 0x7f090424;
    public static final int isi_wifi_ip_address = 0x7f090425;
    public static final int isi_wifi_name = 0x7f090426;
    public static final int isi_wifi_proxy = 0x7f090427;
    public static final int isi_wifi_signal_intensity = 0x7f090428;
    public static final int italic = 0x7f090429;
    public static final int item_author_book_cover_iv = 0x7f09042a;
    public static final int item_author_book_des_tv = 0x7f09042b;
    public static final int item_author_book_label = 0x7f09042c;
    public static final int item_author_book_name_tv = 0x7f09042d;
    /**
     * item_batch_child_ has seven constants (0x7f09042e to 0x7f090434) and item_batch_group_ has
     * eight (0x7f090435 to 0x7f09043c). An offset of seven maps check_iv, download_tv,
     * downloading_pb, option_frame, price_tv and root_linear from the child set to the group set,
     * but it sends item_batch_child_chapter_tv to item_batch_group_arrow_iv, and
     * item_batch_group_title_tv has no child counterpart.
     */
    public static final int item_batch_child_chapter_tv = 0x7f09042e;
    public static final int item_batch_child_check_iv = 0x7f09042f;
    public static final int item_batch_child_download_tv = 0x7f090430;
    public static final int item_batch_child_downloading_pb = 0x7f090431;
    public static final int item_batch_child_option_frame = 0x7f090432;
    public static final int item_batch_child_price_tv = 0x7f090433;
    public static final int item_batch_child_root_linear = 0x7f090434;
    public static final int item_batch_group_arrow_iv = 0x7f090435;
    public static final int item_batch_group_check_iv = 0x7f090436;
    public static final int item_batch_group_download_tv = 0x7f090437;
    public static final int item_batch_group_downloading_pb = 0x7f090438;
    public static final int item_batch_group_option_frame = 0x7f090439;
    public static final int item_batch_group_price_tv = 0x7f09043a;
    public static final int item_batch_group_root_linear = 0x7f09043b;
    public static final int item_batch_group_title_tv = 0x7f09043c;
    public static final int item_circle_img = 0x7f09043d;
    public static final int item_comment_image = 0x7f09043e;
    public static final int item_container = 0x7f09043f;
    public static final int item_content = 0x7f090440;
    public static final int item_data_layout = 0x7f090441;
    public static final int item_data_mes = 0x7f090442;
    public static final int item_data_name = 0x7f090443;
    public static final int item_data_time = 0x7f090444;
    /**
     * The seven item_day_ constants are sorted by spelling, not by day order: fifth (0x7f090445),
     * first, fourth, second, seventh, sixth, third (0x7f09044b). So item_day_first + 1 is
     * item_day_fourth, and mapping a day number to an identifier needs an explicit lookup rather
     * than an offset from item_day_first.
     */
    public static final int item_day_fifth = 0x7f090445;
    public static final int item_day_first = 0x7f090446;
    public static final int item_day_fourth = 0x7f090447;
    public static final int item_day_second = 0x7f090448;
    public static final int item_day_seventh = 0x7f090449;
    public static final int item_day_sixth = 0x7f09044a;
    public static final int item_day_third = 0x7f09044b;
    public static final int item_gallery_img = 0x7f09044c;
    public static final int item_group = 0x7f09044d;
    public static final int item_icon = 0x7f09044e;
    public static final int item_iv_face = 0x7f09044f;
    public static final int item_msg_image = 0x7f090450;
    public static final int item_rank_book = 0x7f090451;
    public static final int item_role_inlet_guideline_1 = 0x7f090452;
    public static final int item_share_img = 0x7f090453;
    public static final int item_text = 0x7f090454;
    public static final int item_top_one = 0x7f090455;
    public static final int item_touch_helper_previous_elevation = 0x7f090456;
    public static final int item_vote_edit = 0x7f090457;
    public static final int iv_ad_arrow = 0x7f090458;
    public static final int iv_ad_left = 0x7f090459;
    public static final int iv_add_chapter_helper_avatar1 = 0x7f09045a;
    public static final int iv_add_chapter_helper_avatar2 = 0x7f09045b;
    public static final int iv_add_chapter_helper_avatar3 = 0x7f09045c;
    public static final int iv_add_img = 0x7f09045d;
    public static final int iv_advertisement = 0x7f09045e;
    public static final int iv_agree_protocol = 0x7f09045f;
    public static final int iv_album_la = 0x7f090460;
    public static final int iv_ali_icon = 0x7f090461;
    public static final int iv_app_icon = 0x7f090462;
    public static final int iv_arrow = 0x7f090463;
    public static final int iv_arrow_cover = 0x7f090464;
    public static final int iv_arrow_version = 0x7f090465;
    public static final int iv_attention_open = 0x7f090466;
    public static final int iv_author_attention = 0x7f090467;
    public static final int iv_author_bg = 0x7f090468;
    public static final int iv_author_god_label = 0x7f090469;
    public static final int iv_author_icon = 0x7f09046a;
    public static final int iv_author_label = 0x7f09046b;
    public static final int iv_author_label_1_icon = 0x7f09046c;
    public static final int iv_author_label_god_2 = 0x7f09046d;
    public static final int iv_author_name_placeholder = 0x7f09046e;
    public static final int iv_author_say_arrow = 0x7f09046f;
    public static final int iv_author_tag_first = 0x7f090470;
    public static final int iv_author_tag_second = 0x7f090471;
    public static final int iv_author_user_icon = 0x7f090472;
    public static final int iv_author_user_icon_frame = 0x7f090473;
    public static final int iv_auto_subscription_btn = 0x7f090474;
    public static final int iv_avatar_frame_arrow = 0x7f090475;
    public static final int iv_avatar_frame_thumb = 0x7f090476;
    public static final int iv_back = 0x7f090477;
    public static final int iv_back_arrow = 0x7f090478;
    public static final int iv_back_rest_alert = 0x7f090479;
    public static final int iv_banner = 0x7f09047a;
    public static final int iv_banner_item = 0x7f09047b;
    public static final int iv_benefit_icon = 0x7f09047c;
    public static final int iv_best_seller_list_icon = 0x7f09047d;
    public static final int iv_bg_author_say = 0x7f09047e;
    public static final int iv_bg_author_say2 = 0x7f09047f;
    public static final int iv_bind_phone_close = 0x7f090480;
    public static final int iv_blur_bg = 0x7f090481;
    public static final int iv_book = 0x7f090482;
    public static final int iv_book_cover = 0x7f090483;
    public static final int iv_book_cover_ad = 0x7f090484;
    public static final int iv_book_cover_container = 0x7f090485;
    public static final int iv_book_friend_circle_book_cover = 0x7f090486;
    public static final int iv_book_name_placeholder = 0x7f090487;
    public static final int iv_book_store_above_bg = 0x7f090488;
    public static final int iv_book_user_level = 0x7f090489;
    public static final int iv_bookfriends_circle_more = 0x7f09048a;
    /**
     * iv_bookfriends_circle_user_icon1 to icon5 run from 0x7f09048b to 0x7f09048f, and the
     * single-digit suffixes land in numeric order only because each is one character; a name
     * ending icon10 would sort between icon1 and icon2 and raise icon2 through icon5 by one.
     */
    public static final int iv_bookfriends_circle_user_icon1 = 0x7f09048b;
    public static final int iv_bookfriends_circle_user_icon2 = 0x7f09048c;
    public static final int iv_bookfriends_circle_user_icon3 = 0x7f09048d;
    public static final int iv_bookfriends_circle_user_icon4 = 0x7f09048e;
    public static final int iv_bookfriends_circle_user_icon5 = 0x7f09048f;
    public static final int iv_bookmark_arrow = 0x7f090490;
    public static final int iv_bottom_bg = 0x7f090491;
    public static final int iv_card_bg = 0x7f090492;
    public static final int iv_catalogue = 0x7f090493;
    public static final int iv_category = 0x7f090494;
    public static final int iv_category_back = 0x7f090495;
    public static final int iv_chapter_comment_edit = 0x7f090496;
    public static final int iv_chapter_comment_like = 0x7f090497;
    public static final int iv_chapter_comment_more = 0x7f090498;
    public static final int iv_chapter_comment_reply_number = 0x7f090499;
    public static final int iv_charge_close = 0x7f09049a;
    public static final int iv_circle_arrow = 0x7f09049b;
    public static final int iv_circle_book_cover = 0x7f09049c;
    public static final int iv_circle_copy = 0x7f09049d;
    public static final int iv_circle_delete = 0x7f09049e;
    public static final int iv_circle_detail = 0x7f09049f;
    public static final int iv_circle_favorite = 0x7f0904a0;
    public static final int iv_circle_follow_circle_more = 0x7f0904a1;
    public static final int iv_circle_follow_circle_pic = 0x7f0904a2;
    public static final int iv_circle_gag = 0x7f0904a3;
    public static final int iv_circle_high_light = 0x7f0904a4;
    public static final int iv_circle_home_top_bg = 0x7f0904a5;
    public static final int iv_circle_like_more = 0x7f0904a6;
    public static final int iv_circle_post_comment = 0x7f0904a7;
    public static final int iv_circle_post_like = 0x7f0904a8;
    public static final int iv_circle_post_one_pic = 0x7f0904a9;
    public static final int iv_circle_post_one_pic_container = 0x7f0904aa;
    public static final int iv_circle_post_quote_like = 0x7f0904ab;
    public static final int iv_circle_post_quote_pic = 0x7f0904ac;
    public static final int iv_circle_post_share = 0x7f0904ad;
    public static final int iv_circle_post_small_pic = 0x7f0904ae;
    public static final int iv_circle_post_type = 0x7f0904af;
    public static final int iv_circle_recommend_book_add_shelf = 0x7f0904b0;
    public static final int iv_circle_recommend_book_cover = 0x7f0904b1;
    public static final int iv_circle_red_pack_book_cover = 0x7f0904b2;
    public static final int iv_circle_reply = 0x7f0904b3;
    public static final int iv_circle_report = 0x7f0904b4;
    public static final int iv_circle_top = 0x7f0904b5;
    public static final int iv_circle_vote_all = 0x7f0904b6;
    public static final int iv_clear_all_data = 0x7f0904b7;
    public static final int iv_close = 0x7f0904b8;
    public static final int iv_comm_limit_free_icon = 0x7f0904b9;
    public static final int iv_comment_btn = 0x7f0904ba;
    public static final int iv_comment_heated_debate_arrow = 0x7f0904bb;
    public static final int iv_comment_input_at_head_sculpture = 0x7f0904bc;
    public static final int iv_comment_input_at_selected = 0x7f0904bd;
    /**
     * iv_comment_input_face_height (0x7f0904be) and iv_comment_input_face_width (0x7f0904bf) are
     * ordinary consecutive identifiers in the run; neither field stores a size.
     */
    public static final int iv_comment_input_face_height = 0x7f0904be;
    public static final int iv_comment_input_face_width = 0x7f0904bf;
    public static final int iv_comment_like = 0x7f0904c0;
    public static final int iv_comment_long_press_collect = 0x7f0904c1;
    public static final int iv_comment_long_press_copy = 0x7f0904c2;
    public static final int iv_comment_long_press_delete = 0x7f0904c3;
    public static final int iv_comment_long_press_lock_sticker = 0x7f0904c4;
    public static final int iv_comment_long_press_prohibition = 0x7f0904c5;
    public static final int iv_comment_long_press_share = 0x7f0904c6;
    public static final int iv_comment_original_drawing_selected = 0x7f0904c7;
    public static final int iv_comment_praise = 0x7f0904c8;
    public static final int iv_comment_praise2 = 0x7f0904c9;
    public static final int iv_comment_recommend_close = 0x7f0904ca;
    public static final int iv_comment_recommend_image = 0x7f0904cb;
    public static final int iv_comment_recommend_image_bg = 0x7f0904cc;
    public static final int iv_comment_sticky = 0x7f0904cd;
    public static final int iv_comments_num_arrow = 0x7f0904ce;
    public static final int iv_common_loadingfail = 0x7f0904cf;
    public static final int iv_condition = 0x7f0904d0;
    public static final int iv_consignment_skip = 0x7f0904d1;
    public static final int iv_content_vpp = 0x7f0904d2;
    public static final int iv_cover = 0x7f0904d3;
    public static final int iv_cover_bg = 0x7f0904d4;
    /**
     * The ordinal-named iv_cover_ constants are scattered by the sort: eighth 0x7f0904d5, fifth
     * 0x7f0904d6, first 0x7f0904d7, fourth 0x7f0904d8, then iv_cover_hand and iv_cover_placeholder
     * intervene before second 0x7f0904db, seventh, sixth and third 0x7f0904de. Walking from first
     * to eighth therefore needs each name listed individually, since the values are neither
     * contiguous nor in ordinal order.
     */
    public static final int iv_cover_eighth = 0x7f0904d5;
    public static final int iv_cover_fifth = 0x7f0904d6;
    public static final int iv_cover_first = 0x7f0904d7;
    public static final int iv_cover_fourth = 0x7f0904d8;
    public static final int iv_cover_hand = 0x7f0904d9;
    public static final int iv_cover_placeholder = 0x7f0904da;
    public static final int iv_cover_second = 0x7f0904db;
    public static final int iv_cover_seventh = 0x7f0904dc;
    public static final int iv_cover_sixth = 0x7f0904dd;
    public static final int iv_cover_third = 0x7f0904de;
    /**
     * iv_delete (0x7f0904df) and iv_delete1 (0x7f0904e0) are two distinct identifiers; the shorter
     * name sorts first because it is a prefix of the other.
     */
    public static final int iv_delete = 0x7f0904df;
    public static final int iv_delete1 = 0x7f0904e0;
    public static final int iv_detail_back = 0x7f0904e1;
    public static final int iv_digest_bottom_bg = 0x7f0904e2;
    public static final int iv_digest_top_bg = 0x7f0904e3;
    public static final int iv_donate = 0x7f0904e4;
    public static final int iv_donate_left_icon = 0x7f0904e5;
    public static final int iv_donate_middle_icon = 0x7f0904e6;
    public static final int iv_donate_right_icon = 0x7f0904e7;
    public static final int iv_dot_my_message = 0x7f0904e8;
    public static final int iv_dot_version_view = 0x7f0904e9;
    public static final int iv_drop_down = 0x7f0904ea;
    public static final int iv_emoji = 0x7f0904eb;
    public static final int iv_empty = 0x7f0904ec;
    public static final int iv_encyclopedias_item_label_1 = 0x7f0904ed;
    public static final int iv_encyclopedias_item_label_2 = 0x7f0904ee;
    public static final int iv_encyclopedias_item_label_3 = 0x7f0904ef;
    public static final int iv_encyclopedias_item_movies = 0x7f0904f0;
    public static final int iv_encyclopedias_item_paragraph_sign = 0x7f0904f1;
    public static final int iv_encyclopedias_one_horizontal_picture = 0x7f0904f2;
    public static final int iv_encyclopedias_role_head_sculpture = 0x7f0904f3;
    /**
     * The three_horizontal _1, _2 and _3 picture constants are consecutive, 0x7f0904f4 to
     * 0x7f0904f6, and iv_encyclopedias_three_horizontal_3_picture_smegma follows at 0x7f0904f7
     * because it extends the third name.
     */
    public static final int iv_encyclopedias_three_horizontal_1_picture = 0x7f0904f4;
    public static final int iv_encyclopedias_three_horizontal_2_picture = 0x7f0904f5;
    public static final int iv_encyclopedias_three_horizontal_3_picture = 0x7f0904f6;
    public static final int iv_encyclopedias_three_horizontal_3_picture_smegma = 0x7f0904f7;
    public static final int iv_exchange_icon = 0x7f0904f8;
    public static final int iv_expand_edit = 0x7f0904f9;
    public static final int iv_eye_protection_img = 0x7f0904fa;
    public static final int iv_fans_arrow = 0x7f0904fb;
    public static final int iv_fans_badge = 0x7f0904fc;
    public static final int iv_fans_icon = 0x7f0904fd;
    public static final int iv_female_show_select_bg = 0x7f0904fe;
    public static final int iv_filter_selected = 0x7f0904ff;
    public static final int iv_finish = 0x7f090500;
    public static final int iv_first_rank = 0x7f090501;
    public static final int iv_flag_change = 0x7f090502;
    public static final int iv_float_entrance = 0x7f090503;
    public static final int iv_float_settings_clear = 0x7f090504;
    public static final int iv_float_settings_enter = 0x7f090505;
    public static final int iv_float_settings_transparency = 0x7f090506;
    public static final int iv_float_zoom = 0x7f090507;
    public static final int iv_get = 0x7f090508;
    public static final int iv_gift = 0x7f090509;
    public static final int iv_gift_icon = 0x7f09050a;
    public static final int iv_gift_limit_free_icon = 0x7f09050b;
    public static final int iv_gift_type = 0x7f09050c;
    public static final int iv_give_up = 0x7f09050d;
    public static final int iv_guide_new = 0x7f09050e;
    public static final int iv_has_chapter_update = 0x7f09050f;
    public static final int iv_head_img = 0x7f090510;
    public static final int iv_header = 0x7f090511;
    public static final int iv_help_image = 0x7f090512;
    public static final int iv_hero = 0x7f090513;
    public static final int iv_hero_effect = 0x7f090514;
    public static final int iv_icon = 0x7f090515;
    public static final int iv_icon_bg = 0x7f090516;
    public static final int iv_icon_month_ticket = 0x7f090517;
    public static final int iv_icon_reward = 0x7f090518;
    public static final int iv_icon_title = 0x7f090519;
    public static final int iv_imageview = 0x7f09051a;
    /**
     * iv_img1 precedes iv_img_bg1 because the digit '1' (49) sorts below '_' (95), giving them
     * 0x7f09051b and 0x7f09051c.
     */
    public static final int iv_img1 = 0x7f09051b;
    public static final int iv_img_bg1 = 0x7f09051c;
    public static final int iv_img_horizontal_scroll = 0x7f09051d;
    public static final int iv_info_placeholder = 0x7f09051e;
    public static final int iv_introduce_arrow = 0x7f09051f;
    /**
     * iv_item_1 to iv_item_5 occupy 0x7f090520 to 0x7f090524, so for n from 1 to 5 the value
     * equals iv_item_1 + n - 1 in this table; iv_item_animate follows at 0x7f090525 because
     * letters sort above digits.
     */
    public static final int iv_item_1 = 0x7f090520;
    public static final int iv_item_2 = 0x7f090521;
    public static final int iv_item_3 = 0x7f090522;
    public static final int iv_item_4 = 0x7f090523;
    public static final int iv_item_5 = 0x7f090524;
    public static final int iv_item_animate = 0x7f090525;
    public static final int iv_item_avatar = 0x7f090526;
    /**
     * iv_item_comment_image, _type and _upvote (0x7f090527 to 0x7f090529) and iv_item_reply_image,
     * _type and _upvote (0x7f090533 to 0x7f090535) are exactly twelve apart pairwise, because
     * twelve names sort into the gap between the comment and reply groups.
     */
    public static final int iv_item_comment_image = 0x7f090527;
    public static final int iv_item_comment_type = 0x7f090528;
    public static final int iv_item_comment_upvote = 0x7f090529;
    public static final int iv_item_font_name = 0x7f09052a;
    public static final int iv_item_frame = 0x7f09052b;
    public static final int iv_item_icon = 0x7f09052c;
    public static final int iv_item_personal_sign_img = 0x7f09052d;
    public static final int iv_item_rank_title = 0x7f09052e;
    public static final int iv_item_recommend_book_book_cover = 0x7f09052f;
    public static final int iv_item_recommend_close = 0x7f090530;
    public static final int iv_item_recommend_image = 0x7f090531;
    public static final int iv_item_recommend_image_bg = 0x7f090532;
    public static final int iv_item_reply_image = 0x7f090533;
    public static final int iv_item_reply_type = 0x7f090534;
    public static final int iv_item_reply_upvote = 0x7f090535;
    public static final int iv_kingkong = 0x7f090536;
    public static final int iv_last_read_close = 0x7f090537;
    public static final int iv_last_read_cover = 0x7f090538;
    public static final int iv_left_btn = 0x7f090539;
    public static final int iv_left_icon = 0x7f09053a;
    public static final int iv_level_up_anim = 0x7f09053b;
    public static final int iv_like = 0x7f09053c;
    public static final int iv_like_head_sculpture = 0x7f09053d;
    public static final int iv_like_head_user_vip = 0x7f09053e;
    public static final int iv_load_more_end = 0x7f09053f;
    public static final int iv_loading = 0x7f090540;
    public static final int iv_loading_view = 0x7f090541;
    public static final int iv_login_baidu = 0x7f090542;
    public static final int iv_login_close = 0x7f090543;
    public static final int iv_login_password = 0x7f090544;
    public static final int iv_login_phone = 0x7f090545;
    public static final int iv_logo = 0x7f090546;
    public static final int iv_lucky_ticket = 0x7f090547;
    public static final int iv_main_title = 0x7f090548;
    public static final int iv_male_show_select_bg = 0x7f090549;
    public static final int iv_man_check = 0x7f09054a;
    /**
     * Last and highest value, 0x7f09054b, which is 0x7f09039c plus 431, giving 432 constants in
     * all. Testing whether an int belongs to this table by the inclusive range 0x7f09039c to
     * 0x7f09054b holds only while the run stays gapless and unchanged.
     */
    public static final int iv_mapping_statues = 0x7f09054b;
}
