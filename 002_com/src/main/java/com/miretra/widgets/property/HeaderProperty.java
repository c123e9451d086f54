/*
 * A row with no value that cannot be edited; the name renderer draws it in bold to head a group.
 */
package com.miretra.widgets.property;

import com.miretra.logging.HeadwayLogger;

public class HeaderProperty extends Property {

	
	
	public HeaderProperty(String name) {
		super(name);
	}
	
	
	
	public Object getValue() {
		return null;
	}

	
						
	public boolean setValue(Object value, boolean validate) {
		// Only logs; the value stays null and true is returned.
		HeadwayLogger.info("Probable logic error - HeaderProperty::setValue invoked");
		return true;
	}

	
	
	public boolean isValid() {
		return true;
	}
	
	

	public boolean isEditable() {
		return false;
	}

}
