/*
 * A folder group whose type name and type label are both the constant "extension"; construction
 * goes straight to FolderGroup.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.Item;

public class ExtensionView extends FolderGroup {

	public static final String EXTENSION = "extension";

	public ExtensionView(Item reference, String name) {
		super(reference, name);
	}

	@Override
	public String getTypeName() {
		return EXTENSION;
	}

	@Override
	public String getTypeLabel() {
		return EXTENSION;
	}

}
