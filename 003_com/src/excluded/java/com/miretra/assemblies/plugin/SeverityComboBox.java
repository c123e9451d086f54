package com.miretra.assemblies.plugin;

import javax.swing.JComboBox;

/**
 * The combo box used to indicate the severity
 * of a layering violation, e.g., Ignore, Warn, etc.  
 */
public class SeverityComboBox extends JComboBox 
{

	/**
	 * Last severity set; starts as Ignore to match the first item added.
	 */
	private String severity = UserSettings.SEVERITY_IGNORE;
	
	public SeverityComboBox()	
	{
		this.addItem(UserSettings.SEVERITY_IGNORE);
		this.addItem(UserSettings.SEVERITY_INFO);
		this.addItem(UserSettings.SEVERITY_WARN);
		this.addItem(UserSettings.SEVERITY_ERR);		
	}
	
	/**
	 * Value should be one of the four severity constants; anything else is not among the items
	 * shown.
	 */
	public void setSeverity(String value)
	{
		severity = value;
		setSelectedItem(severity);
	}
	
}
