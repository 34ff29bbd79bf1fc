/*
 * Holds a list-style reply. rtnType, rtnMsg and totalCount describe the whole response, and result
 * carries one ResultEntity per record. ResultEntity is a flat record of contract, product, amount,
 * date and paging values, with one setter and one getter for each field. Nothing here parses,
 * checks or converts: each setter stores its argument and each getter returns the stored value, so
 * callers can fill and read the objects in any order.
 */
package com.pelrevex.main.homepagerclass;

import java.util.List;

/**
 * @ClassName: 财务理财（财富中心）
 * 
 */
public class FinancialInvest {
	/**
	 * These envelope fields match the rtnType and rtnMsg keys that HomeGoodsActivity reads from
	 * server replies; both stay null until set.
	 */
	private String rtnType, rtnMsg;
	/**
	 * totalCount is stored separately from result, so nothing keeps it equal to result.size(); it
	 * reads 0 until set.
	 */
	private int    totalCount;
	/**
	 * Stays null until setResult runs, so callers reading it first must handle null.
	 */
	private List<ResultEntity> result;

	public void setRtnType(String rtnType) {
		this.rtnType = rtnType;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setResult(List<ResultEntity> result) {
		// The list reference is stored as given, so later changes to the caller's list show
		// through getResult.
		this.result = result;
	}

	public String getRtnType() {
		return rtnType;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Returns the stored reference itself, so a caller that modifies it changes this object's
	 * contents.
	 */
	public List<ResultEntity> getResult() {
		return result;
	}

	/**
	 * As a static nested class, a record can be created without a FinancialInvest instance.
	 */
	public static class ResultEntity {
		/**
		 * Every numeric value here, amounts and proportions included, is an int, so a fractional
		 * value cannot be stored; each reads 0 until set.
		 */
		private int contractId, 
					dqshouyi, 
					installmentNum,
					userId, 
					contractType, 
					contractStatus, 
					contractCycle,
					pageStart,
					pageSize, 
					minAmount,
					shouxuProportion, 
					weiyueProportion, 
					returnRate,
					totalMoney,
					surplusMoney,
					productId;

		/**
		 * Dates and times are kept as raw strings, with no format parsed or enforced, and each
		 * reads null until set. Flags such as isInstallment and isMultiples are strings too, so
		 * they hold whatever value the caller stores.
		 */
		private String 	fx_type,
					    endDate,
					    startDate,
					    updateTime,
					    guarantor,
					    productName,
					    contractNumber,
					    path, 
					    partyA,
					    partyB,
					    contractName,
					    contractTime, 
					    endTime,
					    startTime,
					    pay_type,
					    order_type,
					    cardNum,
					    fx_date,
					    isInstallment,
					    isMultiples,
					    jxday,
					    jxtime,
					    orderidStr,
					    contract_sort;
					   
		/**
		 * Typed Object, so it can hold any value including null, and callers must cast it
		 * themselves.
		 */
		private Object  page;
		
		
		/**
		 * Setter names follow the field names exactly, underscores included, as in
		 * setContract_sort and setFx_date.
		 */
		public void setCardNum(String cardNum) {
			this.cardNum = cardNum;
		}


		public void setContractCycle(int contractCycle) {
			this.contractCycle = contractCycle;
		}

		public void setContractId(int contractId) {
			this.contractId = contractId;
		}

		public void setContractName(String contractName) {
			this.contractName = contractName;
		}


		public void setContractNumber(String contractNumber) {
			this.contractNumber = contractNumber;
		}
		
		public void setContractStatus(int contractStatus) {
			this.contractStatus = contractStatus;
		}


		public void setContractTime(String contractTime) {
			this.contractTime = contractTime;
		}

		public void setContractType(int contractType) {
			this.contractType = contractType;
		}
		
		public void setContract_sort(String contract_sort) {
			this.contract_sort = contract_sort;
		}

		public void setDqshouyi(int dqshouyi) {
			this.dqshouyi = dqshouyi;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}


		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}


		public void setFx_date(String fx_date) {
			this.fx_date = fx_date;
		}

		public void setFx_type(String fx_type) {
			this.fx_type = fx_type;
		}

		public void setGuarantor(String guarantor) {
			this.guarantor = guarantor;
		}

		public void setInstallmentNum(int installmentNum) {
			this.installmentNum = installmentNum;
		}

		public void setIsInstallment(String isInstallment) {
			this.isInstallment = isInstallment;
		}

		public void setIsMultiples(String isMultiples) {
			this.isMultiples = isMultiples;
		}


		public void setJxday(String jxday) {
			this.jxday = jxday;
		}

		public void setJxtime(String jxtime) {
			this.jxtime = jxtime;
		}

		public void setMinAmount(int minAmount) {
			this.minAmount = minAmount;
		}

		public void setOrder_type(String order_type) {
			this.order_type = order_type;
		}

		public void setOrderidStr(String orderidStr) {
			this.orderidStr = orderidStr;
		}

		/**
		 * Accepts any object without checking its type.
		 */
		public void setPage(Object page) {
			this.page = page;
		}

		/**
		 * pageStart and pageSize are stored per record and do not drive any paging in this class.
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageStart(int pageStart) {
			this.pageStart = pageStart;
		}

		public void setPartyA(String partyA) {
			this.partyA = partyA;
		}

		public void setPartyB(String partyB) {
			this.partyB = partyB;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setReturnRate(int returnRate) {
			this.returnRate = returnRate;
		}

		public void setShouxuProportion(int shouxuProportion) {
			this.shouxuProportion = shouxuProportion;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setSurplusMoney(int surplusMoney) {
			this.surplusMoney = surplusMoney;
		}

		public void setTotalMoney(int totalMoney) {
			this.totalMoney = totalMoney;
		}
		
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setWeiyueProportion(int weiyueProportion) {
			this.weiyueProportion = weiyueProportion;
		}

		/**
		 * Getters return the stored values unchanged: an unset int reads 0, and an unset String or
		 * Object reads null.
		 */
		public String getCardNum() {
			return cardNum;
		}

		public int getContractCycle() {
			return contractCycle;
		}

		public int getContractId() {
			return contractId;
		}

		public String getContractName() {
			return contractName;
		}

		public String getContractNumber() {
			return contractNumber;
		}

		public int getContractStatus() {
			return contractStatus;
		}

		public String getContractTime() {
			return contractTime;
		}

		public int getContractType() {
			return contractType;
		}

		public String getContract_sort() {
			return contract_sort;
		}

		public int getDqshouyi() {
			return dqshouyi;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getFx_date() {
			return fx_date;
		}

		public String getFx_type() {
			return fx_type;
		}

		public String getGuarantor() {
			return guarantor;
		}

		public int getInstallmentNum() {
			return installmentNum;
		}
		
		
		public String getIsInstallment() {
			return isInstallment;
		}

		public String getIsMultiples() {
			return isMultiples;
		}


		public String getJxday() {
			return jxday;
		}

		public String getJxtime() {
			return jxtime;
		}

		public int getMinAmount() {
			return minAmount;
		}

		public String getOrder_type() {
			return order_type;
		}

		public String getOrderidStr() {
			return orderidStr;
		}

		/**
		 * Returns the Object as stored; no cast is attempted here.
		 */
		public Object getPage() {
			return page;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getPageStart() {
			return pageStart;
		}

		public String getPartyA() {
			return partyA;
		}

		public String getPartyB() {
			return partyB;
		}

		public String getPath() {
			return path;
		}

		public String getPay_type() {
			return pay_type;
		}

		public int getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public int getReturnRate() {
			return returnRate;
		}

		public int getShouxuProportion() {
			return shouxuProportion;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getStartTime() {
			return startTime;
		}

		public int getSurplusMoney() {
			return surplusMoney;
		}
		
		public int getTotalMoney() {
			return totalMoney;
		}

		public String getUpdateTime() {
			return updateTime;
		}
		
		public int getUserId() {
			return userId;
		}

		public int getWeiyueProportion() {
			return weiyueProportion;
		}
	}
}
