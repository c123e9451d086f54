/*
 * Renders keyed values to text through the subclass's render method and wraps each text in a
 * ValueHolder. Among its XML hooks only the graph hook writes anything, namely the type, level and
 * separator attributes taken from the syntax getters; the node, edge, options and title hooks do
 * nothing.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.KeyRenderer;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;
import com.miretra.util.options.Options;
import com.miretra.util.options.PropertyException;
import com.miretra.util.xml.XmlWriter2;

import java.io.IOException;

public abstract class ViewTask extends KeyRenderer implements XbSyntax {

	/**
	 * Returns the text for the given value, or null
	 */
	protected abstract String render(Keyed value);

	public void setOptions(Options opts) {
	}

	public void writeGraph(XmlWriter2 out, Graph g) throws IOException {
		out.writeAttribute("type", getType());
		out.writeAttribute("level", getLevel());
		out.writeAttribute("separator", getSeparator());
	}

	public void writeNode(XmlWriter2 out, Node node) throws IOException {
	}

	public void writeEdge(XmlWriter2 out, Edge edge) throws IOException {
	}

	public Keyed createNode(int index, String title, Options options) throws PropertyException {
		return wrapValue(title);
	}

	@Override
	protected Keyed renderValue(Keyed key) {
		// A null text stays null rather than being wrapped, so a key without text gets no rendered
		// value.
		String s = render(key);
		return s == null ? null : wrapValue(s);
	}

	protected Keyed wrapValue(String s) {
		return new ValueHolder(s);
	}

	public void setTitle(String title) {
	}

}
