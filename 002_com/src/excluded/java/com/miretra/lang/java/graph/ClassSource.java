/*
 * Collects the class-file entries found for one class key and, on request, parses their byte code
 * into the set of classes they refer to. The timestamp comes from the first entry added unless one
 * was given to the constructor, and ClassNode compares it between scans.
 */
package com.miretra.lang.java.graph;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.parsing.ClassCollector;
import com.miretra.lang.java.parsing.reflect.ReflectionParser;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;
import com.miretra.util.source.SourceEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassSource {

  /**
   * Usually one entry; more are kept when the same key arrives from several entries.
   */
  private final List entries = new ArrayList(1);

  /**
   * Static, so every instance parses with the same parser object.
   */
  private static final ReflectionParser parser = new ReflectionParser();

  private long timestamp = 0L;

  public ClassSource() {
  }

  public ClassSource(long timestamp) {
    this.timestamp = timestamp;
  }

  void addEntry(SourceEntry entry) {
    entries.add(entry);
    // Only a still-zero timestamp is replaced, so the first entry's time wins and later entries'
    // times are ignored.
    if (timestamp == 0) timestamp = entry.getTimestamp();
  }

  public long getTimestamp() { return timestamp; }

  /**
   * re-parse the byte code for this class to determine the other classes that it depends on
   */
  public Set parse(ClassKey classKey) {

    ClassCollector collector = new ClassCollector();

    for (Iterator i = entries.iterator(); i.hasNext();) {

      SourceEntry entry = (SourceEntry) i.next();

      InputStream in = null;

      // A failing entry is logged and skipped while the remaining entries are still parsed; the
      // stream is closed in every case.
      try {
        in = entry.getStream();
        collector.add(parser.parse(in));
      } catch (Exception e) {
        HeadwayLogger.warning("Error parsing " + entry.getName() + ". Stack trace follows");
        HeadwayLogger.logStackTrace(e);
      } finally {
        StreamUtils.close(in);
      }
    }

    return collector.collect(true);
  }
}
