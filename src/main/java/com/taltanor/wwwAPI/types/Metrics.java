/*
 * Entity holding two names, two URLs, a remark, three boxed ranking numbers, and long and float
 * measurements, all moved through pass-through accessors. rank, weight and priority are Integer
 * and stay null until set, whereas the long and float fields default to zero. Three setters take
 * an Integer but store it into a long field, widening the value on the way in.
 */
package com.taltanor.wwwAPI.types;

public final class Metrics implements Entity{
	private String nameZh;
	private String nameEn;
	private String sourceUrl;
	private String imageUrl;
	private String remark;
	private Integer rank;
	private Integer weight;
	private long timeSpan;
	private float ratio;
	private long totalBytes;
	private long endDate;
	private long startDate;
	private Integer priority;

	public final long getStartDate() {
		return startDate;
	}

	
	public final void setRatio(float ratio) {
		this.ratio = ratio;
	}

	
	public final void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	
	/**
	 * The argument is unboxed, so a null throws NullPointerException; a value such as 5 is stored
	 * as 5L, and nothing above Integer.MAX_VALUE can be passed in.
	 */
	public final void setTotalBytes(Integer integer) {
		this.totalBytes = integer;
	}

	
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	
	public final String getImageUrl() {
		return imageUrl;
	}

	
	/**
	 * Same Integer-to-long widening as setTotalBytes; a null argument throws NullPointerException.
	 */
	public final void setStartDate(Integer integer) {
		this.startDate = integer;
	}

	
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	
	public final long getTotalBytes() {
		return totalBytes;
	}

	
	/**
	 * Same Integer-to-long widening as setTotalBytes; a null argument throws NullPointerException.
	 */
	public final void setEndDate(Integer integer) {
		this.endDate = integer;
	}

	
	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	
	public final String getRemark() {
		return remark;
	}

	
	public final void setPriority(Integer priority) {
		this.priority = priority;
	}

	
	public final void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	
	public final String getSourceUrl() {
		return sourceUrl;
	}

	
	public final void setWeight(Integer weight) {
		this.weight = weight;
	}

	
	public final void setNameZh(String nameZh) {
		this.nameZh = nameZh;
	}

	
	public final long getEndDate() {
		return endDate;
	}

	
	public final void setRank(Integer rank) {
		this.rank = rank;
	}

	
	public final float getRatio() {
		return ratio;
	}

	
	public final Integer getPriority() {
		return priority;
	}

	
	public final String getNameEn() {
		return nameEn;
	}

	
	public final String getNameZh() {
		return nameZh;
	}

	
	public final Integer getWeight() {
		return weight;
	}

	
	public final long getTimeSpan() {
		return timeSpan;
	}

	
	public final Integer getRank() {
		return rank;
	}
}
