/*
 * A string property that is valid only when its text parses as an int, so "42" passes while "4.2"
 * or "abc" fail.
 */
package com.miretra.widgets.table;

public class IntegerProperty extends StringProperty {

	public IntegerProperty(String name) {
		super(name);
	}
	
	public IntegerProperty(String name, boolean optional) {
		super(name, optional);
	}

	public boolean isValid() {
		if(super.isValid()) {
			try {
				Integer.parseInt(getValue().toString());
				return true;
			}
			catch(NumberFormatException e){
				return false;
			}		
		}
		return false;
	}
	
}
