/*
 * Graph node for one class, keyed and named by its ClassName. It carries the Location it came
 * from, plus nested and member counts that NodeReader loads, NodeWriter saves and
 * LiteNodeRetriever aggregates.
 */
package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.classpath.Location;

public class ClassNode extends NamedElement implements OwnedNode, LocationAware {

  private final ClassName owner;

  /**
   * Null until setLocation is called.
   */
  private Location location;
  /**
   * Package-private so the reader and the lite retriever can update the counts directly.
   */
  int nestedCount = 0;
  int memberCount = 0;

  public ClassNode(ClassName owner) {
    this.owner = owner;
  }

  @Override
  public ClassName getOwner() {
    return owner;
  }

  @Override
  public Object getKey() {
    return owner;
  }

  @Override
  public String toString() {
    return owner.getInternalName();
  }

  @Override
  public String defaultName() {
    return owner.getInternalName();
  }


  @Override
  public boolean isCustomizable() {
    return !owner.hasPackage();
  }

  @Override
  public XBaseElement getNode() {
    return this;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  @Override
  public Location getLocation() {
    return location;
  }

  public int getNestedCount() {
    return nestedCount;
  }


  public int getMemberCount() {
    return memberCount;
  }
}
