/*
 * Private-field holder for one list entry, with fee, description, two time values and a card
 * number kept as raw text, plus an isSelect flag for caller-managed selection; no value is parsed
 * or checked, so formatting is left to whoever displays it.
 */
package com.pelrevex.main.myfinancial.bean;

public class DianZiQuan {

	private String fee;
	private String description;
	private String maketime;
	private String endTime;
	private String cardnumber;
	/**
	 * Starts false on a new object and changes only through setSelect.
	 */
	private boolean isSelect;

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMaketime() {
		return maketime;
	}

	public void setMaketime(String maketime) {
		this.maketime = maketime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
