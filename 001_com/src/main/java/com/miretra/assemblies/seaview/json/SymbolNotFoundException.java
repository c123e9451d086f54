/*
 * Checked signal that findDeclaration could not parse a declaration for a symbol.
 */
package com.miretra.assemblies.seaview.json;

public class SymbolNotFoundException extends Exception {
	
	public SymbolNotFoundException() {
		super();
	}

}
