/*
 * Adds a member name to a ClassRef built from the entry's class; getName joins the class name and
 * member with a colon.
 */
package com.miretra.lang.java.c.classfile;

public abstract class NamedReference extends ClassRef {
  private String name;

  public NamedReference(MemberRefEntry entry) {
    super(entry.getClassEntry());
    this.name=entry.getNameAndType().getName2();
  }

  public String getName2() {
    return name;
  }

  public String getName() {
    return super.getName()+":"+getName2();
  }
}
