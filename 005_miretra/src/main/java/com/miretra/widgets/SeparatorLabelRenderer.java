package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Special label render that can be configured to render table/tree labels with only a given 'segment'. That is to say everything after the last
 * separator. E.g using the forward slash '/' as a separator, the label /etc/passwd can be rendered as passwd.
 */
public class SeparatorLabelRenderer implements LabelRenderer {

	/**
	 * What should be used to break the label. Ony if this is not null will it do anything
	 */
	private Character separator;

	public SeparatorLabelRenderer() {
		super();
	}

	public Character getSeparator() {
		return this.separator;
	}

	public void setSeparator(Character separator) {
		this.separator = separator;
	}

	public void format2(JLabel label, Object value, boolean selected) {
		// The icon is cleared on every call because renderer components are reused across cells.
		label.setIcon(null);
		label.setText(this.toText(value));
	}

	/**
	 * Trims the {@link #toString} of the value through {@link #trimToSegment}
	 * 
	 * @see com.miretra.widgets.LabelRenderer#toText
	 */
	public String toText(Object o) {
		return this.trimToSegment(o);
	}

	/**
	 * Returns the last segment of the given o, determined by the local {@link #separator}, the last segment is defined as start of string or just
	 * after the last separator to the end of the string
	 */
	protected String trimToSegment(Object o) {
		if (o == null) {
			// A null value gives null text.
			return null;
		}

		String str = o.toString();
		// A null separator keeps the whole string. With '/', "/etc/passwd" has its last separator
		// at 4, so the result is substring(5), "passwd". A trailing separator gives "".
		int sep = this.separator == null ? -1 : str.lastIndexOf(this.separator.charValue());
		return sep == -1 ? str : str.substring(sep + 1);
	}

}
