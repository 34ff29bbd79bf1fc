/*
 * Plain holder for one list entry: four text fields, an isUser text flag and two booleans
 * (isSelect, isdianji) that callers flip as selection or click state; nothing here parses or
 * checks the text.
 */
package com.pelrevex.main.myfinancial.bean;

public class DaiJinQuan {

	/**
	 * The fields are public, so callers may read and write them directly, bypassing the accessors
	 * below.
	 */
	public String yuE;
	public String number;
	public String totalMoney;
	public String details;
	public String isUser;
	public boolean isSelect;
	public boolean isdianji;

	/**
	 * The accessor has the same name as the field, with no "is" or "get" prefix added, which Java
	 * allows.
	 */
	public boolean isdianji() {
		return isdianji;
	}

	public void setIsdianji(boolean isdianji) {
		this.isdianji = isdianji;
	}

	public String getYuE() {
		return yuE;
	}

	public void setYuE(String yuE) {
		this.yuE = yuE;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getIsUser() {
		return isUser;
	}

	public void setIsUser(String isUser) {
		this.isUser = isUser;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Named setSelect rather than setIsSelect, so bean-style tools see the property as "select".
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
