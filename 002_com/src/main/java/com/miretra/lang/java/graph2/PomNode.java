/*
 * A graph element for a name and version, stored with the type pom. It has no owner class and no
 * flags, and it cannot be edited.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;

public class PomNode extends XBaseElement implements BindingNode {

  private final String name;
  private final String version;
  

  /**
   * Constructor
   *
   */
  public PomNode(String name, String version) {
    this.name = name;
    this.version = version;
  }

  @Override
  public boolean hasFlag2(int flag) {
    return false;
  }

  @Override
  public final String toString() {
    return name;
  }

  public final String getVersion() {
    return version;
  }

  @Override
  public final XBaseElement getSelf() {
    return this;
  }
  
  @Override
  public ClassKey getOwnerClass() {
    return null;
  }
  
  @Override
  public Object getKey() {
    // The key joins name and version, so the same name with different versions gives separate
    // nodes. A null version appears as the text null in the key.
    return "POM:" + name + ":" + version;
  }
  
  @Override
  protected boolean canEdit() {
    return false;
  }

}
