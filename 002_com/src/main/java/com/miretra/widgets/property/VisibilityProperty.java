/*
 * Boolean-style property whose value is the text public or private, not a flag.
 */
package com.miretra.widgets.property;

public class VisibilityProperty extends BooleanProperty {

	private String value = null;
	
	
	
	public VisibilityProperty(String name) {
		super(name);
	}
	
	
	
	public Object getValue() {
		return value;
	}
	
	

	public Object getOpposite() {
		// "public" flips to "private"; anything else, null included, flips to "public".
		return value != null && value.equals("public") ? "private" : "public";
	}
	
	
	
	public boolean setValue(Object value, boolean validate) {
		
		// Non-String input, including null from reset, leaves the value unchanged.
		if(value instanceof String)
			this.value = (String)value;
			
		return true;
	}

}
