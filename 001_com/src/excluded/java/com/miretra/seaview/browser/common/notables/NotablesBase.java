/*
 * Base for baseline-comparing seekers whose final findNotables calls fetchNotables only when the
 * controller has a baseline, and otherwise returns a fixed one-message list.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.widgets.table.MessageRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NotablesBase extends AbstractSeeker {

	// shown while there is no baseline to compare against
	private static final List placeholderList;

	static {
		List l = new ArrayList(1);
		l.add(new MessageRow("(Select project/what's new and specify a snapshot to compare against)"));
		// The list is shared by every instance, so it is wrapped as unmodifiable to keep callers
		// from altering it.
		placeholderList = Collections.unmodifiableList(l);
	}

	@Override
	protected final List findNotables(ViewTree view) {
		return controller.getBaseline() == null ? placeholderList : fetchNotables(view);
	}

	protected abstract List fetchNotables(ViewTree view);

}
