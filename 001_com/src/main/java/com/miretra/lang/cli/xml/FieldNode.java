/*
 * Member node for a field, whose MemberRef pairs owner, name and TypeRef, and which may hold type
 * arguments parsed from its string form.
 */
package com.miretra.lang.cli.xml;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.MemberRef;
import com.miretra.lang.cli.TypeRef;

public class FieldNode extends AbstractNode {

  /**
   * Remains this empty list unless the string constructor parses type arguments; a failure there
   * is logged and leaves it empty.
   */
  private List<String> typeArgs = new ArrayList<>();

  public FieldNode(ClassName owner, String memberName, TypeRef type) {
    super(new MemberRef(owner, memberName, type));
  }

  /**
   * constructor used when the node is created from its string form;
   * type arguments between '<' and '>' are collected
   */
  public FieldNode(String item) {
    super(new MemberRef(item));
    try {
      int start = item.indexOf('<') + 1;
      int end = item.indexOf('>');
      if (start == -1 || end == -1) {
        return;
      }
      // Text between the first '<' and the first '>' is split on commas; e.g. "Foo<A,B>" gives
      // start 4, end 7 and ["A", "B"], held in a fixed-size list.
      this.typeArgs = Arrays.asList(item.substring(start, end).split(","));
    } catch (Exception e) {
      HeadwayLogger.info("Logging ignorable exception code 43, " + e.getMessage());
    }
  }

  public TypeRef getDescriptor() {
    return (TypeRef) identity.getDescriptor();
  }

  public List<String> getTypeArgs() {
    return typeArgs;
  }

}
