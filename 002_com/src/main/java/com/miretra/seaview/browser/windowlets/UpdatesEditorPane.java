/*
 * Editor pane for the updates HTML. While its content type is text/html, it removes one "<META "
 * tag, up to the next '>', from any text it is given. Text of other content types is passed
 * through unchanged.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.JEditorPane;

class UpdatesEditorPane extends JEditorPane {
	final UpdatesPanel owner;

	UpdatesEditorPane(UpdatesPanel owner) {
		this.owner = owner;
	}

	/**
	 * For HTML content, removes the first meta tag before the text is shown.
	 */
	@Override
	public void setText(String t) {
		if ("text/html".equalsIgnoreCase(getContentType())) {
			t = stripMetaTags(t);
		}
		super.setText(t);
	}

	private String stripMetaTags(String text) {
		// Matching uses an upper-cased copy, so the search ignores case, and the cut is made in
		// the original text.
		String up = text.toUpperCase();

		int firstMetaIdx = up.indexOf("<META ");
		int metaIdx = up.indexOf("<META ");
		int bodyIdx = up.indexOf("<BODY ");

		// Both searches start at index 0, so metaIdx equals firstMetaIdx and this holds whenever a
		// tag is found. For example, "<head><meta charset=x></head>" becomes "<head></head>".
		if (metaIdx != -1 && (metaIdx <= firstMetaIdx || metaIdx >= bodyIdx)) {
			int closeIdx = up.indexOf(">", metaIdx);
			return text.substring(0, metaIdx) + text.substring(closeIdx + 1);
		}

		return text;
	}

}
