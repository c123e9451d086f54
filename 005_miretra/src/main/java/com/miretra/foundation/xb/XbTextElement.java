/*
 * Gives view options a text that falls back to the subclass's default text until a custom text is
 * set, plus a delimiter character.
 */
package com.miretra.foundation.xb;

/**
 * ViewOptions subclass for graph elements with a transformable text
 */
public abstract class XbTextElement extends ViewOptions {

	public abstract String getDefaultText();

	public abstract boolean isTransformable();

	private String customText;

	private char delimiter = '-';

	public final boolean hasCustomText() {
		return customText != null;
	}

	public final String getText() {
		return customText != null ? customText : getDefaultText();
	}

	/**
	 * Any call, even with null, resets the delimiter to '-', so set the delimiter after the text.
	 */
	public final void setCustomText(String customText) {
		this.customText = customText;
		this.delimiter = '-';
	}

	public final char getDelimiter() {
		return delimiter;
	}

	public final void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

}
