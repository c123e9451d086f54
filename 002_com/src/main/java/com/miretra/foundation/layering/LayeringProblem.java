/*
 * Immutable record of one problem found on a layering element, with its message and an optional
 * related element; OverrideValidator creates one for each faulty override.
 */
package com.miretra.foundation.layering;

public class LayeringProblem {

	public final LayeringItem element;
	public final String message;
	public final LayeringItem related;

	public LayeringProblem(LayeringItem element, String message) {

		this(element, message, null);

	}

	public LayeringProblem(LayeringItem element, String message, LayeringItem related) {

		this.element = element;
		this.message = message;
		this.related = related;

	}

	public String toString() {

		return new StringBuilder().append("LSProblem on ").append(element).append(": ").append(message).toString();

	}

}
