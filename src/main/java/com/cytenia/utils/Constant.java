/*
 * Holds the preference keys, endpoint addresses and a few counters that the app's classes share as
 * static members of one class. Several final strings serve as keys for the Utils user-default
 * helpers. For example, RATE_TIME holds a millisecond timestamp and LOGIN_TYPE holds an integer.
 * Changing a key's text means values saved under the old text are no longer found. Non-final
 * fields are process-wide state that any class may change, and they return to their initial values
 * when the process restarts.
 */
package com.cytenia.utils;

public class Constant {
	
	/**
	 * Mutable shared flag starting at 0; any class can change it, so readers see the latest write
	 * in this process.
	 */
	public static int LIST_HEADER_ADDED=0;
	
	/**
	 * Not final, so it can be changed at run time; LIST_THEME below is computed from it only once,
	 * when the class initializes.
	 */
	public static String BASE_URL="http://themes.example/applock_themes/index.php/api_theme/";
	/**
	 * Concatenated at class initialization, so a later change to BASE_URL does not alter this
	 * value.
	 */
	public static String LIST_THEME=BASE_URL+"list_themes3";
	
	public static final String APP_NAME="app_name";
	
	public static final String IS_FIRST="is_first";
	
	public static final String CLEANUP_REMINDER="cleanup_reminder";
	
	/**
	 * Mutable shared counter that starts at 0 each time the process starts.
	 */
	public static int ADDLOADEDCOUNTER=0;
	
		public static final String GALLERY_IMAGE="gallary_image";
		
		/**
		 * Keys for the pattern and PIN lock screen images; the key text, not the field name, is
		 * what is stored.
		 */
		public static final String PATTERN_NORMAL="pattern_normal";
		public static final String PATTERN_ACTIVE="pattern_active";
		public static final String PATTERN_BG="pattern_bg";
		public static final String PIN="pin";
		public static final String CLEAR="clear";
		public static final String CLEAR_SELECTED="clear_selected";
		
		/**
		 * Numbered keys from 0 to 5 are addressed individually, so a new slot needs both a new
		 * field and a new key text.
		 */
		public static final String DIGIT_BG="digit_bg";
		public static final String DIGIT_BG_0="digit_bg_0";
		public static final String DIGIT_BG_1="digit_bg_1";
		public static final String DIGIT_BG_2="digit_bg_2";
		public static final String DIGIT_BG_3="digit_bg_3";
		public static final String DIGIT_BG_4="digit_bg_4";
		public static final String DIGIT_BG_5="digit_bg_5";
		
		/**
		 * Name of the preferences store, kept apart from the keys saved inside it.
		 */
		public static final String SHARED_PREFS = "ApplockPreferences";
		
		/**
		 * One key per keypad digit from 0 to 9, paired with the pressed-state keys below.
		 */
		public static final String IMG_0="image_0";
		public static final String IMG_1="image_1";
		public static final String IMG_2="image_2";
		public static final String IMG_3="image_3";
		public static final String IMG_4="image_4";
		public static final String IMG_5="image_5";
		public static final String IMG_6="image_6";
		public static final String IMG_7="image_7";
		public static final String IMG_8="image_8";
		public static final String IMG_9="image_9";
		
		public static final String IMG_0_PRESS="image_0_press";
		public static final String IMG_1_PRESS="image_1_press";
		public static final String IMG_2_PRESS="image_2_press";
		public static final String IMG_3_PRESS="image_3_press";
		public static final String IMG_4_PRESS="image_4_press";
		public static final String IMG_5_PRESS="image_5_press";
		public static final String IMG_6_PRESS="image_6_press";
		public static final String IMG_7_PRESS="image_7_press";
		public static final String IMG_8_PRESS="image_8_press";
		public static final String IMG_9_PRESS="image_9_press";
		
		/**
		 * PARAM_VALID_BACKGROUND holds a Base64 image; the confirm-pattern screen treats an empty
		 * value as no custom background.
		 */
		public static final String PARAM_VALID_BACKGROUND="valid_background";
		public static final String PARAM_VALID_THEME="valid_teme";
		public static final String PARAM_VALID_EMAIL="valid_email";
		public static final String PARAM_VALID_PASSWORD="valid_password";
		public static final String PARAM_VALID_EDAPPLOCK="valid_edapplock";
		public static final String PARAM_VALID_IVDONE="param_valid_doneimage";
		public static final String PARAM_VALID_IVDONETHEME="param_valid_doneimagetheme";
		public static final String PARAM_VALID_SOUND="param_valid_sound";
		public static final String FEEL_DOT="feel_dot";
		public static final String OPEN_DOT="open_dot";
		
		public static final String FILE_NAME="file_name";
		public static final String SEND_EMAIL="send_email";
		public static final String SECURITY_QUESTION="security_question";
		public static final String SECURITY_ANSWER="security_answer";
		/**
		 * Holds an integer lock type; the confirm-pattern screen writes 0 on cancel, and 1 then 3
		 * on a successful match.
		 */
		public static final String LOGIN_TYPE="login_type";
		public static final String PHOTO_HIDE="photo_hide";
		public static final String PHOTO_COUNT="photo_count";
		public static final String VIDEOS_COUNT="videos_count";
		public static final String VIDEOS_HIDE="videos_hide";
		public static final String NOT_NOW="is_not_now";
		public static final String APP_INSTALL_ALERT="app_install_alert";
		public static final String THEME_TYPE="theme_type";
		public static final String WALLPAPER_NAME="wallpapaer_name";
		
		
		public static final String COMPARE_DATE="compare_date";
		/**
		 * Millisecond timestamp of the last rate press; RatingDialogue treats 0 as never rated.
		 */
		public static final String RATE_TIME="rate_time";
		public static final String NEW_APP_REMINDER="new_app_reminder";

		public static final String App_Open_FirstTime="app_open_firsttime";
		public static final String IS_SERVICE_FIRSTTIME="is_service_firsttime";
		/**
		 * Not final, unlike most keys here, so its text can be replaced at run time.
		 */
		public static String APP_ID="app_id";
		public static final String FILE_NAME_TEMP="file_name_temp";
		
		/**
		 * Mutable endpoint address, read wherever wallpapers are listed.
		 */
		public static String ONLINE_WALLPAPER="http://wallpapers.example/Applocker/index.php/api_applocker/list_bg_img";
		
		public static final String DIGIT_NAME_0="digit_name_0";
		public static final String DIGIT_NAME_1="digit_name_1";
		public static final String DIGIT_NAME_2="digit_name_2";
		public static final String DIGIT_NAME_3="digit_name_3";
		public static final String DIGIT_NAME_4="digit_name_4";
		public static final String DIGIT_NAME_5="digit_name_5";
		
		/**
		 * Mutable key text, so every reader must see the same value when it is used.
		 */
		public static String CLEAN_SIZE="CLEAN_SIZE";
		
		/**
		 * Mutable shared integer that starts at 1.
		 */
		public static int app_permission=1;
		
}
