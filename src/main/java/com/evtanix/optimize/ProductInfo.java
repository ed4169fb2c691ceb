/*
 * Holds one service product's details as filled in by the manager's product parser. Every field
 * has a setter, but only the related service ids can be read back.
 */
package com.evtanix.optimize;

public class ProductInfo {
	/**
	 * 产品id
	 */
	private String productId;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 产品描述
	 */
	private String productDescription;
	/**
	 * 预计收益率
	 */
	private String yield;
	/**
	 * 产品状态
	 */
	private String status;
	/**
	 * 产品分类
	 */
	private String category;
	/**
	 * 产品目录
	 */
	private String mainCategory;
	/**
	 * 产品关联服务id
	 */
	private String[] classIds;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	public String[] getClassIds() {
		return classIds;
	}

	/**
	 * The ids come from splitting a comma-separated string, so "3,7" is stored as {"3","7"}.
	 */
	public void setClassIds(String[] classIds) {
		this.classIds = classIds;
	}
}
