/*
 * Carries one contract record with numeric cycle, status, balance and rate fields. getMap turns it
 * into a display map, computing a rounded repayment figure from surplusMoney, returnRate and
 * contractCycle. The nested ContractStatus constants are the values that contractStatus is
 * compared against.
 */
package com.pelrevex.main.myfinancial.bean;

import com.pelrevex.main.utils.BaseBean;

import java.math.BigDecimal;
import java.util.HashMap;

public class FinanceHistoryBean extends BaseBean {

	private String cardNum;
	/**
	 * Used by getMap as the number of days the interest runs.
	 */
	private int contractCycle;
	private String contractId;
	private String contractName;
	private String contractNumber;
	private int contractStatus;
	private String contractTime;
	private String contractType;
	private String contract_sort;
	private String dqshouyi;
	private String endDate;
	private String endTime;
	private String fx_date;
	private String guarantor;
	private String installmentNum;
	/**
	 * Kept as a float; getMap widens it to double, so the rounded text reflects the float's binary
	 * value.
	 */
	private float surplusMoney;
	
	/**
	 * Read by getMap as a percentage; 5 means 5%, since the code multiplies it by 0.01.
	 */
	private float returnRate;

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public int getContractCycle() {
		return contractCycle;
	}

	public void setContractCycle(int contractCycle) {
		this.contractCycle = contractCycle;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public int getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(int contractStatus) {
		this.contractStatus = contractStatus;
	}

	public String getContractTime() {
		return contractTime;
	}

	public void setContractTime(String contractTime) {
		this.contractTime = contractTime;
	}

	public String getContractType() {
		return contractType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public String getContract_sort() {
		return contract_sort;
	}

	public void setContract_sort(String contract_sort) {
		this.contract_sort = contract_sort;
	}

	public String getDqshouyi() {
		return dqshouyi;
	}

	public void setDqshouyi(String dqshouyi) {
		this.dqshouyi = dqshouyi;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFx_date() {
		return fx_date;
	}

	public void setFx_date(String fx_date) {
		this.fx_date = fx_date;
	}

	public String getGuarantor() {
		return guarantor;
	}

	public void setGuarantor(String guarantor) {
		this.guarantor = guarantor;
	}

	public String getInstallmentNum() {
		return installmentNum;
	}

	public void setInstallmentNum(String installmentNum) {
		this.installmentNum = installmentNum;
	}

	public float getSurplusMoney() {
		return surplusMoney;
	}

	public void setSurplusMoney(float surplusMoney) {
		this.surplusMoney = surplusMoney;
	}

	public float getReturnRate() {
		return returnRate;
	}

	public void setReturnRate(float returnRate) {
		this.returnRate = returnRate;
	}
	/**
	 * Returns a new raw map on each call with keys contractTime, contractName, repay, surplusMoney
	 * and endTime; the two amount entries are two-decimal strings, and the others are the stored
	 * values, nulls included.
	 */
	public HashMap getMap() {
		HashMap map=new HashMap();
		map.put("contractTime", getContractTime());
		map.put("contractName", getContractName());
		// Simple interest over contractCycle days of a 365-day year, added to the principal:
		// surplusMoney 10000, rate 5, cycle 30 gives 10000*(0.05/365*30)+10000 = 10041.0959.
		BigDecimal bigDecimal=new BigDecimal(getSurplusMoney()*(getReturnRate()*0.01/365*getContractCycle())+getSurplusMoney());
		// Built from the raw field, not the getter; the float is widened to double before
		// conversion.
		BigDecimal surplusMoney1=new BigDecimal(surplusMoney);
		
		// Rounds to two places with ties going up, so 10041.0959 becomes "10041.10"; the leading
		// "" + only forces string concatenation.
		map.put("repay","" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		
		map.put("surplusMoney","" + surplusMoney1.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		map.put("endTime", getEndTime());
		return map;
	}
	/**
	 * An inner (non-static) class that holds only compile-time constants, so
	 * FinanceHistoryBean.ContractStatus.CONTRACT_STATUS_NEW can be read without any instance.
	 */
	public class ContractStatus {
		/**
		 * 所有合同
		 */
		public static final int CONTRACT_STATUS_ALL = 0;
		/**
		 * 新合同
		 */
		public static final int CONTRACT_STATUS_NEW = 1;
		/**
		 * 关闭
		 */
		public static final int CONTRACT_STATUS_CLOSE = 2;
		/**
		 * 撤销
		 */
		public static final int CONTRACT_STATUS_CANCEL = 3;
	}
}
