/*
 * Holds a flag that is displayed as Yes or No text.
 */
package com.miretra.widgets.property;

public class BooleanProperty extends Property {
	
	private boolean checked = false;
	
	private String trueText = "Yes";
	private String falseText = "No"; 
	
	
	public BooleanProperty(String name) {
		super(name);
	}

	
	
	/**
	 * Returns the display text, not a Boolean.
	 */
	public Object getValue() {
		return this.checked ? this.trueText : this.falseText;
	}
	
	
	
	public Object getOpposite() {
		return new Boolean(!checked);
	}

	
	
	/**
	 * Accepts only Boolean input and returns true only when the flag changes. Null from reset
	 * leaves the flag as it was.
	 */
	public boolean setValue(Object value, boolean validate) {

		if(value instanceof Boolean) {
			if(checked != ( (Boolean)value ).booleanValue()) {
				checked = ((Boolean)value).booleanValue();
				return true;
			}
		}

		return false;
	}
	
	
	
	public boolean isValid() {
		return true;
	}
	
}
