/*
 * Panel that is valid from construction, reports no error, accepts any value and ignores updates,
 * so it only shows a fixed title and message.
 */
package com.miretra.widgets.panel;

/**
 * A validated panel which displays only a message
 * 
 */
public class MessagePanel extends ValidatedPanel
{
	private final String title;
	private final String message;	

	public MessagePanel(String title, String message)
	{
		super(true);

		this.title = title;
		this.message = message;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void update(Object data) {
	}
	
	public String getError() {
		return null;
	}
	
	public boolean accepts(Object value) {
		return true;
	}
}
