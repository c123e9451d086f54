package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.util.xml.XmlParser;

import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

import lombok.SneakyThrows;

/**
 * Responsible for 'serialization' of a {@link com.miretra.foundation.graph.Graph} or subclass 
 * instance into an XML format which can be parsed back into a graph.
 */
public class GraphIO implements GraphSerializer {
  
  final GraphSerializer handler;
  
  public GraphIO() {this(null);}
  
  /**
   * @param handler an implementation of {@link GraphSerializer}, or
   * <code>null</code> to use this instance
   */
  public GraphIO(GraphSerializer handler) {
    // Without a handler, this instance's empty stubs and IdentifiedItem nodes are used.
    this.handler=handler!=null?handler:this;  
  }

  /**
   * Write the supplied Graph as XML to the OutputStream.
   */
  public void write(Graph g, OutputStream fos) {

    XMLPrinter printer=new XMLPrinter(fos);
    printer.openTag("graph");
    
    handler.writeGraph(printer,g);
    
    //number each node so we can store edges as 
    //attributes back to those IDs
    int nodeId=1;
    // Ids are assigned in iteration order starting at 1; edges refer to nodes by these ids.
    Map nodeHashed=new HashMap();
    NodeIterator nodes=g.nodeIterator();
    
    while (nodes.hasNext()) {
      
      Node n= nodes.next();
      nodeHashed.put(n, new Integer(nodeId));      
      
      printer.openTag("node");
      printer.writeAttribute("id",nodeId);
      // The name comes from toString, which is what GraphXmlReader passes to createNode on read.
      printer.writeAttribute("name",n.toString());
      
      handler.writeNode(printer,n);
      
      printer.closeTag("node");
      
      nodeId++;      
    }
    
    // Edges are written after all nodes, so every endpoint id exists by the time the reader sees
    // an edge.
    EdgeCursor edgeI=g.edgeIterator();

    while (edgeI.hasNext()) {
      Edge edge=edgeI.next();      
      // Both endpoints are looked up by node identity; an endpoint that was not iterated yields
      // null here and fails on toString.
      Integer from=(Integer)nodeHashed.get(edge.from);
      Integer to=(Integer)nodeHashed.get(edge.to);
      
      printer.openTag("edge");
      printer.writeAttribute("from",from.toString());
      printer.writeAttribute("to",to.toString());
      printer.writeAttribute("weight",edge.getWeight());
      printer.writeAttribute("flags",edge.getFlags());
      
      handler.writeEdge(printer,edge);      
      
      printer.closeTag("edge");
    }

    printer.closeTag("graph");
  }

  /**
   * Reads graph from a Reader
   * 
   * @param r the reader from where the xml is read from
   * @return the read graph
   */
  @SneakyThrows
  public Graph read(Reader r) {

    // The reader builds a plain Graph, so a subclass written out reads back as the base class.
    GraphXmlReader xmlReader=new GraphXmlReader(this);

    XmlParser.parse(new InputSource(r),xmlReader);

    return xmlReader.graph;    
  }

  /** null stub */
  public void readGraph(PropertyMap props){}
  
  /** null stub */
  public void writeGraph(XMLPrinter p,Graph g) {}

  /** null stub */
  public void writeNode(XMLPrinter p,Node n) {}

  /** null stub */
  public void writeEdge(XMLPrinter p,Edge e) {}

  /** creates an {@link IdentifiedItem} from the id and name */
  public Keyed createNode(int i,String s,PropertyMap props) {
    return new IdentifiedItem(i,s);
  }
    
}
