package com.miretra.widgets.o;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * A fixed ContentSource holding a component and a title. getTitle always returns the default
 * title, and there is no extra component. The host passed to setListener is stored but not used
 * further. Expansion and subtitle calls are ignored.
 */
public class ContentItem implements ContentSource {
	private final Component content;
	private final String defaultTitle;

	@SuppressWarnings("unused")
	private PanelHost listener = null;
	
	public ContentItem(Component content, String defaultTitle) {
		this.content = content;
		this.defaultTitle = defaultTitle;
	}
	public Component getContent() {
		return content;
	}
	public String getDefaultTitle() {
		return defaultTitle;
	}
	public String getTitle() {
		return getDefaultTitle();
	}
	/**
	 * Returning null means hosts built on TitleBar keep whatever detail component they already
	 * have.
	 */
	public JComponent getExtraComponent() {
		return null;
	}
	public void setListener(PanelHost listener) {
		this.listener = listener;
	}
	/**
	 * The listener is cleared no matter which host is passed.
	 */
	public void clearListener(PanelHost h) {
		this.listener = null;
	}
	
	public void setExpanded(boolean expanded) {
		// nothing
	}
	
	public void setSubtitle(String sub) {
		// do nothing
	}
}
