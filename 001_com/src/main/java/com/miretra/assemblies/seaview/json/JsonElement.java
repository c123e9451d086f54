/*
 * Shared helper that wraps a value in double quotes for subclasses building JSON text.
 */
package com.miretra.assemblies.seaview.json;

public class JsonElement {
	public String quote(String s) {
		return "\"" + s + "\"";  
	
	}

}
