/*
 * Holds one popup request as it passes from PopupMachine's prepare and applySelection phases to
 * each populator. Owner and triggering event are fixed at construction, while prepare fills in
 * target, selected object and offsets; offsets start at zero, so the menu opens at the pointer
 * unless prepare moves it.
 */
package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;

public class PopupContext {

	public PopupContext(MenuItemSet owner, MouseEvent triggeringEvent) {
		this.owner = owner;
		this.event = triggeringEvent;
	}

	public final MenuItemSet getOwner() {
		return owner;
	}

	public final MouseEvent getEvent() {
		return event;
	}

	public final Component getComponent() {
		return event.getComponent();
	}

	public final Object getTarget() {
		return target;
	}

	public final Object getSelected() {
		return selected;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setTarget(Object target) {
		this.target = target;
	}

	public final void setSelected(Object selected) {
		this.selected = selected;
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	protected final MouseEvent event;
	protected final MenuItemSet owner;

	/**
	 * A null target means prepare found nothing, and PopupMachine then skips applySelection.
	 */
	private Object target, selected;
	private int offsetX = 0, offsetY = 0;
}
