package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Writes XML elements and attributes directly to a stream, indenting nested elements.
 * 
 * @see #startElement
 */

public class XmlWriter2 {

	private final PrintStream out;

	private final Stack tagStack = new Stack();

	/**
	 * If true then a warning is printed out when opening and closing tags don't match up
	 */
	private boolean warnOnMismatch = true;

	/**
	 * True if the current start tag has not yet been closed. Means {@link #endElement} can create compact elements like &lt;tag/&gt;
	 * 
	 * @see #startElement
	 */
	private boolean tagOpen = false;

	public XmlWriter2(OutputStream out) {
		this(new PrintStream(out));
	}

	public XmlWriter2(PrintStream out) {
		this.out = out;

		// The declaration is written at construction, so each writer produces exactly one
		// document.
		out.print("<?xml version=\"1.0\"?>");
	}

	/**
	 * Starts an element without closing off attributes. To add further attributes call one of the related methods.
	 */
	public void startElement(String name) {

		// A child is starting, so the parent's pending start tag must be closed first. No more
		// attributes can be added to the parent after this.
		if (tagOpen) {
			out.print(">");
			tagOpen = false;
		}

		// Indentation is taken before the push, so depth equals the number of open ancestors. The
		// third nested level is indented 4 spaces.
		newlineIndent();
		out.print("<");

		out.print(name);
		tagStack.push(name);
		tagOpen = true;
	}

	/**
	 * Ends the current element, using the supplied name as a double check
	 */
	public void endElement(String name) {

		if (tagStack.isEmpty()) {
			throw new IllegalStateException("Cannot close element " + name + " because it is not open!");
		}

		// The popped name is what gets written. The passed name is only compared against it, and a
		// null name skips the comparison.
		String openTag = (String) tagStack.pop();
		if (warnOnMismatch && name != null && !name.equals(openTag)) {
			HeadwayLogger.info("Possible stack conflict on " + name + " and " + openTag + ". Will use " + openTag);
		}

		// No child was written since the start tag, so the element is closed as <tag/>.
		if (tagOpen) {
			out.print("/>");
			tagOpen = false;
		}
		else {
			// Runs after the pop, so the closing tag lines up with its start tag.
			newlineIndent();
			out.print("</");
			out.print(openTag);
			out.print(">");
		}

	}

	/**
	 * Prints a newline and indentation spaces based on the number if elements on the stack
	 */
	private void newlineIndent() {
		int indent = tagStack.size();
		out.println();
		for (int i = 0; i < indent; i++)
			out.print("  ");
	}

	/**
	 * Escapes the passed in <code>value</code>
	 * 
	 * @see XmlWriter#escape
	 */
	public void writeAttribute(String name, Object value) {
		// A null value writes nothing. Call this only while a start tag is still open, that is
		// before any child starts.
		if (value != null) {
			out.print(" ");
			out.print(name);
			out.print("=\"");
			out.print(XmlWriter.escape(value.toString()));
			out.print("\"");
		}
	}

	public void writeBooleanAttribute(String name, boolean value) {
		writeAttribute(name, String.valueOf(value));
	}

	public void writeLongAttribute(String name, long value) {
		writeAttribute(name, String.valueOf(value));
	}

	public void writeDoubleAttribute(String name, double value) {
		writeAttribute(name, XmlUtils.numberFormat.format(value));
	}

	public void writeDateAttribute(String name, Date date, DateFormat format) {
		writeAttribute(name, format.format(date));
	}

	/**
	 * Writes an element and its attributes and children to the output using {@link Element#getName} and {@link Attribute#getValue}. Names are
	 * not escaped, attribute values are escaped by {@link #writeAttribute}
	 */
	public void writeElement(Element e) {

		// A null element writes nothing.
		if (e == null) {
			return;
		}

		startElement(e.getName());

		List attributes = e.getAttributes();
		// Attributes must come before children, because the first child's startElement closes the
		// tag.
		for (int i = 0; i < attributes.size(); i++) {
			writeAttribute(((Attribute) attributes.get(i)).getName(), ((Attribute) attributes.get(i)).getValue());
		}

		List children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			writeElement((Element) children.get(i));
		}

		endElement(e.getName());

	}

}
