/*
 * A graph element for a classpath jar file or class directory, keyed by its Locator. It has no
 * owner class and no flags, and it cannot be edited. Its string form uses forward slashes, and
 * NodeWriter stores it as the location that NodeReader parses back.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;
import com.miretra.util.files.Locator;

/**
 * Node representing a jar file or class directory from the classpath.
 *
 * 
 */
public class JarNode extends XBaseElement implements BindingNode {

  protected Locator file;
  protected String version;

  /**
   * Constructor
   */
  public JarNode(Locator file, String version) {
    this.file = file;
    this.version = version;
  }

  @Override
  public boolean hasFlag2(int flag) {
    return false;
  }

  @Override
  public final String toString() {
    return (file != null ? file.toString().replace("\\", "/") : "(unknown)");
  }

  public final String getVersion() {
    return version;
  }


  @Override
  public final Object getKey() {
    // Every node without a file gets the same placeholder key.
    return file != null ? file : "(unknown)";
  }

  public final String getPath(boolean version) {
    return file != null ? file.getPath() : "(unknown)";
  }

  public final String getJarName(boolean version) {
    return file != null ? JarNameFormatter.formatJarName(file) : "(unknown)";
  }

  @Override
  public ClassKey getOwnerClass() {
    // With a null owner, GraphPruner.removeUnwanted skips jar nodes before any filter test.
    return null;
  }

  @Override
  public XBaseElement getSelf() {
    return this;
  }

  @Override
  protected boolean canEdit() {
    return false;
  }

}
