/*
 * Content for a TitledPanel: setContent places its component, title and toolbar, then passes the
 * panel to attach as a TitleHolder.
 */
package com.miretra.widgets.titledpanel;

import java.awt.Component;

import javax.swing.JComponent;

public interface Section {

	public Component getComponent();

	public String getTitle();

	public JComponent getToolbar();

	public void attach(TitleHolder titlePanel);

    public void setCollapsed(boolean b);

    /**
     * Sets the title of the component.
     */
    public void setTitle(String usageTitle);

}
