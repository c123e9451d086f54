package com.miretra.foundation.xb;

import com.miretra.util.IdGenerator;
import com.miretra.util.keys.Keyed;

/**
 * Base class for the data object associated with every node in an xbase graph
 * model.
 */
public abstract class XBaseElement implements Keyed {

	/**
	 * Creates an element holding the xBase information about a model
	 * artifact, most significantly its modifier flags.
	 */
	public XBaseElement() {
	}

	/**
	 * Returns the timestamp, taking it from {@link IdGenerator} on first use.
	 */
	public long getTimestamp() {
		// -1 means "not yet assigned", so the first call takes the next timestamp and later calls
		// keep it.
		if (timestamp == -1)
			timestamp = IdGenerator.nextId();
		return timestamp;
	}

	/**
	 * Returns <tt>false</tt> by default.
	 */
	public boolean isTransient() {
		return false;
	}

	public final boolean isStateOne() {
		if (state == 1)
			return true;
		else
			return false;
	}

	/**
	 * States 2 and 3 are the active ones; 0 is the default and 1 is reported by isStateOne.
	 */
	public final boolean isActiveState() {
		if ((state == 2) || (state == 3))
			return true;
		else
			return false;
	}

	/**
	 * The state of the node.
	 */
	private byte state = 0;

	/**
	 * -1 is the unassigned sentinel tested by getTimestamp.
	 */
	private long timestamp = -1;
	private int flags = 0;
	private boolean marked = false, dirty = false, editable = false,
			locked = false;

	public final byte getState() {
		return state;
	}

	public final void setState(byte _state) {
		this.state = _state;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final int getFlags() {
		return flags;
	}

	/**
	 * True if any bit of the mask is set, not all of them; a mask of 0 is always false.
	 */
	public final boolean hasFlag(int flag) {
		if ((this.flags & flag) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns <tt>true</tt> if the node has been marked
	 */
	public final boolean isMarked() {
		return marked;
	}

	/**
	 * Returns <tt>true</tt> if the node is marked as dirty
	 */
	public final boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets the marked state; marking the node clears its dirty state.
	 */
	public final void setMarked(boolean marked) {
		this.marked = marked;
		// Marked and dirty never hold together after either setter.
		if (marked)
			this.dirty = false;
	}

	/**
	 * Sets the dirty state; making the node dirty clears its marked state.
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty)
			this.marked = false;
	}

	/**
	 * Sets the editable state of the node, if {@link #canEdit()} allows it.
	 */
	public final void setEditable(boolean editable) {
		// When canEdit is false the call is ignored and the previous value stays.
		if (canEdit()) {
			this.editable = editable;
		}
	}

	/**
	 * Returns <tt>true</tt> if this node can be edited by the user (default
	 * <tt>true</tt>)
	 */
	protected boolean canEdit() {
		return true;
	}

	/**
	 * Returns the editable state of the node.
	 */
	public final boolean isEditable() {
		return editable;
	}

	/**
	 * Returns <tt>true</tt> if this node is locked.
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sets the locking state of this object.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

}
