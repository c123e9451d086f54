/*
 * Declares how a graph, its nodes and its edges are written to an XML writer, and how a node's
 * item is rebuilt from settings by its index and key.
 */
package com.miretra.foundation.graph;

import com.miretra.util.xml.XmlWriter;
import com.miretra.core.config.Settings;
import com.miretra.core.config.SettingsException;
import com.miretra.core.items.Item;

import java.io.IOException;

public interface GraphOperand {

  public void writeGraph(XmlWriter xmlw, Graph graph) throws IOException;
  public void writeNode(XmlWriter xmlw, Node node) throws IOException;
  public void writeEdge(XmlWriter xmlw, Edge edge) throws IOException;
  public Item readNode(int index, String key, Settings settings) throws SettingsException;

}
