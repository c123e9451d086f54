/*
 * Carries one popup request from the handler to the menu contributors. The triggering mouse event
 * and the builder are fixed at construction. The handler's prepare then fills in a handle and
 * value for what lies under the mouse, plus an offset for the menu. Each trigger gets a fresh
 * context, so nothing carries over between popups.
 */
package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;

public class PopupContext {

	protected final MouseEvent event;
	protected final PopupMenuBuilder builder;

	
	
	/**
	 * Both stay null when nothing is under the mouse, and handleMouse calls select only when value
	 * is non-null.
	 */
	private Object handle;
	private Object value;
	
	/**
	 * Added to the event coordinates when the menu is shown, so 0 puts the menu at the mouse
	 * point.
	 */
	private int xOffset = 0;
	private int yOffset = 0;
	
	
	
	public PopupContext(PopupMenuBuilder builder, MouseEvent e) {		
		this.builder = builder;
		this.event = e;
	}
	
	public final MouseEvent getEvent() {
		return event;
	}
	
	public final Component getComponent() {
		return event.getComponent();
	}
	
	public final Object getHandle() {
		return handle;
	}
	
	public final Object getValue() {
		return value;
	}

	public final int getXOffset() {
		return xOffset;
	}
	
	public final int getYOffset() {
		return yOffset;
	}
	
	public final void setHandle(Object o) {
		handle = o;
	}
	
	public final void setValue(Object o) {
		value = o;
	}

	public final void setXOffset(int offset) {
		this.xOffset = offset;
	}
	
	public final void setYOffset(int offset) {
		this.yOffset = offset;
	}
	
}
