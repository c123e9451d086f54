package com.miretra.foundation.graph.vol;

import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

/**
 * <p>Title: Edge</p>
 *
 * <p>Description: </p>
 *
 */

public class Edge extends Element2 {

    public Edge() {
        super();
    }
    
    public Edge(PropertyMap props) {
        super(props);
    }
	
	/**
	 * @see com.miretra.foundation.graph.vol.Element2#saveAttributes(com.miretra.util.xml.XMLPrinter)
	 */
	public void saveAttributes(XMLPrinter xml) {
		// we do not save any properties of this edge
	}
	
	/**
	 * @see com.miretra.foundation.graph.vol.Element2#getKind()
	 */
	public String getKind() {
		// Used by Element2.save as the XML element name, and matched by
		// VersionedGraph.startElement when edges are loaded.
		return "edge";
	}
}
