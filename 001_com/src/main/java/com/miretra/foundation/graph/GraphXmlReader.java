/*
 * Builds a fresh Graph from parsed XML elements. Graph attributes go to the GraphIO's handler, and
 * each node element becomes a node whose item the handler creates, recorded under its numeric id.
 * Each edge element joins two recorded nodes by those ids and copies their weight and flags, so
 * nodes must appear before the edges that name them, as GraphIO.write emits them.
 */
package com.miretra.foundation.graph;

import com.miretra.util.properties.PropertyMap;
import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.xml.ElementHandler;

import java.util.HashMap;
import java.util.Map;

class GraphXmlReader implements ElementHandler {
  
  final Graph graph;
  private final Map nodesById;
  final GraphIO io;
  
  GraphXmlReader(GraphIO io) {
    this.io=io;
    graph=new Graph();
    nodesById=new HashMap();
  }
  
  public void startElement(String elemName,PropertyMap attr) 
      throws InvalidPropertyFormatException {
    
    if ("graph".equals(elemName)) {
    	
      io.handler.readGraph(attr);
       
    } else if ("node".equals(elemName)) {
      
      int id=attr.getRequiredInt("id");
      String name=attr.getRequiredString("name");

      Node newNode=graph.addNode(io.handler.createNode(id,name,attr));
      
      nodesById.put(new Integer(id),newNode);
      
    } else if ("edge".equals(elemName)) {
      
      int fromId=attr.getRequiredInt("from");
      int toId=attr.getRequiredInt("to");
      int weight=attr.getRequiredInt("weight");
      int flags=attr.getRequiredInt("flags");
      
      // getOrCreateEdge reuses an existing edge, so a repeated from/to pair updates one edge and
      // the last weight and flags win. An id with no earlier node gives null here, and the call
      // then throws NullPointerException.
      Edge edge=((Node)nodesById.get(new Integer(fromId)))
              .getOrCreateEdge(((Node)nodesById.get(new Integer(toId))));
      
      edge.setWeight(weight);
      edge.setFlags(flags);
    } 
  }
  
  public void endElement(String elemName) {
  }

}
