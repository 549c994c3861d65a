/*
 * Holds the server endpoint names that callers append to a base web-service URL, as the error
 * logger does with erroLogInSQLTable followed by a query string. The fields are public, static and
 * not final, so any code can reassign one, and every URL built afterwards uses the new value.
 */
package com.fenvaro.utils;

public class WebAPIMethodNames {
	/**
	 * Each value is appended to the URL unchanged, so it must match the server's endpoint name
	 * exactly, including case; the names here start with capitals, while later ones such as
	 * getLocationList start in lower case.
	 */
	public static String ValidateDevice_MethodName = "ValidateDeviceRegister";
	public static String ValidateSecurityCode_MethodName = "ValidateSecurityCode";
	public static String RegistrationDevice_MethodName = "InsertRegisteredMPDetail";
	/**
	 * Same value as ValidateSecurityCode_MethodName, so both constants reach one endpoint;
	 * reassigning one of them leaves the other unchanged.
	 */
	public static String Authenticate_MethodName = "ValidateSecurityCode";
	public static String UpdateLang_MethodName = "UpdateMPLoginLanguageStatus";
	public static String ChangePin_MethodName = "ChangePIN";
	public static String AvailableBalance_MethodName = "CheckAvailableBalance";
	public static String BussinessDetails_MethodName = "BussinessDetails";
	public static String GetFolioDetails_MethodName = "GetFolioDetails";
	public static String GetTodayMPCODEFolioDetails_MethodName = "GetTodayMPCODEFolioDetails";
	/**
	 * The value ends in "1" while the field name does not, so a search for the field name will not
	 * match the endpoint string.
	 */
	public static String UpdateFolioAmount_OnServer_MethodName = "UpdateFolioAmount_OnServer1";
	public static String ValidateAmount_MethodName = "ValidateAmount";
	public static String BussinessSummary_MethodName = "BussinessSummary";
	public static String GetReceipt_MethodName = "GetReceipt";
	public static String UpdateReceipt_MethodName="UpdateReceipt";
	
	public static String GetSetMessage_MethodName = "GetSetMessage";	
    public static String SendMessageIndividual_MethodName = "SendMessageIndividual";
    public static String getRankCodeRange_MethodName = "getRankCodeRange";
    public static String SendMessageDirectChain_MethodName = "SendMessageDirectChain";
    public static String GetSentMessages_MethodName = "GetSentMessages";
    public static String GetInboxMessages_MethodName = "GetInboxMessages";
    
	
	
	public static String SignOut_MethodName = "SignOut";
	/**
	 * Requests built from this field go to Validate_MP; no endpoint named Login is used.
	 */
	public static String Login_MethodName = "Validate_MP";
	public static String getLocationList_MethodName = "getLocationList";
	public static String getHolidayList_MethodName = "getHolidayList";
	public static String mpbusinessdtls_MethodName = "mpbusinessdtls";
	public static String GetMPRechargeDetails_MethodName = "GetMPRechargeDetails";
	public static String getSRDueDateDetails_MethodName = "getSRDueDateDetails";
	public static String getMPBusinessDetails_MethodName = "getMPBusinessDetails";
	public static String getPerformanceMPBusinessDetails_MethodName = "getPerformanceMPBusinessDetails";
	public static String getpendinginstallments_MethodName = "getpendinginstallments";
	public static String getTeamStength_LocationWise_MethodName = "getTeamStength_LocationWise";
	public static String getTeamStength_MethodName = "getTeamStength";
	public static String DirectMPTeamPerformance_MethodName = "DirectMPTeamPerformance";
	public static String getTeamRNBSubmitted_MethodName = "getTeamRNBSubmitted";
	public static String getSRFolioDetails_MethodName = "getSRFolioDetails";
	public static String getPieChart_MethodName = "getPieChart";
	public static String getMPBonusTargetDetails_MethodName = "getMPBonusTargetDetails";
	public static String getCircularDetails_MethodName = "getCircularDetails";
	public static String getVoucherData_MethodName = "getVoucherData";
	public static String GetLinechart_MethodName = "GetLinechart";
	public static String getMPListForPerformance_MethodName = "getMPListForPerformance";
	public static String getBarchartNew_MethodName = "getBarchartNew";
	public static String getBarchart_MethodName = "getBarchart";
	public static String getCriteria_MethodName = "getCriteria";
	public static String getChequeCityList_MethodName = "getChequeCityList";
	public static String getBranchList_MethodName = "getBranchList";
	public static String GetTopRecords_MethodName = "GetTopRecords";
	public static String GetServices_MethodName = "GetServices";
	public static String UpdateConversionType_MethodName = "UpdateConversionType";
	public static String GetCurrencyTypes_MethodName = "GetCurrencyTypes";
	
	/**
	 * PCLError.CallErrorLogInSQLTable appends "?erroLog=...&erroLogLoc=..." after this value, so
	 * changing it sends every error report to another endpoint.
	 */
	public static String erroLogInSQLTable_MethodName = "erroLogInSQLTable";
	
	
	public static String Theme_MethodName = "Theme";
	
}
