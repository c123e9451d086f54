/*
 * A runtime edge that always reports itself as allowed, with zero violations and no violation
 * list, so LSRuntime.checkViolation never flags it and RuntimeCopier.copyEdges skips it.
 */
package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * An edge that is always allowed and never reports violations
 */

public class NoViolationEdge extends RuntimeEdge {

  protected NoViolationEdge(RuntimeNode source, RuntimeNode target) {
    super(source, target);
  }

  @Override
  public boolean isAllowed() {
    return true;
  }

  @Override
  public int getWeightedViolations() {
    return 0;
  }

  @Override
  public int getViolationCount() {
    return 0;
  }

  @Override
  public List getViolations() {
    return Collections.emptyList();
  }

  /**
   * Always prints the summed dependency weight, e.g. dependency weights 1 and 2 give "A uses B
   * [3]", whereas RuntimeEdge prints weighted violations.
   */
  @Override
  public String toString() {
    StringBuffer desc = new StringBuffer();
    desc.append(source.getDisplayName()).append(" uses ").append(target.getDisplayName());
    desc.append(" [").append(NumberFormat.getInstance().format(getWeight2())).append("]");
    return desc.toString();
  }

  /**
   * Produces no XML element at any verbosity.
   */
  @Override
  public Element toElement2(int verbosity) {
    return null;
  }

}
