/*
 * Holds a group of settings and identifiers as plain properties, each with one getter and one
 * setter that read or write the field directly. Nothing is parsed, checked or converted:
 * flag-like, date-like and number-like values all stay as strings, and every field is null until
 * its setter is called. The suppliers array is the only property that is not a single string.
 */
package com.velvinix.preventa.server.bean;

/**
 * Clase UserInformationBean, representa el bean con la informacion bandera del
 * PV asociado al usuario
 * 
 */
public class UserInformationBean {

	private String deviceID;
	/**
	 * Kept as a string, so a value such as "150.00" is neither checked against a range nor
	 * converted here.
	 */
	private String minimumOrderValue;
	private String serverDate;
	private String fontSize;
	private String postDate;
	private String postDateDays;
	/**
	 * Flag values are kept as text; whoever reads them decides what counts as on or off, since
	 * nothing here compares or parses them.
	 */
	private String showHistory;
	private String showSocialReasonOrName;
	private String block;
	private String showPrintButton;
	private String storageId;
	private String billSequenceNumber;
	private String clientServerQuery;
	private String deviceIDValidation;
	private String transactionID;
	/**
	 * The array reference is stored and handed back as is, so changes made through the array
	 * returned by the getter are seen by this bean and by every other holder of that array.
	 */
	private String[] suppliers;

	public String getMinimumOrderValue() {
		return minimumOrderValue;
	}

	public void setMinimumOrderValue(String minimumOrderValue) {
		this.minimumOrderValue = minimumOrderValue;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getPostDateDays() {
		return postDateDays;
	}

	public void setPostDateDays(String postDateDays) {
		this.postDateDays = postDateDays;
	}

	public String getShowHistory() {
		return showHistory;
	}

	public void setShowHistory(String showHistory) {
		this.showHistory = showHistory;
	}

	public String getShowSocialReasonOrName() {
		return showSocialReasonOrName;
	}

	public void setShowSocialReasonOrName(String showSocialReasonOrName) {
		this.showSocialReasonOrName = showSocialReasonOrName;
	}

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageIde) {
		this.storageId = storageIde;
	}

	public String getBillSequenceNumber() {
		return billSequenceNumber;
	}

	public void setBillSequenceNumber(String billSequenceNumber) {
		this.billSequenceNumber = billSequenceNumber;
	}

	public String getShowPrintButton() {
		return showPrintButton;
	}

	public void setShowPrintButton(String showPrintButton) {
		this.showPrintButton = showPrintButton;
	}

	public String getClientServerQuery() {
		return clientServerQuery;
	}

	public void setClientServerQuery(String clietnServeQuery) {
		this.clientServerQuery = clietnServeQuery;
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	/**
	 * Returns the stored array itself, or null if the setter was never called.
	 */
	public String[] getSuppliers() {
		return suppliers;
	}

	public void setSuppliers(String[] provider) {
		this.suppliers = provider;
	}

	public String getDeviceID() {
		return deviceID;
	}
	
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	public String getDeviceIDValidation() {
		return deviceIDValidation;
	}
	
	public void setDeviceIDValidation(String deviceIDValidation) {
		this.deviceIDValidation = deviceIDValidation;
	}

	public String getTransactionID() {
		return transactionID;
	}
	
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

}
