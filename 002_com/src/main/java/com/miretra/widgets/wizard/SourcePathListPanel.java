package com.miretra.widgets.wizard;

import com.miretra.widgets.pathlist.PathListPanel;

/**
 * The directory list of the source path page: plain directories only (the jar and workspace
 * searches are for classpaths), with the chooser remembering its place under the page's key.
 */
class SourcePathListPanel extends PathListPanel {

	SourcePathListPanel(SourcePathPanel owner) {
		// False turns the jar and workspace searches off; the page's property key is where the
		// chooser remembers its place.
		super(false, owner.getPropertyKey());
	}

}
