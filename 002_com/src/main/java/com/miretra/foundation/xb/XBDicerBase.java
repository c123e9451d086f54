/*
 * Base class for dicers that label graph nodes. mapNode asks the subclass's computeName for a
 * label, and toNode wraps that label in an ObjectWrapper, so nodes with equal labels map to equal
 * keys. Serialisation writes only the type, level and separator attributes on the graph element,
 * and reading restores nothing.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.transform.GraphTransformer;
import com.miretra.util.keys.Keyed;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

/**
 * convenient superclass of XBDicer implementations
 */
public abstract class XBDicerBase extends GraphTransformer implements XBDicer {

	@Override
	public void readGraph(PropertyMap target) {
		// do nothing
	}

	@Override
	public void writeGraph(XMLPrinter out, Graph source) {

		out.writeAttribute("type", getType());
		out.writeAttribute("level", getLevel());
		out.writeAttribute("separator", getSeparator());

	}

	@Override
	public void writeNode(XMLPrinter out, Node sourceNode) {
		// do nothing
	}

	@Override
	public void writeEdge(XMLPrinter out, Edge sourceEdge) {
		// do nothing
	}

	@Override
	public Keyed createNode(int size, String startNode, PropertyMap attrs) {
		return toNode(startNode);
	}

	protected abstract String computeName(Keyed obj);

	@Override
	protected Keyed mapNode(Keyed obj) {

		String name = computeName(obj);

		// A null from computeName is returned as null, so toNode never wraps a missing label.
		return name == null ? null : toNode(name);

	}

	protected Keyed toNode(final String name) {
		return new ObjectWrapper(name);
	}

}
