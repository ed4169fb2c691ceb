/*
 * Holds one service product's status as read from a JSON object string. The static parse builds a
 * new instance, copies each string field from the parsed key map, and turns the "expired" entry
 * into a boolean; the other members only read or write a field.
 */
package com.evtanix.optimize;

import java.util.Map;

import org.json.JSONException;

/**
 * 用于缓存服务产品返回的状态数据
 */
public class FwcpStateDetail {
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 服务产品名称
	 */
	private String fwcpName;
	/**
	 * 客户号
	 */
	private String khh;
	/**
	 * 服务产品
	 */
	private String fwcp;
	/**
	 * 业务状态定义id
	 */
	private String wzdyid;
	/**
	 * 服务开始日期
	 */
	private String beginDate;
	/**
	 * 服务结束日期
	 */
	private String endDate;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 是否过期
	 */
	private boolean expired;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}


	public String getFwcpName() {
		return fwcpName;
	}

	public void setFwcpName(String fwcpName) {
		this.fwcpName = fwcpName;
	}


	public void setKhh(String khh) {
		this.khh = khh;
	}


	public String getFwcp() {
		return fwcp;
	}

	public void setFwcp(String fwcp) {
		this.fwcp = fwcp;
	}


	public void setWzdyid(String wzdyid) {
		this.wzdyid = wzdyid;
	}


	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}


	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setProductName(String productName){
		this.productName = productName;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}


	/**
	 * 将jsonString转换成FwcpStateDetail对象
	 * @param jsonString
	 * @return
	 */
	public static FwcpStateDetail parse(String jsonString){
		// The instance is created before the try, so parse always returns an object. When parsing
		// fails, the exception is only printed and the caller gets a detail whose strings are null
		// and whose expired flag is false.
		FwcpStateDetail detail = new FwcpStateDetail();
		try {
			Map<String, String> map = JsonListParser.parseMap(jsonString);
			if(map == null)
				throw new JSONException("parseXNFwcpStateDetail error");
			detail.setState(map.get("state"));
			detail.setFwcpName(map.get("fwcpname"));
			detail.setKhh(map.get("khh"));
			detail.setFwcp(map.get("fwcp"));
			detail.setWzdyid(map.get("wzdyid"));
			// Response keys differ from the field names: "jsrq" fills the end date, "ksrq" the
			// begin date and "cpmc" the product name.
			detail.setEndDate(map.get("jsrq"));
			detail.setBeginDate(map.get("ksrq"));
			detail.setProductName(map.get("cpmc"));
			// Boolean.parseBoolean gives true only for "true" in any letter case; a missing key or
			// any other text, such as "1", gives false.
			detail.setExpired(Boolean.parseBoolean(map.get("expired")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}
}
