package com.taltanor.wwwAPI.types;

/**
 * Unlike the Parcelable types here, this class cannot be written into a Parcel.
 */
public final class Summary implements Entity{
	private long endTime;
	private long beginTime;
	private String label;
	/**
	 * The boxed Integer values can be null when unset, while the long times default to 0.
	 */
	private Integer minValue;
	private Integer maxValue;
	private Integer stepValue;
	private Integer defaultValue;
	
	public final long getBeginTime() {
		return beginTime;
	}
	public final void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public final void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getLabel() {
		return label;
	}
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public final long getEndTime() {
		return endTime;
	}
	public final void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
	public final Integer getMaxValue() {
		return maxValue;
	}
	public final void setStepValue(Integer stepValue) {
		this.stepValue = stepValue;
	}
	public final void setDefaultValue(Integer defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	
}
