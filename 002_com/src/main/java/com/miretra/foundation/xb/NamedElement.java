package com.miretra.foundation.xb;

/**
 * An <tt>XBaseElement</tt> that has a name, which may be replaced by a display
 * name.
 */
public abstract class NamedElement extends XBaseElement {

	/**
	 * Returns some default name for this element, e.g., the default id. Cannot
	 * be <tt>null</tt>.
	 */
	public abstract String defaultName();

	/**
	 * Returns the <tt>true</tt> if this element can be remamed by a
	 * restructuring engine.
	 */
	public abstract boolean isCustomizable();

	/**
	 * Changes the presentation of a new display name before it is set; by default the name is
	 * kept as it is.
	 */
	public String decorate(String s) {
		return s;
	}

	/**
	 * The current display name, or <tt>null</tt> if there is none.
	 */
	private String name = null;
	/**
	 * '-' is the default, restored by every setName call.
	 */
	private char separator = '-';

	// java bean interface

	/**
	 * Returns <tt>true</tt> this element has a non-null display name.
	 */
	public final boolean hasName() {
		return name != null;
	}

	public final String getName() {
		// The display name wins; without one the default name is used, which must not be null.
		return name != null ? name : defaultName();
	}

	/**
	 * Sets the new display name and resets the separator.
	 */
	public final void setName(String name) {
		// Renaming drops any custom separator, so set the separator after the name.
		this.name = name != null ? decorate(name) : null;
		this.separator = '-';
	}

	public final char getSeparator() {
		return separator;
	}

	public final void setSeparator(char separator) {
		this.separator = separator;
	}

}
