/*
 * Maintains a graph of ClassNode objects keyed by class key, refreshes it from registered source
 * roots and produces a Volume stamped with the time the build began. build runs in a fixed order:
 * every existing node stores its last data, each root scans and calls scanEntry per entry, nodes
 * finish the scan and set their state, each node is refreshed with optional progress reporting,
 * and changed flags are set before the snapshot is taken. Classes matching the optional package
 * filter get no nodes from a scan and are refused by lazy creation too. Saved edges are rebuilt by
 * looking up their end nodes by numeric id.
 */
package com.miretra.lang.java.graph;

import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.graph.vol.DefaultVolumeEdge;
import com.miretra.foundation.graph.vol.Volume;
import com.miretra.foundation.graph.vol.VolumeEdge;
import com.miretra.foundation.graph.vol.VolumeGraph;
import com.miretra.foundation.graph.vol.VolumeNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceFactory;
import com.miretra.util.source.SourceListener;
import com.miretra.util.source.SourceRoot;
import com.miretra.util.source.SourceEntry;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.properties.PropertyMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a volume from given source roots.
 */
public class VolumeBuilder extends VolumeGraph implements SourceListener {

  /**
   * the given locations for scanning
   */
  private final ArrayList sources = new ArrayList();

  /**
   * (optional) package filter
   */
  private final PatternSet filter;

  /**
   * whether nodes may be created on demand for keys not found by a scan
   */
  private final boolean lazy;

  /**
   * Keys already found to match the filter, so matchesAny runs once per filtered key; keys that
   * don't match aren't cached and are tested again on each call.
   */
  private final Set filteredClasses = new HashSet();

  public VolumeBuilder(SourceRoot source, PatternSet filter, boolean lazy) {

    // A null root is accepted; roots can be added later through addSource or addCollection.
    if (source != null) this.sources.add(source);

    this.filter = filter;
    this.lazy = lazy;
  }

  public Volume build(IRefreshMonitor monitor) {

    // Taken before any scanning, so the Volume carries the start time of the build.
    long scanTime = System.currentTimeMillis();

    // initialize scan for nodes
    for (Iterator i = getNodes(); i.hasNext();) {
      ((ClassNode) i.next()).saveCurrent();
    }

    // perform scan
    for (int k = 0; k < sources.size(); k++) {
      // A failing root is logged and skipped so the others are still scanned; nodes that only it
      // supplied end the scan without current data, so finishScan gives them state 1 if they had
      // data before.
      try {
        ((SourceRoot) sources.get(k)).scan(this, true);
      } catch (Exception e) {
        HeadwayLogger.warning("ERROR scanning " + sources.get(k).toString());
        HeadwayLogger.logStackTrace(e);
      }
    }

    // finish scan for nodes

    for (Iterator i = getClassNodes(false); i.hasNext();) {
      ((ClassNode) i.next()).finishScan();
    }

    // refresh nodes
    try {

      int counter = 0;
      // Progress is shown only above 100 nodes; otherwise monitor becomes null so the loop and the
      // finally block skip it.
      if (monitor != null && countNodes() > 100) {
        monitor.show(getMessage());
      } else monitor = null;

      for (Iterator i = getNodes(); i.hasNext();) {

        ((ClassNode) i.next()).refresh();

        if (monitor != null) {
          monitor.setProgress(++counter);
          // Cancelling returns null before the changed flags are set or a volume is built; the
          // finally block still closes the monitor.
          if (monitor.isCanceled()) return null;
        }
      }
    } finally {
      if (monitor != null) monitor.close();
    }
    for (Iterator i = getNodes(); i.hasNext();) {
      ClassNode node = (ClassNode) i.next();
      // A node counts as changed if this scan gave it data or it has at least one edge.
      node.setChanged(
          node.hasCurrentData() ||
              node.getEdgeCount() > 0);

      // Nodes reporting isScanned false get state 1, the state finishScan gives a class that
      // vanished.
      if (!node.isScanned()) node.setState(1);
    }
    Volume volume = super.toVolume();

    volume.setTimestamp(scanTime);

    return volume;
  }

  @Override
  public void scanEntry(SourceEntry entry) {

    String entryName = entry.getName();

    // Only ".class" entries are used; the six characters of that suffix are cut off before the key
    // is built.
    if (entryName.endsWith(".class")) {

      // Example: entry "a/b/C.class" gives path "a/b/C", from which getPackageKey derives the node
      // key.
      ClassKey classKey = ClassKey.fromPath(
          entryName.substring(0, entryName.length() - 6)).getPackageKey();

      if (!isFiltered(classKey)) {

        ClassNode node = (ClassNode) findNode(classKey);

        // The first sighting of a key creates and registers its node; later entries with the same
        // key reuse it.
        if (node == null) {
          node = createClassNode(classKey);
          addNode(node);
        }

        // A node in state 1 seen again is put back to state 0 and marked changed.
        if (node.getState() == 1) {
          node.setState(0);
          node.setChanged(true);
        }

        // ensureData(true) never returns null here, creating the data on the first entry of this
        // scan.
        node.ensureData(true).addEntry(entry);

      }
    }
  }

  /**
   * Determines whether the given class key is a filtered (excluded) class.
   *
   * @param className A class key; its '/' separators are replaced by '.' before matching.
   * @return True if the class name matches the filter.
   */
  private boolean isFiltered(ClassKey className) {

    boolean filtered;

    // Without a filter nothing is excluded.
    if (filter != null) {
      if (filteredClasses.contains(className)) {
        filtered = true;
      } else {
        // Example: key text "a/b/C" is matched as "a.b.C".
        if (filter.matchesAny(className.toString().replace('/', '.'))) {
          filteredClasses.add(className);
          filtered = true;
        } else {
          filtered = false;
        }
      }
    } else {
      filtered = false;
    }
    return filtered;
  }

  /**
   * Adds a source for each existing directory of the given collection.
   *
   * @param cc A collection of class locations.
   */
  public void addCollection(ClassCollection cc) throws FileNotFoundException {
    // Entries without a file, missing paths and plain files are skipped; only existing directories
    // become sources.
    for (int i = 0; i < cc.size(); i++) {
      File f = cc.get(i).getFile();
      if (f != null && f.exists() && f.isDirectory())
        addSource(SourceFactory.fromFile(f));
    }
  }

  /**
   * Adds a source.
   */
  public void addSource(SourceRoot src) {
    // Duplicates are found through contains, that is the roots' equals, so a root added twice is
    // scanned once.
    if (src != null && !sources.contains(src)) {
      sources.add(src);
    }
  }

  /**
   * Used by both scanEntry and createLazyNode, so overriding it changes the node class both
   * create.
   */
  public ClassNode createClassNode(ClassKey classKey) { return new ClassNode(this, classKey); }

  @Override
  public VolumeNode createNode(PropertyMap props) { return new ClassNode(this, props); }

  @Override
  public VolumeEdge createEdge(VolumeNode from, VolumeNode to) {
    return new DefaultVolumeEdge(from, to);
  }

  @Override
  public VolumeEdge createEdge(VolumeNode from, VolumeNode to, PropertyMap props) {
    return new DefaultVolumeEdge(from, to, props);
  }

  @Override
  public VolumeEdge createEdgeFromProperties(PropertyMap props, HashMap map) {

    // look up both end nodes

    VolumeNode from = (VolumeNode) map.get(new Long(props.getString("fr")));
    // Both ends are looked up under Long ids parsed from "fr" and "to"; a non-numeric id throws
    // NumberFormatException.
    VolumeNode to = (VolumeNode) map.get(new Long(props.getString("to")));

    // An edge with an end missing from the map is dropped by returning null.
    if (from == null || to == null) return null;
    return from.createEdge(to, props);
  }

  @Override
  public final VolumeNode createLazyNode(Object id) {
    // Without lazy mode, or for a filtered key, no node is made; the id must be a ClassKey or the
    // cast fails.
    if (lazy) {
      ClassKey classKey = (ClassKey) id;
      return isFiltered(classKey) ? null : createClassNode(classKey);
    }
    return null;
  }
}
