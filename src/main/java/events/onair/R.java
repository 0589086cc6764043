package events.onair;

public final class R {
  public static final class color {
    public static int colorPrimary = 2131099748;
    public static int colorPrimaryDark = 2131099749;
    public static int ic_banner_background = 2131099857;
    public static int ic_launcher_background = 2131099858;
    public static int iconBackground = 2131099859;
    public static int navigationBarColor = 2131100577;
    public static int splash_screen = 2131100633;
    public static int splashscreen_background = 2131100634;

    private color() {}
  }

  public static final class drawable {
    public static int app_assets_img_appbackgroundimage = 2131230839;
    public static int app_assets_img_forgotpasswordsent = 2131230840;
    public static int app_assets_img_notfoundthumb = 2131230841;
    public static int app_assets_img_offair = 2131230842;
    public static int app_assets_img_tumbleweed = 2131230843;
    public static int app_src_mobile_img_off_air = 2131230844;
    public static int banner = 2131230849;
    public static int ic_banner_foreground = 2131231119;
    public static int ic_launcher_foreground = 2131231171;
    public static int ic_logo = 2131231174;
    public static int ic_small_icon = 2131231322;
    public static int node_modules_pnpm_reactnativetvos07650_babelcore7252_babelpresetenv7258_babelcore7252__r_p3itljkknjgohdupoukxpkrzoi_node_modules_reactnativetvos_libraries_logbox_ui_logboximages_alerttriangle = 2131231501;
    public static int node_modules_pnpm_reactnativetvos07650_babelcore7252_babelpresetenv7258_babelcore7252__r_p3itljkknjgohdupoukxpkrzoi_node_modules_reactnativetvos_libraries_logbox_ui_logboximages_chevronleft = 2131231502;
    public static int node_modules_pnpm_reactnativetvos07650_babelcore7252_babelpresetenv7258_babelcore7252__r_p3itljkknjgohdupoukxpkrzoi_node_modules_reactnativetvos_libraries_logbox_ui_logboximages_chevronright = 2131231503;
    public static int node_modules_pnpm_reactnativetvos07650_babelcore7252_babelpresetenv7258_babelcore7252__r_p3itljkknjgohdupoukxpkrzoi_node_modules_reactnativetvos_libraries_logbox_ui_logboximages_close = 2131231504;
    public static int node_modules_pnpm_reactnativetvos07650_babelcore7252_babelpresetenv7258_babelcore7252__r_p3itljkknjgohdupoukxpkrzoi_node_modules_reactnativetvos_libraries_logbox_ui_logboximages_loader = 2131231505;
    public static int node_modules_pnpm_reactnavigationelements1331_reactnavigationnative6118_reactnativetvos07650__s2hxudg56x7xrvkeyvmf2ifoaq_node_modules_reactnavigation_elements_src_assets_backicon = 2131231506;
    public static int node_modules_pnpm_reactnavigationelements1331_reactnavigationnative6118_reactnativetvos07650__s2hxudg56x7xrvkeyvmf2ifoaq_node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231507;
    public static int rn_edit_text_material = 2131231568;
    public static int splashscreen = 2131231571;
    public static int splashscreen_image = 2131231572;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427406;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_banner = 2131755008;
    public static int ic_launcher = 2131755009;
    public static int ic_launcher_dev = 2131755010;
    public static int ic_launcher_foreground = 2131755011;
    public static int ic_launcher_foreground_dev = 2131755012;
    public static int ic_launcher_foreground_staging = 2131755013;
    public static int ic_launcher_round = 2131755014;
    public static int ic_launcher_round_dev = 2131755015;
    public static int ic_launcher_round_staging = 2131755016;
    public static int ic_launcher_staging = 2131755017;

    private mipmap() {}
  }

  public static final class raw {
    public static int dir_dir_dir_dir__shared_assets_fonts_dmsansbold = 2131886082;
    public static int dir_dir_dir_dir__shared_assets_fonts_dmsansregular = 2131886083;
    public static int dir_dir_dir_dir__shared_assets_fonts_poppinsbold = 2131886084;
    public static int dir_dir_dir_dir__shared_assets_fonts_poppinslight = 2131886085;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131886087;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131886088;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131886089;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131886090;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131886091;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131886092;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131886093;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131886094;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131886095;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131886096;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131886097;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131886098;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131886099;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131886100;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131886101;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131886102;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131886103;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131886104;
    public static int node_modules_pnpm_expovectoricons1410_expofont1302_expo52023_babelcore7252_babelpresetenv_bwroshqae6hkl4irdvd4wqsoie_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131886105;

    private raw() {}
  }

  public static final class string {
    public static int ALGOLIA_API_KEY = 2131951616;
    public static int ALGOLIA_APPLICATION_ID = 2131951617;
    public static int ALGOLIA_INDEX_NAME = 2131951618;
    public static int AMAZON_APP_ASIN = 2131951619;
    public static int AMAZON_APP_ID = 2131951620;
    public static int AMAZON_CLIENT_ID = 2131951621;
    public static int AMAZON_IAP_KEY = 2131951622;
    public static int ANDROID_PACKAGE_NAME = 2131951623;
    public static int API_FIRST_PART = 2131951624;
    public static int API_SECOND_PART = 2131951625;
    public static int APPLE_REDIRECT_URI = 2131951626;
    public static int APPLE_SERVICE_ID = 2131951627;
    public static int APP_ENV = 2131951628;
    public static int BITMOVIN_ANALYTICS_KEY = 2131951629;
    public static int BITMOVIN_LICENSE = 2131951630;
    public static int CHROMECAST_RECEIVER_ID = 2131951631;
    public static int CONTENTFUL_ACCESS_TOKEN = 2131951632;
    public static int CONTENTFUL_DISCOVER_HERO_ID = 2131951633;
    public static int CONTENTFUL_ENVIRONMENT = 2131951634;
    public static int CONTENTFUL_SPACE_ID = 2131951635;
    public static int DISABLE_INBUILT_DEV_TOOLS = 2131951636;
    public static int DISABLE_YELLOW_BOX = 2131951637;
    public static int DISPLAY_NAME = 2131951638;
    public static int DRM_ENDPOINT = 2131951639;
    public static int FIREBASE_ANDROID_JSON_BASE64 = 2131951640;
    public static int FIREBASE_IOS_PLIST_BASE64 = 2131951641;
    public static int GOOGLE_IAP_KEY = 2131951642;
    public static int GOOGLE_IOS_CLIENT_ID = 2131951643;
    public static int GOOGLE_WEB_CLIENT_ID = 2131951644;
    public static int IAP_ENDPOINT = 2131951645;
    public static int IAP_PRODUCT_PREFIX = 2131951646;
    public static int IOS_APP_ID = 2131951647;
    public static int IOS_IAP_KEY = 2131951648;
    public static int KEYOS_FAIRPLAY_CERT_URL = 2131951649;
    public static int KEYOS_FAIRPLAY_LICENSE_URL = 2131951650;
    public static int LG_IAP_KEY = 2131951651;
    public static int LICENSE_ACQUISITION_URL = 2131951652;
    public static int ONAIR_ENDPOINT = 2131951653;
    public static int ONAIR_EXTERNAL_LINK_ACCOUNT = 2131951654;
    public static int ONAIR_URL = 2131951655;
    public static int PLAYREADY_LICENSE_ACQUISITION_URL = 2131951656;
    public static int PRODUCT_BUNDLE_IDENTIFIER = 2131951657;
    public static int SEGMENT_API_KEY = 2131951658;
    public static int SEGMENT_WEB_KEY = 2131951659;
    public static int SENTRY_DISABLE_AUTO_UPLOAD = 2131951660;
    public static int SENTRY_DSN = 2131951661;
    public static int SENTRY_ORG = 2131951662;
    public static int SENTRY_PROJECT = 2131951663;
    public static int SENTRY_URL = 2131951664;
    public static int STOREFRONT_ENDPOINT = 2131951665;
    public static int URL_SCHEME = 2131951666;
    public static int WEB_NEWRELIC_ACCOUNT_ID = 2131951667;
    public static int WEB_NEWRELIC_APP_ID = 2131951668;
    public static int WEB_NEWRELIC_LICENSE_KEY = 2131951669;
    public static int app_name = 2131951699;
    public static int build_config_package = 2131951763;
    public static int default_web_client_id = 2131951873;
    public static int expo_splash_screen_resize_mode = 2131951964;
    public static int expo_splash_screen_status_bar_translucent = 2131951965;
    public static int firebase_database_url = 2131951977;
    public static int gcm_defaultSenderId = 2131951979;
    public static int google_api_key = 2131951980;
    public static int google_app_id = 2131951981;
    public static int google_crash_reporting_api_key = 2131951982;
    public static int google_storage_bucket = 2131951983;
    public static int project_id = 2131952225;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132017165;
    public static int ResetEditText = 2132017571;
    public static int Theme_App_SplashScreen = 2132017794;

    private style() {}
  }

  private R() {}
}
