/*
 * Route names as string constants. When one is passed to BaseParser.makeUri, everything before its
 * first slash becomes the URI authority and any further parts become path segments, so most values
 * here map to a bare authority such as <scheme>://map. Values are copied without changing case,
 * and they mix lower case, upper case, snake case and camel case.
 */
package com.jalsaria.schema;

public class SchemaPathDef {
    public static final String TYPE_BAIDU_MAP = "map";
    public static final String TYPE_MAIN = "main";
    /**
     * Several names differ from their values, as with TYPE_JOB_HOME holding "gongzuo", so search
     * by value when tracing a URI back to its constant.
     */
    public static final String TYPE_JOB_HOME = "gongzuo";
    public static final String TYPE_SECOND_CATEGORY = "SUBCATE";

    /**
     * TYPE_SECONDHANDCAR_HOME holds "cheliang" and TYPE_SECONDHAND_HOME holds "ershou"; the
     * values, not the names, are what a URI carries.
     */
    public static final String TYPE_SECONDHANDCAR_HOME = "cheliang";
    public static final String TYPE_SECONDHAND_HOME = "ershou";
    public static final String TYPE_HOME = "home";
    public static final String TYPE_NEARBY = "nearby";
    /**
     * TYPE_PERSONAL holds the short value "my", which also begins several other values such as
     * "my_publish" and "my_favorite".
     */
    public static final String TYPE_PERSONAL = "my";
    public static final String TYPE_CHAT = "CHAT";
    public static final String TYPE_CHAT_LIST = "CHAT_LIST";
    public static final String TYPE_WEB_VIEW = "WEB_VIEW";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_BIND_MOBILE = "bind_mobile";
    public static final String TYPE_VERIFY_MOBILE_CODE = "verify_mobile_code";
    public static final String TYPE_GENERAL_LIST = "GENERAL_LIST";
    public static final String TYPE_GENERAL_LIST_MULTI_SELECT = "general_list_multi_select";
    public static final String TYPE_GENERAL_LIST_PUSH = "general_list_push";

    public static final String TYPE_PUSH_SETTING = "push_setting";
    public static final String TYPE_RESUME_DOWNLOAD = "resume_down";
    public static final String TYPE_RESUME_HISTORY = "resume_history";

    public static final String TYPE_JOB_AD = "jobVad";
    public static final String TYPE_AD = "Ad";
    public static final String TYPE_USER_AD_FRAGMENT = "other_user";
    /**
     * TYPE_PUBLISH holds "publish_update", while the bare "publish" belongs to TYPE_POST below, so
     * the two are distinct routes.
     */
    public static final String TYPE_PUBLISH = "publish_update";
    public static final String TYPE_PHOTO_CHOOSE = "image_picker";

    public static final String TYPE_BAIDU_WALL = "BAIDU_WALL";
    public static final String TYPE_BLACK_LIST = "blacklist";
    /**
     * TYPE_MESSAGE_LIST holds "notice" and TYPE_COLLECT holds "my_favorite", so neither value
     * repeats its constant's name.
     */
    public static final String TYPE_MESSAGE_LIST = "notice";
    public static final String TYPE_COLLECT = "my_favorite";
    public static final String TYPE_SETTING = "setting";
    public static final String TYPE_EDIT_PERSONAL_INFO = "me_edit";
    public static final String TYPE_ABOUT = "about_us";
    public static final String TYPE_MY_PUBLISH = "my_publish";
    public static final String TYPE_PHONE_HISTORY = "my_contact";
    public static final String TYPE_MY_SUBSCRIPTION = "my_subscriptions";
    public static final String TYPE_SUBSCRIPTION = "new_subscription";
    public static final String TYPE_SUBSCRIPTION_DETAIL = "new_subscription_detail";
    public static final String TYPE_COMPANY_INFO = "company_info";
    /**
     * TYPE_REPORT holds "commit", and TYPE_RESUME_LIST below holds "JIANLI" in upper case while
     * most neighbouring values are lower case.
     */
    public static final String TYPE_REPORT = "commit";
    public static final String TYPE_DEBUG = "debug";
    public static final String TYPE_RESUME = "resume";
    public static final String TYPE_RESUME_LIST = "JIANLI";
    public static final String TYPE_WATERFALL = "WATERFALL";
    public static final String TYPE_RESUME_CENTER = "resume_center";
    public static final String TYPE_SYSTEM_TEXTING = "texting";
    public static final String TYPE_RESUME_REPORT = "resume_report";
    public static final String TYPE_RESUME_RECEIVE_PERSON = "resume_interview";
    public static final String TYPE_RESUME_RECEIVE_JOB = "recruit";
    public static final String TYPE_RESUME_EDIT = "resume_edit";

    public static final String TYPE_KEYWORD_SELECT = "keyword_select";
    public static final String TYPE_GUIDE = "guide";
    public static final String TYPE_BIG_GALLERY = "BIG_GALLERY";

    public static final String TYPE_SYSTEM_CALL = "call";

    public static final String TYPE_FORGET_PASSWORD = "forget_password";

    public static final String TYPE_RECRUIT_TYPE_CHOOSE = "recruit_type_choose";

    /**
     * These two and TYPE_SEARCH_RESULT_LIST are upper case with underscores, unlike the lower-case
     * snake values around them.
     */
    public static final String TYPE_DELETED_AD_LIST = "DELETED_AD_LIST";
    public static final String TYPE_DAIFABU_AD_LIST = "DAIFABU_AD_LIST";

    public static final String TYPE_DAIZHAO_REFRESH = "daizhao_refresh";

    public static final String TYPE_EDIT_QUICK_RESPONSE = "edit_quick_response";

    public static final String TYPE_JOB_CERTIFICATION_CHOOSE = "job_certification_choose";
    public static final String TYPE_JOB_CERTIFICATION_POST = "job_certification_post";

    public static final String TYPE_SECURITY_CENTER = "security_center";

    public static final String TYPE_CITY_CHANGE = "CITY_CHANGE";

    public static final String TYPE_SEARCH = "search_table";
    public static final String TYPE_SEARCH_RESULT_LIST = "SEARCH_RESULT_LIST";
    public static final String TYPE_EXPRESS_COMPANY = "ExpressCompany";

    public static final String TYPE_NOTIFICATION_TUTORIAL = "notification_tutorial";

    /**
     * These five share the "home_page_" prefix followed by one more word; TYPE_HOME above is the
     * bare "home".
     */
    public static final String TYPE_HOME_PAGE_GONGZUO = "home_page_gongzuo";
    public static final String TYPE_HOME_PAGE_JIANZHI = "home_page_jianzhi";
    public static final String TYPE_HOME_PAGE_FUWU = "home_page_fuwu";
    public static final String TYPE_HOME_PAGE_CHONGWU = "home_page_chongwuleimu";
    public static final String TYPE_HOME_PAGE_HUODONG = "home_page_huodong";

    public static final String TYPE_POSTED_POSITION = "posted_position";

    public static final String TYPE_POST = "publish";

    public static final String TYPE_SEND_INTERVIEW_INVITATION = "send_interveiew_invitation";

    /**
     * TYPE_MY_LOCATION holds "pick_location" and TYPE_COUPON_LIST below holds "my_coupons", more
     * cases where name and value differ.
     */
    public static final String TYPE_MY_LOCATION = "pick_location";

    public static final String TYPE_MY_AD = "my_ad";
    public static final String TYPE_COUPON_LIST = "my_coupons";

    /**
     * From here on most values use camel or Pascal case, such as "PurchaseOrders" and
     * "createOrder", and makeUri keeps that case in the authority.
     */
    public static final String TYPE_MY_PURCHASE_ADS = "PurchaseOrders";
    public static final String TYPE_MY_SOLD_ADS = "SalesOrders";
    public static final String TYPE_IMAGE_PROCESSING = "ImageProcessing";
    public static final String TYPE_DIALOG_CONFIRM_RECEIVE = "confirmReceive";
    public static final String TYPE_CREATE_ORDER = "createOrder";
    public static final String TYPE_TRADE_ORDER_DETAIL = "OrderDetail";
    public static final String TYPE_ORDER_SHIP = "orderShip";
    /**
     * These two contain a slash, so makeUri gives both the authority "action" and a single path
     * segment, "goto_paipaidai" or "goto_exchangeStore"; they differ only in the path.
     */
    public final static String ACTION_TYPE_PAIPAIDAI = "action/goto_paipaidai";
    public final static String ACTION_TYPE_POINT_POPUP_WINDOW = "action/goto_exchangeStore";


    /**
     * Donation values are Pascal case, and TYPE_DONATE_APPLICANTS holds the singular
     * "DonateApplicant".
     */
    public static final String TYPE_DONATE_READ_THANKS = "ReadThanks";
    public static final String TYPE_DONATE_WRITE_THANKS = "WriteThanks";
    public static final String TYPE_DONATE_EXPRESS_INFO = "ExpressInfo";
    public static final String TYPE_DONATE_MY_APPLY = "MyApplyDonate";
    public static final String TYPE_DONATE_APPLICANTS = "DonateApplicant";
    public static final String TYPE_DONATE_APPLICANTS_REASON = "ApplicantsReason";
}
