package com.miretra.widgets.o;

import java.awt.Component;

import javax.swing.JComponent;

public interface PanelHost {
	
	public void setContentSource(ContentSource source);
	
	public void addContent(Component content);
	
	// sets the title of the panel
	public void setTitle(String title);

	// sets the extra component of the title bar - displayed on the
	// right side of the title bar within a panel
	public void setDetailComponent(JComponent component);

	/**
	 * What expanding means is up to the host; a titled panel shows or hides its title bar.
	 */
	public void setExpanded(boolean expanded);
	
}
