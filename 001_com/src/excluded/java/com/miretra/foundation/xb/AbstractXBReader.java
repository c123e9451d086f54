/*
 * Rebuilds a graph model from a snapshot XML stream by acting as the element handler that
 * XMLParser calls back. readSnapshot needs a builder, set directly or through setBenchmark, and
 * then parses: the xb-graph tag opens a progress task, each node tag builds an element through the
 * two abstract factories and records it under its XML id, and each edge tag links two recorded
 * nodes. With a benchmark set, tags are matched against that existing model instead, so reading
 * acts as a merge into it. The id map is cleared after each parse, and the result wraps the model
 * with the builder.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.RunOnce;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.SimpleJob;
import com.miretra.util.keys.DuplicateKeyException;
import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XMLParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AbstractXBReader extends RunOnce implements ElementHandler {

  private Graph model = new Graph();

  private XBaseBuilder builder;

  private Job progress = new SimpleJob("Reading snapshot", true, true);

  private ProgressTask progressTask = null;

  private XSItemNode benchmark = null;

  private boolean createMissing = true;

  public abstract ElementState createElement(PropertyMap map);

  protected abstract ElementState createElementFrom(PropertyMap m, ElementState base) throws InvalidPropertyFormatException;

  protected void onGraphStart(PropertyMap map) {

  }

  protected void onModelStart(Graph g, XBaseBuilder b) {

  }

  public final void setProgress(Job job) {
    if (job == null) {
      throw new IllegalArgumentException("XBReader job cannot be null");
    }
    this.progress = job;
  }

  public final void setBuilder(XBaseBuilder builder) {
    this.builder = builder;
  }

  @SneakyThrows
  public final XSItemNode readSnapshot(InputStream is) {
    start();
    if (builder == null) {
      throw new IllegalStateException("XBReader - XBase builder instance not set!");
    }
    try {
      XMLParser.parse(new InputSource(is), this);
    }
    catch (SAXException sax) {
      // Cancellation from the job arrives wrapped in a SAXException; it ends reading quietly and
      // the partly built model is still returned, while every other parse failure is rethrown.
      if ((sax.getCause() instanceof JobCancelledException) || (sax.getException() instanceof JobCancelledException)) {
        // reading was cancelled
      }
      else {
        throw sax;
      }
    }
    nodesById.clear();
    return new XSItemNode(model, builder);
  }

  @Override
  public void startElement(String tag, PropertyMap m) throws InvalidPropertyFormatException {
    // Checked on every element, so a cancelled job stops the parse at the next tag.
    progress.checkInterrupted();
    if ("xb-graph".equals(tag)) {
      int size = m.getRequiredInt("size");
      onGraphStart(m);
      progressTask = new ProgressTask(progress, getTaskName(), size);
      progress.onTaskStart(progressTask);
    }
    else if ("node".equals(tag)) {
      // The XML id only links edges to nodes within this stream; state defaults to 0 when absent,
      // matching the writer, which omits a zero state.
      Integer id = new Integer(m.getRequiredInt("id"));
      int modifiers = m.getRequiredInt("modifiers");
      int state = m.getInt("state", 0);
      ElementState en = createElementFrom(m, createElement(m));
      en.setModifiers(modifiers);
      en.setState((byte) state);
      try {
        Node node = findExisting(en);
        // Without createMissing an unmatched node is registered as null, so later edges that name
        // it are skipped.
        if (node == null && createMissing) {
          node = model.addNode(en);
        }
        registerNode(id, node);
      }
      catch (DuplicateKeyException de) {
        HeadwayLogger.severe("Continuing load BUT duplicate key found in XBReader: " + de.toString());
      }
      progress.tick(progressTask, true);
    }
    else if ("edge".equals(tag)) {
      Node n1 = getNodeById(m.getRequiredInt("from"), false);
      Node n2 = getNodeById(m.getRequiredInt("to"), false);

      // Ids never registered give null here rather than an error, so such edges are dropped
      // silently.
      if (n1 != null && n2 != null) {
        if (n1 == n2) {
          HeadwayLogger.warning("Ignoring self-loop edge between " + n1);
        }
        else if (findEdge(n1, n2) == null) {
          if (createMissing) {
            Edge edge = n1.getOrCreateEdge(n2);
            edge.setFlags(m.getRequiredInt("flags"));
            // -1 means the stream carried no line number.
            int lineno = m.getInt("lineno", -1);
            if (lineno > -1) {
              edge.setIndex(lineno);
            }
          }
        }

      }
      progress.tick(progressTask, true);
    }
  }

  @Override
  public final void endElement(String tag) {
    if ("xb-graph".equals(tag)) {
      // Runs once the whole graph has been read, before the progress task ends.
      onModelStart(model, builder);
      progress.onTaskEnd(progressTask);
      progressTask = null;
    }
  }

  public String getTaskName() {
    return "Reconstructing elementary model";
  }

  /**
   * Reuses the benchmark's model and builder so later reads match against it; a null benchmark is
   * refused.
   */
  public void setBenchmark(XSItemNode model, boolean createMissing) {
    if (model != null) {
      this.benchmark = model;
      this.createMissing = createMissing;
      this.model = model.model;
      this.builder = model.builder;
      return;
    }
    throw new IllegalArgumentException("Can't unset benchmark (use a new instance instead)");
  }

  private Node findExisting(ElementState en) {
    Node toRet = null;
    if (benchmark != null) {
      toRet = model.findByKey(en.getKey());
      // A match is flagged as not new, since it appears in this snapshot too.
      if (toRet != null) {
        ((ElementState) toRet.item).setNew(false);
      }
    }
    return toRet;
  }

  private Edge findEdge(Node n1, Node n2) {
    Edge toRet = null;
    if (benchmark != null) {
      toRet = n1.findEdge(n2);
      if (toRet != null) {
        // clear the added flag
        toRet.setFlag(16777216, false);
      }
    }
    return toRet;
  }

  private Map nodesById = new HashMap();

  /**
   * Register a node with an id; subclasses should call this
   * instead of maintaining their own map.
   * @param id The XML id.
   * @param n The node represented by this id.
   */
  protected final void registerNode(Integer id, Node n) {
    nodesById.put(id, n);
  }

  /**
   * @param id
   * @param closed Whether an unknown id is an error.
   * @return The node registered under the given id.
   */
  protected final Node getNodeById(int id, boolean closed) {
    Node toReturn = (Node) nodesById.get(new Integer(id));
    if (toReturn == null && closed) {
      IllegalStateException ise = new IllegalStateException("Unknown id " + id);
      HeadwayLogger.logStackTrace(ise);
      throw ise;
    }
    return toReturn;
  }

}
