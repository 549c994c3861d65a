/*
 * Holds process-wide constants and mutable static state: language and theme names, chart
 * identifiers, File handles for paths under data/data/com.fenvaro.pclbiz, preference-type tags,
 * tutorial keys and current selections such as branch, rank and printer messages. Nothing is
 * computed here; every value is set when the class is initialised. The non-final fields are read
 * and overwritten directly by other code, so whatever one caller assigns is what every later
 * reader in the same process sees.
 */
package com.fenvaro.common;

import java.io.File;

public class CommonEnviornment {

	public static final String LANG_ENGLISH = "English";
	public static final String LANG_HINDI = "Hindi";
	public static final String LANG_MARATHI = "Marathi";

	public static final String THEME_RED = "Red";
	public static final String THEME_BLUE = "Blue";
	public static final String THEME_GREEN = "Green";
	public static final String THEME_YELLOW = "Yellow";
	public static final String THEME_PURPLE = "Purple";
	public static final String THEME_ORANGE = "Orange";
	public static final String THEME_PINK = "Pink";
	public static final String THEME_BROWN = "Brown";
	public static final String THEME_GRAY = "Gray";
	public static final String THEME_SKY_BLUE = "Sky Blue";

	public static final String BUSINESS_DETAILS_CHART = "BusinessDetailsChart";
	public static final String TOP_FIVE_CHART = "TopFiveChart";
	public static final String BUSINESS_TREND_CHART = "BusinessTrendChart";
	/**
	 * Java keeps the characters &apos; exactly as written, so this value contains no apostrophe
	 * unless something later decodes the entity.
	 */
	public static final String BUSINESS_Today_Business = "Today&apos;s Business";
	public static final String SR_FOLIO_SUMMERY = "Direct Folio Summery";

	public static final String MONTHLY_BUSINESS_CHART = "MonthlyBusinessChart";
	public static final String BONUS_TARGET_CHART = "BonusTargetChart";
	public static final String COMMISION_FIGURE_CHART = "CommisionFigureChart";
	public static final String COMMISION_PER_CHART = "CommisionPerChart";

	/*
	 * Files path decleartion 
	 */
	public static final File SIGNOUT_FILE = new File("data/data/com.fenvaro.pclbiz/signoutsuccess");
	/**
	 * Constructing these File objects only records a path; nothing is created, read or checked on
	 * disk until code opens one of them.
	 */
	public static final File TO_SELECTED_RANK_FILE = new File("data/data/com.fenvaro.pclbiz/toselectedrank");
	public static final File FROM_SELECTED_RANK_FILE = new File("data/data/com.fenvaro.pclbiz/fromselectedrank");
	public static final File TO_FILE = new File("data/data/com.fenvaro.pclbiz/tosuccess");
	public static final File FROM_FILE = new File("data/data/com.fenvaro.pclbiz/fromsuccess");
	public static final File FROM_RANK_ID_FILE = new File("data/data/com.fenvaro.pclbiz/fromrank");
	public static final File REGTXNID_FILE = new File("data/data/com.fenvaro.pclbiz/regtxnid");
	public static final File REGMPCODE_FILE = new File("data/data/com.fenvaro.pclbiz/regmpcode");
	/**
	 * SELECT_LANG_FILE and selectlangFile, declared further down, name the same path, so a write
	 * through either constant is visible through the other.
	 */
	public static final File SELECT_LANG_FILE = new File("data/data/com.fenvaro.pclbiz/selectedlanguage");

	public static final File LOGIN_RESPONSE_FILE = new File("data/data/com.fenvaro.pclbiz/fileloginresponse");
	public static final File availablebalanceFile = new File("data/data/com.fenvaro.pclbiz/avbalance");
	public static final File foliodetailsFile = new File("data/data/com.fenvaro.pclbiz/fileDetails");
	public static final File validamountsFile = new File("data/data/com.fenvaro.pclbiz/validamountDetails");
	public static final File foliodailyhistoryResponseFile = new File("data/data/com.fenvaro.pclbiz/foliodailyHistory");
	public static final File transactionidserverresponseFile = new File("data/data/com.fenvaro.pclbiz/transactionidresponse");
	public static final File applicantenteramountFile = new File("data/data/com.fenvaro.pclbiz/applicantenteramountfile");	
	public static final File printerconnectedFile = new File("data/data/com.fenvaro.pclbiz/printerconnectsuccess");
	public static final File selectThemeFile = new File("data/data/com.fenvaro.pclbiz/selectedtheme");
	
	public static final File NetworkStatus = new File("data/data/com.fenvaro.pclbiz/status");
	public static final File selectlangFile = new File("data/data/com.fenvaro.pclbiz/selectedlanguage");
	public static final File reciptdataserverresponseFile = new File("data/data/com.fenvaro.pclbiz/reciptresponse");
	public static final File folionoFile = new File("data/data/com.fenvaro.pclbiz/foliono");
	public static final File profilePicFile = new File("data/data/com.fenvaro.pclbiz/profilePicFile");
	public static final File mpLoginInfoFile = new File("data/data/com.fenvaro.pclbiz/mpLoginInfo");
	public static final File mpCurrency = new File("data/data/com.fenvaro.pclbiz/mpmpCurrency");

	/*
	 * Branch selection
	 */
	public static String SELECTED_BRANCH_ID = "";
	/**
	 * Until something assigns them, the selection fields hold empty strings rather than null, so
	 * string methods can be called on them before any selection is made.
	 */
	public static String SELECTED_BRANCH_NAME = "";

	public static String SELECTED_RANK = "";
	public static String SELECTED_RANK_ID = "";

	public static String SELECTED_CHEQUE_CITY_ID = "";
	public static String SELECTED_CHEQUE_CITY_NAME = "";
	
	public static String REF_MPCODE = "";

	/*
	 * Tutorials Variable decelaration 
	 */
	public static String KEY_IS_FIRST_TIME_INBOX_ENTRY = "isFirstTimeInboxEntry";
	/**
	 * Unlike the chart names above, these key fields are not final, so any code can reassign their
	 * text at runtime.
	 */
	public static String KEY_IS_FIRST_TIME_SENTBOX_ENTRY = "isFirstTimeSentboxEntry";

	/*
	 * Preference value types
	 */
	public static int PREFTYPE_BOOLEAN = 1;
	/**
	 * The three tags 1, 2 and 3 are distinct, so a stored type can be told apart by plain int
	 * comparison; because they are not final, they cannot be used as switch case labels.
	 */
	public static int PREFTYPE_INT = 2;
	public static int PREFTYPE_STRING = 3;

	/*
	 * Printer variables decelaration
	 */
	public static String PRINT_MESSAGE1 = "",PRINT_MESSAGE2 = "",PRINT_MESSAGE3 = "",PRINT_MESSAGE4 = "",PRINT_MESSAGE5 = "",PRINT_MESSAGE6 = "",PRINT_MESSAGE7 = "";
	/**
	 * The connection flag is a string starting as "no", not a boolean, so any check against it
	 * must compare the exact same text.
	 */
	public static String EVOLUTE_CONNECTED="no";

	/*
	 * ticker variables decleration
	 */
	public static String TICKER_MESSAGE="";
	/**
	 * The animation time starts at 100 and, like the message above it, is a mutable static that
	 * any caller can change.
	 */
	public static int TICKER_ANIMATION_TIME=100;
	
	/*
	 * Tutorial for slider
	 */
	public static String MPCODE="";
	public static String KEY_IS_FIRST_TIME_ENTRY_INTO_MPDETAILS = "IsFirstTimeEntryIntoMPdetails";
	public static String KEY_IS_FIRST_TIME_ENTRY_INTO_HOME = "IsFirstTimeEntryIntoHome";
	public static String KEY_IS_FIRST_TIME_ENTRY_INTO_REPORTS = "IsFirstTimeEntryIntoReports";
	public static String KEY_IS_FIRST_TIME_ENTRY_INTO_BUSINESS_ENTRY = "IsFirstTimeEntryIntoBusEntry";
	
	/**
	 * Starts false and keeps the last assigned value until something assigns it again or the
	 * process ends.
	 */
	public static boolean FROM_MPNAME_LIST_ACTIVITY = false;
	public static String SELECTD_MP_CODE_FOR_TEAM_PERFORMANCE="";

}
