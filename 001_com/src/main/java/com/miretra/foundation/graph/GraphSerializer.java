package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

/**
 * Strategy for the input/output of user-defined properties and types for 
 * {@link Graph}, {@link Node}, {@link Edge}.
 */
public interface GraphSerializer {
  
  /**
   * perform the write of a user-level subclass of <code>Graph</code> to XML
   */
  public void writeGraph(XMLPrinter printer,Graph graph);
  
  /**
   * get data about a Graph subclass which is currently being read
   */
  public void readGraph(PropertyMap props);
  
  /**
   * output the Node in XML as user-level subclass of Node
   */
  public void writeNode(XMLPrinter p,Node n);
  
  /**
   * output the Edge in XML as user-level subclass of Edge
   */
  public void writeEdge(XMLPrinter printer,Edge e);
  
  /**
   * The node object {@link Node#item} associated with a <tt>Node</tt>
   * @return the delegate <code>Object</code> instance of Node, created
   * according from the parsed attributes
   */
  public Keyed createNode(int id, String name, PropertyMap attr);

}
