/*
 * HeadlessArgument holds one name/value pair plus extra settings, with helpers that parse the
 * value as a number or a boolean.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

public class HeadlessArgument {

	public final String name;
	public final String value;
	
	public final Map settings = new HashMap();
	
	public HeadlessArgument(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * When a key is replaced, an info message with the old and new values is logged.
	 */
	public void put(String key, String newValue) {
		Object old = settings.put(key, newValue);
		if(old != null) {
			HeadwayLogger.info("[INFO] Overriding \"" + key + "\". Old was: " + old.toString()
					+ ", new is: " + newValue);
		}
	}

	public final double asDouble() {
		return Double.parseDouble(value);
	}
    
	public final int asInt() {
		// A value that is not an integer throws NumberFormatException.
		return Integer.parseInt(value);
	}

	public final boolean asBoolean() {
		// Only "true", in any letter case, gives true; null or any other text gives false.
		return Boolean.parseBoolean(value);
	}
    
}
