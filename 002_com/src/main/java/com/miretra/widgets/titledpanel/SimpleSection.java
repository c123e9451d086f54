/*
 * Section with a fixed component and title and no toolbar.
 */
package com.miretra.widgets.titledpanel;

import java.awt.Component;

import javax.swing.JComponent;

public class SimpleSection implements Section {

	public SimpleSection(Component component, String title) {
		this.component = component;
		this.title = title;
	}

	@Override
	public Component getComponent() {
		return component;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public JComponent getToolbar() {
		return null;
	}

	/**
	 * attach, setCollapsed and setTitle do nothing, so the title given to the constructor never
	 * changes and the panel reference is not kept.
	 */
	@Override
	public void attach(TitleHolder titlePanel) {
		
	}

	@Override
	public void setCollapsed(boolean b) {
	    
	}
	@Override
	public void setTitle(String title) {

	}
	
	private final Component component;
	private final String title;
}
