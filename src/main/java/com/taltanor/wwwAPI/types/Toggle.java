/*
 * Entity pairing a boolean enabled flag, false by default, with a label string that is null until
 * setLabel is called.
 */
package com.taltanor.wwwAPI.types;

public final class Toggle implements Entity{
	
	private boolean enabled;
	private String label;
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final String getLabel() {
		return label;
	}
	
	
}
