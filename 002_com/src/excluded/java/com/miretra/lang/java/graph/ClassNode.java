/*
 * Keeps one graph node per class key together with two ClassSource snapshots, one filled by the
 * running scan and one kept from the scan before, so that a rescan can classify the class. A scan
 * calls saveCurrent to move the current data aside, then ensureData as class entries arrive, then
 * finishScan, which compares both snapshots and sets the node state. Only the key and the current
 * timestamp are written out and read back, so a deserialized node has data with a timestamp but no
 * entries.
 */
package com.miretra.lang.java.graph;

import com.miretra.foundation.graph.vol.VolumeGraph;
import com.miretra.foundation.graph.vol.VolumeNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

/**
 * A build node representing a single class file.
 */

public class ClassNode extends VolumeNode {

  /**
   * Percentage of classes with an unchanged timestamp that hasChanged reports as changed anyway; 0
   * turns this off.
   */
  public static int randomThreshold = 0;

  /**
   * Fixed seed, so the sequence of draws is the same from one run to the next.
   */
  private static final Random random = new Random(99L);

  protected final ClassKey classKey;

  /**
   * collection of data retrieved from current version of class.
   * this will be null if the class has been deleted, or has never been analyzed
   */
  private ClassSource currentData;

  /**
   * collection of data retrieved from previous version of class
   */
  private ClassSource previousData;

  public ClassNode(VolumeGraph view, ClassKey classKey) {

    super(view);

    this.classKey = classKey;
  }

  /**
   * Constructor for de-serialization
   */
  public ClassNode(VolumeGraph view, PropertyMap props) {

    super(view, props);

    // The key is rebuilt from the path that writeTo stores under "de".
    this.classKey = ClassKey.fromPath(props.getString("de"));

    // A missing "la" attribute leaves currentData null, which hasCurrentData then reports as
    // false.
    String str = props.getString("la");
    if (str != null) {
      this.currentData = new ClassSource(new Long(str).longValue());
    }
  }

  @Override
  public void writeTo(XMLPrinter out) {
    super.writeTo(out);

    out.printAttribute("de", classKey.getPath());

    if (currentData != null)
      out.printAttribute("la", new Long(currentData.getTimestamp()).toString());
  }

  @Override
  public Object getKey() { return classKey; }

  @Override
  public String getQualifiedName() { return classKey.getQualifiedName(); }

  public boolean hasCurrentData() { return currentData != null; }

  @Override
  public String toString() { return classKey.getQualifiedName(); }

  /**
   * Starts a scan: the last scan's data becomes the comparison base and the node waits for fresh
   * entries through ensureData.
   */
  void saveCurrent() {
    previousData = currentData;
    currentData = null;
    resetState(3);
  }

  /**
   * creates the current data on demand if requested
   */
  ClassSource ensureData(boolean isClass) {
    // With isClass false this only reads, returning null for a node not yet seen in this scan.
    if (currentData == null && isClass) currentData = new ClassSource();
    return currentData;
  }

  /**
   * Example: a class found now and last time with timestamps 100 and 100 gets state 3 unless the
   * random threshold fires, and with 100 and 120 it gets 2. previousData is cleared at the end, so
   * hasChanged is only valid inside this method, where both snapshots are set.
   */
  void finishScan() {
    if (currentData != null) {
      if (previousData == null) {
        setState(0);
      } else {
        setState(hasChanged() ? 2 : 3);
      }
    } else {
      if (previousData != null) {
        setState(1);
      } else {
        setState(3);
      }
    }
    previousData = null;
  }

  private boolean hasChanged() {

    // Change is detected from the timestamp alone.
    if (currentData.getTimestamp() != previousData.getTimestamp()) return true;

    if (randomThreshold > 0) {
      // Example: with randomThreshold 10, a draw of -1234567 gives -67 % 100, abs 67, not below
      // 10, so false; about one draw in ten lands below.
      if (Math.abs(random.nextInt() % 100) < randomThreshold) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public Set getDependencies() {
    // Parses the stored entries on every call, so the dependency set is rebuilt, not cached.
    return currentData != null ? currentData.parse(classKey) : Collections.EMPTY_SET;
  }

}
