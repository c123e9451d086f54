/*
 * Holds a tree of named option nodes. Each node is created on first request by a key or a dotted
 * path, and shares the root's handler d. A node can also hold Rectangle values wrapped in c.
 * Registered b instances get b(this) when added and a(this) on save. save then hands the node to
 * the handler, and main uses that handler for a write, read and print round trip.
 */
package com.miretra.util.properties;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Options extends g {

  /**
   * The parent is null only for the root, which also has a null name.
   */
  private final Options parent;
  private final String name;
  private final List optionables = new ArrayList();
  /**
   * The public constructor leaves this null, so save on such a tree throws unless the field is set
   * inside the package.
   */
  d handler; // default = null

  //==============================================================================

  public Options() {
    this(null);
  }

  Options(d handler) {
    this(handler, null, null);
  }

  private Options(d handler, Options parent, String name) {
    super();
    this.handler = handler;
    this.parent = parent;
    this.name = name;
  }

  //==============================================================================

  public Options getOptions(String key) {
    // A dotted key walks one segment at a time, so "x.y.z" resolves as
    // getOptions("x").getOptions("y.z"). Missing nodes along the way are created and stored. They
    // share this node's handler and have it as parent.
    if (key == null) throw new IllegalArgumentException("Options key cannot be null");
    int sep = key.indexOf(".");
    if (sep == -1) {
      // The cast throws ClassCastException if a non-Options value is already stored under the same
      // key.
      Options child = (Options) super.b(key);
      if (child == null) {
        // create child options
        child = new Options(this.handler, this, key);
        super.a(key, child);
      }
      return child;
    } else {
      return getOptions(key.substring(0, sep)).getOptions(key.substring(sep+1));
    }
  }

  /**
   * An empty array returns this node itself; a null element throws IllegalArgumentException.
   */
  public Options getOptions(String[] keys) {
    Options options = this;
    for (int i = 0; i < keys.length; i++) {
      options = options.getOptions(keys[i]);
    }
    return options;
  }

  //==============================================================================

  public boolean isRoot() {
    return this.parent == null;
  }

  //==============================================================================

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // The root's name is left out, so root→hallo→dolly prints "hallo.dolly". The root itself
    // prints "null", because StringBuffer appends a null String that way.
    if (parent != null && !parent.isRoot()) {
      sb.append(parent.toString()).append(".");
    }
    sb.append(name);
    return sb.toString();
  }

  //==============================================================================

  public void setRectangle(String key, Rectangle value) {
    // Values that are null or already a c are stored as they are; any other Rectangle is wrapped
    // in a new c bound to this node.
    if (value == null || value instanceof c) {
      super.a(key, value);
    } else {
      super.a(key, new c(this, value));
    }
  }

  public Rectangle getRectangle(String key) {
    Object value = super.b(key);
    if (value instanceof Rectangle) {
      return (Rectangle) value;
    } else if (value instanceof String) {
      try {
        // A stored String goes to the c constructor. A success replaces the string through
        // setRectangle, so later calls take the Rectangle branch; any exception gives null.
        Rectangle r = new c(this, (String) value);
        setRectangle(key, r);
        return r;
      } catch (Exception e) {
        return null;
      }
    } else {
      return null;
    }
  }

  //==============================================================================

  public void addOptionable(b optionable) {
    optionables.add(optionable);
    // b(this) runs right away. For a RecentsList, this reads its saved entries from this node.
    optionable.b(this);
  }

  public void removeOptionable(b optionable) {
    optionables.remove(optionable);
  }

  //==============================================================================

  public File getTargetFile() {
    return handler!=null ? handler.a : null;
  }

  public void save() throws FileNotFoundException {
    // Every optionable gets a(this) before the handler runs, so their values are in the tree when
    // it is saved. Without a handler, those calls still happen before the IllegalStateException.
    for (Iterator i = optionables.iterator(); i.hasNext();) {
      b optionable = (b) i.next();
      optionable.a(this);
    }
    if (handler != null) {
      handler.a(this);
    } else {
      throw new IllegalStateException("OptionsReaderWriter not available!");
    }
  }

  //==============================================================================

  public static void main(String[] args) throws IOException {

    Options options = new Options();
    Options hallo = options.getOptions("hallo");
    hallo.a("Hallo","World");
    Options dolly = hallo.getOptions("dolly");
    dolly.a("Number","1");
    dolly.a("Color","brown");
    hallo.a("Number","27");

    // The tree goes through handler.a into a byte buffer, is read back into a new tree, and that
    // tree is printed to standard output.
    d handler = new d();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    handler.a(options, new PrintStream(out));
    Options result = handler.a(new ByteArrayInputStream(out.toByteArray()));
    handler.a(result, System.out);

  }

}
