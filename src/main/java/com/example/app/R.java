package com.example.app;

/**
 * Wrapper class for static fields that provide programmatic access to resources.
 * For accessing resources from other classes:
 * <pre>
 * // Access a resource from any class that can access the {@code context}.
 * String appName = context.getString(R.string.app_name);
 * </pre>
 */
public final class R {
    private R() {}

    /** Resource type definition for color */
    public static final class color {
        private color() {}

        public static final int black = 2131034145;
        public static final int colorAccent = 2131034158;
        public static final int colorOrange = 2131034159;
        public static final int colorPaleYellow = 2131034160;
        public static final int colorPrimary = 2131034161;
        public static final int colorPrimaryDark = 2131034162;
        public static final int colorRed = 2131034163;
        public static final int grey = 2131034210;
        public static final int loginBkColor = 2131034213;
        public static final int milky_white = 2131034810;
        public static final int primaryTextColor = 2131034868;
        public static final int purple_200 = 2131034877;
        public static final int purple_500 = 2131034878;
        public static final int purple_700 = 2131034879;
        public static final int teal_200 = 2131034892;
        public static final int teal_700 = 2131034893;
        public static final int white = 2131034896;
        public static final int whiteCardColor = 2131034897;
        public static final int whiteTextColor = 2131034898;
    }

    /** Resource type definition for dimen */
    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int fab_margin = 2131099794;
        public static final int headerTextSize = 2131099798;
        public static final int loginCardRadius = 2131099809;
        public static final int loginViewsMargin = 2131099810;
        public static final int nav_header_height = 2131100427;
        public static final int nav_header_vertical_spacing = 2131100428;
        public static final int newsMoreTextSize = 2131100429;
        public static final int signup_text_margin_top = 2131100445;
    }

    /** Resource type definition for drawable */
    public static final class drawable {
        private drawable() {}

        public static final int background = 2131165305;
        public static final int border_background = 2131165306;
        public static final int day_closing = 2131165315;
        public static final int edit_text_background = 2131165321;
        public static final int ic_bp_only = 2131165323;
        public static final int ic_launcher_background = 2131165327;
        public static final int ic_launcher_foreground = 2131165328;
        public static final int ic_login_bk = 2131165329;
        public static final int ic_menu_camera = 2131165333;
        public static final int ic_menu_gallery = 2131165334;
        public static final int ic_menu_slideshow = 2131165335;
        public static final int login_button_bk = 2131165341;
        public static final int login_shape_bk = 2131165342;
        public static final int ret_rep = 2131165414;
        public static final int sale_rep = 2131165415;
        public static final int side_nav_bar = 2131165416;
        public static final int table_row_background = 2131165417;
    }

    /** Resource type definition for id */
    public static final class id {
        private id() {}

        public static final int FirstFragment = 2131230725;
        public static final int RoomsRecyclerView = 2131230728;
        public static final int SecondFragment = 2131230734;
        public static final int action_FirstFragment_to_SecondFragment = 2131230774;
        public static final int action_SecondFragment_to_FirstFragment = 2131230775;
        public static final int action_settings = 2131230792;
        public static final int actualRestRoomName = 2131230796;
        public static final int adrs_ent = 2131230798;
        public static final int adrs_layout = 2131230799;
        public static final int adrs_txt = 2131230800;
        public static final int advance_ent = 2131230801;
        public static final int advance_layout = 2131230802;
        public static final int advance_txt = 2131230803;
        public static final int app_bar_main = 2131230813;
        public static final int autoCompleteProductName = 2131230819;
        public static final int bookingsButton = 2131231337;
        public static final int btnDND = 2131230833;
        public static final int btnNo = 2131230834;
        public static final int btnYes = 2131230835;
        public static final int buttonAdd = 2131230836;
        public static final int buttonSave = 2131230838;
        public static final int button_first = 2131230839;
        public static final int button_second = 2131230840;
        public static final int cardView = 2131230844;
        public static final int cash_date_ent = 2131230846;
        public static final int cash_date_layout = 2131230847;
        public static final int cash_ent = 2131230848;
        public static final int cash_type_layout = 2131230849;
        public static final int categoryListView = 2131230850;
        public static final int categoryName = 2131230851;
        public static final int category_header = 2131230852;
        public static final int checkRoom = 2131230861;
        public static final int checkbox1 = 2131230863;
        public static final int checkbox2 = 2131230864;
        public static final int checkboxLayout = 2131230865;
        public static final int cirLoginButton = 2131230868;
        public static final int cnic_ent = 2131230875;
        public static final int cnic_layout = 2131230876;
        public static final int cnic_txt = 2131230877;
        public static final int completeButton = 2131230879;
        public static final int cust_info = 2131230893;
        public static final int drawer_layout = 2131230925;
        public static final int editText = 2131230932;
        public static final int editTextEmail = 2131230933;
        public static final int editTextPassword = 2131230934;
        public static final int editTextQuantity = 2131230935;
        public static final int editTextTableName = 2131230936;
        public static final int end_date = 2131230942;
        public static final int end_date_button = 2131230943;
        public static final int end_date_edit_text = 2131230944;
        public static final int end_date_label = 2131230945;
        public static final int end_date_layout = 2131230946;
        public static final int enter_room_label = 2131230949;
        public static final int estimate_button = 2131230950;
        public static final int fab = 2131230954;
        public static final int grand_total_amt = 2131230975;
        public static final int grand_total_amt_ent = 2131230976;
        public static final int headerTextView = 2131230982;
        public static final int heading_text = 2131230984;
        public static final int houseKeepingButton = 2131231338;
        public static final int imageView = 2131230996;
        public static final int inv_type_layout = 2131231001;
        public static final int inv_type_spinner = 2131231002;
        public static final int inv_type_txt = 2131231003;
        public static final int invoice_no_txt = 2131231005;
        public static final int lay_out_top = 2131231012;
        public static final int messageTextView = 2131231049;
        public static final int mobile_navigation = 2131231052;
        public static final int name_ent = 2131231084;
        public static final int name_layout = 2131231085;
        public static final int name_txt = 2131231086;
        public static final int nav_gallery = 2131231088;
        public static final int nav_graph = 2131231089;
        public static final int nav_home = 2131231090;
        public static final int nav_host_fragment_content_main = 2131231092;
        public static final int nav_logout = 2131231093;
        public static final int nav_slideshow = 2131231094;
        public static final int nav_view = 2131231095;
        public static final int no_of_kids_ent = 2131231108;
        public static final int no_of_kids_layout = 2131231109;
        public static final int no_of_kids_txt = 2131231110;
        public static final int no_of_persons_ent = 2131231111;
        public static final int no_of_persons_layout = 2131231112;
        public static final int no_of_persons_txt = 2131231113;
        public static final int online_date_ent = 2131231123;
        public static final int online_ent = 2131231124;
        public static final int person_name_txt = 2131231153;
        public static final int phone_ent = 2131231154;
        public static final int phone_layout = 2131231155;
        public static final int phone_txt = 2131231156;
        public static final int post_button = 2131231160;
        public static final int pre_bookings_label = 2131231161;
        public static final int printVouchaer = 2131231163;
        public static final int recyclerView = 2131231169;
        public static final int recyclerViewR = 2131231170;
        public static final int refreshButton = 2131231171;
        public static final int report1 = 2131231172;
        public static final int report2 = 2131231173;
        public static final int report3 = 2131231174;
        public static final int restaurantButton = 2131231339;
        public static final int roomNameTextView = 2131231181;
        public static final int roomServiceButton = 2131231340;
        public static final int room_name_ent = 2131231182;
        public static final int rooms_header = 2131231183;
        public static final int searchBtn = 2131231196;
        public static final int search_button = 2131231199;
        public static final int search_voucher_btn = 2131231207;
        public static final int selectedItemTableLayout = 2131231210;
        public static final int start_date = 2131231243;
        public static final int start_date_button = 2131231244;
        public static final int start_date_edit_text = 2131231245;
        public static final int start_date_label = 2131231246;
        public static final int start_date_layout = 2131231247;
        public static final int swipe_date_ent = 2131231255;
        public static final int swipe_ent = 2131231256;
        public static final int tableItems = 2131231258;
        public static final int tablesRecyclerView = 2131231259;
        public static final int textBoxName = 2131231275;
        public static final int textInputEmail = 2131231277;
        public static final int textInputPassword = 2131231278;
        public static final int textView = 2131231283;
        public static final int textView1 = 2131231284;
        public static final int textView2 = 2131231285;
        public static final int text_gallery = 2131231286;
        public static final int text_slideshow = 2131231290;
        public static final int textview_first = 2131231297;
        public static final int textview_second = 2131231298;
        public static final int toolbar = 2131231304;
        public static final int topTableLayout = 2131231307;
        public static final int total_amt = 2131231308;
        public static final int toyoutxyz = 2131231310;
        public static final int voucherEditText = 2131231333;
        public static final int voucherLay = 2131231334;
        public static final int voucher_lb = 2131231335;
        public static final int welcomeTextView = 2131231336;
    }

    /** Resource type definition for layout */
    public static final class layout {
        private layout() {}

        public static final int activity_bookings = 2131427356;
        public static final int activity_check_rooms = 2131427357;
        public static final int activity_house_keeping = 2131427358;
        public static final int activity_login = 2131427359;
        public static final int activity_main = 2131427360;
        public static final int activity_reports = 2131427361;
        public static final int activity_rest_room_cleaning = 2131427362;
        public static final int activity_restaurant = 2131427363;
        public static final int activity_room_service = 2131427364;
        public static final int app_bar_main = 2131427365;
        public static final int content_main = 2131427366;
        public static final int custom_action_logout = 2131427367;
        public static final int custom_action_settings = 2131427368;
        public static final int date_picker_dialog = 2131427370;
        public static final int fragment_first = 2131427386;
        public static final int fragment_gallery = 2131427387;
        public static final int fragment_home = 2131427388;
        public static final int fragment_second = 2131427389;
        public static final int fragment_slideshow = 2131427390;
        public static final int house_keeping_popup = 2131427391;
        public static final int item_box = 2131427392;
        public static final int item_category = 2131427393;
        public static final int item_recycler_view = 2131427394;
        public static final int item_room_name = 2131427395;
        public static final int layout_login = 2131427396;
        public static final int list_header = 2131427397;
        public static final int list_item = 2131427398;
        public static final int nav_header_main = 2131427450;
        public static final int popup_confirmation = 2131427457;
        public static final int popup_window_layout = 2131427458;
        public static final int spinner_layout = 2131427462;
    }

    /** Resource type definition for menu */
    public static final class menu {
        private menu() {}

        public static final int activity_main_drawer = 2131558400;
        public static final int main = 2131558401;
    }

    /** Resource type definition for mipmap */
    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;
    }

    /** Resource type definition for navigation */
    public static final class navigation {
        private navigation() {}

        public static final int mobile_navigation = 2131689472;
        public static final int nav_graph = 2131689473;
    }

    /** Resource type definition for string */
    public static final class string {
        private string() {}

        public static final int action_settings = 2131820571;
        public static final int app_name = 2131820573;
        public static final int app_url = 2131820574;
        public static final int first_fragment_label = 2131820591;
        public static final int hello_first_fragment = 2131820592;
        public static final int hello_second_fragment = 2131820593;
        public static final int login_email_hint = 2131820597;
        public static final int login_password_hint = 2131820598;
        public static final int login_signup_hint = 2131820599;
        public static final int menu_gallery = 2131820638;
        public static final int menu_home = 2131820639;
        public static final int menu_slideshow = 2131820640;
        public static final int nav_header_desc = 2131820705;
        public static final int nav_header_subtitle = 2131820706;
        public static final int nav_header_title = 2131820707;
        public static final int navigation_drawer_close = 2131820708;
        public static final int navigation_drawer_open = 2131820709;
        public static final int next = 2131820710;
        public static final int pos_name = 2131820716;
        public static final int previous = 2131820717;
        public static final int register = 2131820718;
        public static final int second_fragment_label = 2131820723;
        public static final int signup_login_hint = 2131820726;
        public static final int title_activity_reports = 2131820728;
    }

    /** Resource type definition for style */
    public static final class style {
        private style() {}

        public static final int Theme_APP = 2131886603;
        public static final int Theme_APP_AppBarOverlay = 2131886604;
        public static final int Theme_APP_NoActionBar = 2131886605;
        public static final int Theme_APP_PopupOverlay = 2131886606;
        public static final int headerText = 2131887200;
        public static final int headerTextPrimary = 2131887201;
        public static final int linearParent = 2131887202;
        public static final int loginButton = 2131887203;
        public static final int loginCard = 2131887204;
        public static final int loginParent = 2131887205;
        public static final int modifiedEditText = 2131887206;
        public static final int parent = 2131887207;
        public static final int viewParent = 2131887208;
    }

    /** Resource type definition for xml */
    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;
    }
}
