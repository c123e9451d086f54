/*
 * A NodeType that also carries a folder flag, fixed at construction and read through isFolder2.
 */
package com.miretra.foundation.hiView;

public class ExtensionNode extends NodeType {
	public final boolean folder;
	
	public ExtensionNode(HiViewNode parent, String name, String title, char separator, boolean folder) {
		super(parent, name, title, separator);
		this.folder = folder;
	}

	public boolean isFolder2() {
		return folder;
	}
	
	@Override
	public String getTypeLabel() {
		return "extension";
	}

	/**
	 * The plural label is the same word as the singular one.
	 */
	@Override
	public String getTypeLabelPlural() {
		return "extension";
	}

}
