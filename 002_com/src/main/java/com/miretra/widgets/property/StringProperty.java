/*
 * Holds trimmed text, where blank text counts as no value.
 */
package com.miretra.widgets.property;

public class StringProperty extends Property {
	
	private String value;
	
	
	public StringProperty(String name, boolean required) {
		super(name, required);
	}

	
	
	public Object getValue() {
		return this.value;
	}

	
	
	public boolean setValue(Object value, boolean validate) {
		
		if(value==null)
			this.value = null;
		else {
			// For example, "  abc " becomes "abc" and "   " becomes null; true is always returned.
			String s = value.toString().trim();
			this.value = s.length()==0 ? null : s;
		}
		return true;
	}

}
