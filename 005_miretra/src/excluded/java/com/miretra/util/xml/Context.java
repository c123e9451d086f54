/*
 * Carries the current output element, a parameter map and a shared timed print stream through a
 * collector tree. A child context starts with a copy of its parent's params, so later changes in
 * either do not reach the other except through putParamInherited, which writes the value into this
 * context and every ancestor.
 */
package com.miretra.util.xml;

import com.miretra.util.files.TimedPrintStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class Context {

	private final Context parent;

	private final Element element;

	private final Map params;

	public final TimedPrintStream out;

	public Context(Element root) {
		this(root, (OutputStream) null);
	}

	public Context(Element root, OutputStream out) {
		this.parent = null;
		this.element = root;
		this.params = new HashMap();
		// With no stream given, output goes to System.out.
		this.out = out == null ? new TimedPrintStream(System.out) : new TimedPrintStream(out);
	}

	protected Context(Element e, Context context) {
		this.parent = context;
		this.element = e;
		this.params = new HashMap(context.params);
		this.out = context.out;
	}

	protected Context child(Element e) {
		return new Context(e, this);
	}

	public final Element getElement() {
		return this.element;
	}

	public final Document toDocument() {
		// A clone is wrapped so the live element stays in its own tree.
		Document doc = new Document((Element) this.element.clone());
		return doc;
	}

	public final void writeTo(OutputStream out) throws IOException {
		Document doc = new Document((Element) this.element.clone());
		XmlUtils.xmlOutputter.output(doc, out);
	}

	public final void putParam(String name, Object value) {
		this.params.put(name, value);
	}

	public final void putParamInherited(String name, Object value) {
		this.putParam(name, value);
		if (this.parent != null) {
			this.parent.putParamInherited(name, value);
		}

	}

	public final Object getParam(String name) {
		return this.params.get(name);
	}

	/**
	 * Null is returned for an absent name unless required is true; a name mapped to null also
	 * counts as absent.
	 */
	public final Object getParamRequired(String name, boolean required) throws MissingParameterException {
		Object out = this.params.get(name);
		if (out == null && required) {
			throw new MissingParameterException(this, name);
		}
		else {
			return out;
		}
	}
}
