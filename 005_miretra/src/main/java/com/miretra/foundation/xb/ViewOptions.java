package com.miretra.foundation.xb;

import com.miretra.util.keys.Keyed;

/**
 * View-specific properties of a node
 */
public abstract class ViewOptions implements Keyed {

	/**
	 * State values
	 */
	public static final byte STATE_NONE = 0, STATE_ACTIVE = 1, STATE_DONE = 2,
			STATE_FAILED = 3;

	/**
	 * Only STATE_ACTIVE counts as active, while DONE and FAILED both count as finished. NONE and
	 * any other value count as neither.
	 */
	private byte state = STATE_NONE;

	/**
	 * Common properties
	 */
	private boolean visible = false, selected = false, expanded = false,
			locked = false;

	/**
	 * Generic flags
	 */
	private int flags = 0;

	/**
	 * Returns true, if the state is STATE_ACTIVE
	 */
	public final boolean isActive() {
		return state == STATE_ACTIVE;
	}

	/**
	 * Returns true, if the state is STATE_DONE or STATE_FAILED
	 */
	public final boolean isFinished() {
		return state == STATE_DONE || state == STATE_FAILED;
	}

	public final byte getState() {
		return state;
	}

	public final void setState(byte state) {
		this.state = state;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	/** Adds a flag */
	public final void addFlag(int flag) {
		setFlag(flag, true);
	}

	/** Adds or removes a flag */
	public final void setFlag(int flag, boolean set) {
		if (set) {
			this.flags |= flag;
		} else {
			this.flags = this.flags & ~flag;
		}
	}

	/** Returns node flags */
	public final int getFlags() {
		return flags;
	}

	/** Determines whether this node has any of the given flags */
	public final boolean hasFlag2(int flag) {
		// True if any bit of the mask is set, not all of them. A zero mask always gives false.
		return (flags & flag) != 0;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Package-private: visibility and selection are changed only from this package, by the reader
	 * and the ViewRequest marking passes.
	 */
	final void setVisible(boolean visible) {
		this.visible = visible;
	}

	final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
