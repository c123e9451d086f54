/*
 * A Java view named Codemap whose tree is rooted at package-kind nodes.
 */
package com.miretra.hierarchy.view;

public class CodemapView extends JavaView {

	@Override
	public String getName() {

		return "Codemap";
	}
	
	@Override
	public String getRootKind() {
		
		return "package";
	}
	
}
