package com.miretra.widgets.o;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Supplies the content, titles and optional title-bar component that a host shows.
 */
public interface ContentSource {

	// returns the main content to display

	public Component getContent();


	// returns the default title to display if no specific title is explicitly
	// set in the panel

	public String getDefaultTitle();


	// returns the current title of the panel - this may be different from the
	// default title

	public String getTitle();


	// returns an optional component to embed into the title bar - displayed
	// on the right side of the title bar within a panel

	public JComponent getExtraComponent();


	/**
	 * A host registers itself here when it takes this source; clearListener detaches it.
	 */
	public void setListener(PanelHost listener);
	public void clearListener(PanelHost listener);


	public void setExpanded(boolean expanded);


	// a sub-title comment on the state of the content, or null for no sub-title

	public void setSubtitle(String text);

}
