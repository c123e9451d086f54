package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerProxy;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.Row;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * LSRuntime checks dependencies against the diagrams of a layering
 * and records the violations it finds.
 */
public class LSRuntime extends LayeringModel implements LayerMarker {

  /**
   * Whether this runtime may be saved
   */
  private boolean active = true;

  /**
   * Set once the runtime has been copied from another model; no new elements may be created then
   */
  private boolean frozen = false;
    
  /**
   * The visitor that computes flags over the diagrams
   */
  private ViolationPropagator visitor;

  public LSRuntime(char separator, boolean boundEndPatterns) {
    super(separator, boundEndPatterns);
  }

  /**
   * Creates an LSRuntime from an XML element
   */  
  public LSRuntime(Element elem, boolean boundEndPatterns, boolean saveable) {
    // The saveable flag decides what isSaveable reports.
    super(elem, boundEndPatterns);
    this.active = saveable;
  }

  /**
   * Copies the diagrams, rows, cells and links of the given model and freezes this runtime.
   */
  public LSRuntime(LayeringModel model, boolean saveable) {
    // The copy is made before freezing, because the create methods throw once frozen is set.
    super(model.getSeparator());
    RuntimeCopier.copyRuntime(model, this);
    frozen = true;
    this.active = saveable;
  }

  public final LayeringRuntime2 getNode(int i) {
    // Every diagram is assumed to be a LayeringRuntime2, as created by createDiagram.
    return (LayeringRuntime2) getDiagram(i);
  }


  /* ==================================================================
   * Statistics 
   * ================================================================== */

  /**
   * The sum of the override weights of all cells that have an override
   */
  public final int sumViolationWeights() {
    int violationWeights = 0;
    for (int i = 0; i < diagrams.size(); i++) {
      Iterator<Cell> it = getNode(i).getAllCells().iterator();
      while (it.hasNext()) {
        Cell cell = it.next();
        if (cell.hasOverride())
          violationWeights += cell.getOverrideWeight();
      }
    }
    return violationWeights;
  }

  /**
   * The total forward coupling of the runtime 
   */
  public final int sumTotalForward() {
    int total = 0;
    for (int i = 0; i < diagrams.size(); i++) {
      LayeringRuntime2 node = getNode(i);
      total += node.getTotalForward();
    }
    return total;
  }

  /**
   * The total backward coupling of the runtime 
   */
  public final int sumTotalBackward() {
    int total = 0;
    for (int i = 0; i < diagrams.size(); i++) {
      LayeringRuntime2 node = getNode(i);
      total += node.getTotalBackward();
    }
    return total;
  }

  public final List<LSRDependency> getAllDependencies() {
    List<LSRDependency> allDeps = new ArrayList<LSRDependency>();
    for (int i = 0; i < diagrams.size(); i++) {
      LayeringRuntime2 node = getNode(i);
      allDeps.addAll(node.getDependencies());
    }
    return allDeps;
  }

  
  /* ==================================================================
   * Constraints 
   * ================================================================== */

  public final ViolationPropagator getVisitor() {
    return visitor;
  }

  public final void setVisitor(ViolationPropagator visitor) {
    this.visitor = visitor;
  }


  /**
   * Applies the visitor, if any; returns whether one was applied
   */
  public final boolean applyVisitor() {
    if (visitor != null) {
      visitor.propagate(this);
      return true;
    }

    return false;
  }


  /* ==================================================================
   * Reduced Serialization 
   * ================================================================== */

  @Override
  public final boolean isSaveable() {
    return active;
  }

  /**
   * Always fails: this runtime is immutable
   */
  @Override
  public String update(Job charm, EditContext model) {
    throw new UnsupportedOperationException(
            "LSRuntime is immutable. Use MutableRuntime if concurrent model changes are required");
  }

  /**
   * Lets subclasses reach the inherited update, which update itself blocks.
   */
  protected String describeBase(Job charm, EditContext model) {
    return super.update(charm, model);
  }

  /* ==================================================================
   * Violations 
   * ================================================================== */

  public boolean hasViolation(LSRDependency dep, Diagram context) {
    boolean violation = false;
    for (int i = 0; i < getDiagramCount(); i++) {
      LayeringRuntime2 rtd = getNode(i);
      // A null context checks every diagram and reports a violation if any diagram has one; a
      // given context checks only that diagram and returns right after it.
      if ((context == null) || (rtd == context)) {
        boolean currviolation = checkViolation(dep, rtd);
        if (currviolation)
          violation = true;

        // we can bug out here - but not if scan all diagrams!
        if ((rtd == context) && (context != null))
          return violation;
      }
    }
    return violation;
  }

  public String getViolationName(LSRDependency dep, Diagram context) {
    // Without a context the name of the last violating diagram wins; null if none.
    String name = null;
    for (int i = 0; i < getDiagramCount(); i++) {
      LayeringRuntime2 rtd = getNode(i);
      if ((context == null) || (rtd == context)) {
        boolean currviolation = checkViolation(dep, rtd);
        if (currviolation)
          name = rtd.getName();

          // we can bug out here - but not if scan all diagrams!
        if ((rtd == context) && (context != null))
          return name;
      }
    }
    return name;
  }


  /**
   * A violation needs a resolved edge that is not allowed and carries at least one dependency;
   * checkViolation also records the edge and diagram on the dependency.
   */
  public boolean checkViolation(LSRDependency violation, Diagram d) {
    boolean isViolation = false;
    LayeringRuntime2 lrd = (LayeringRuntime2) d;
    RuntimeEdge edge = lrd.resolveEdge(violation);
    if ((edge != null) && !edge.isAllowed()) {
      if (edge.getViolationCount() > 0) {
        isViolation = true;
        violation.violates(edge, lrd);
      }
    }

    return isViolation;
  }

  protected void checkNotFrozen() {
    if (frozen) {
      throw new IllegalStateException("LSRuntime is frozen");
    }
  }

  /**
   * Creates a runtime diagram for this layering 
   */
  @Override
  protected Diagram createDiagram() {
    // Every create method refuses to run once frozen so that a copied runtime stays unchanged.
    checkNotFrozen();
    return new LayeringRuntime2(this);
  }

  /**
   * Creates a runtime group
   */
  @Override
  protected Row createRow(Grid root) {
    checkNotFrozen();
    return new RuntimeLayerGroup(root);
  }

  /**
   * Creates the appropriate cell for this layering 
   */
  @Override
  protected Cell createCell(Row owner) {
    checkNotFrozen();
    return new RuntimeNode(this, (RuntimeLayerGroup) owner);
  }

  /**
   * Creates the appropriate layer for this layering 
   */
  @Override
    protected LayerProxy createProxy(Cell hyperOwner) {
    checkNotFrozen();
    return new LayeringGroup((RuntimeNode) hyperOwner);
  }

  /**
   * Creates the appropriate link for this layering
   */
  @Override
  protected com.miretra.foundation.layering.Override createLink(Cell source, Cell target) {
    checkNotFrozen();
    return new RuntimeEdge((RuntimeNode) source, (RuntimeNode) target);
  }

  /**
   * Creates the glue cell for this layering
   */
  @Override
    protected Cell createRoot() {
    checkNotFrozen();
    return new RuntimeNode(this, null);
  }

  /**
   * Creates a node for a dropped view node; null if no pattern can be extracted
   */
  public RuntimeNode createDropNode(HiViewNode viewNode, PatternRenderer renderer) {
    // Returns null when the node is null or no pattern can be made from it; the new node has no
    // row.
    if (viewNode != null) {
      String pattern = renderer.describe(viewNode);
      if (pattern == null) {
        HeadwayLogger.info("DnD Error: edge viewer could not extract pattern for hinode: " + viewNode.toString());
        return null;
      }
      RuntimeNode node = new RuntimeNode(this, null);
      node.setLabel(viewNode.getNodeLabel(false));
      node.describePattern(pattern, viewNode);
      node.attachView(viewNode);
      return node;
    } else
      return null;
  }

  /**
   * Resets every diagram of this runtime.
   */
  public void clearAllViolations() {
    clearViolationsFor(null);
  }

  public void clearViolationsFor(Diagram diagram) {
    for (int i = 0; i < getDiagramCount(); i++) {
      LayeringRuntime2 runtime = getNode(i);
      // A null diagram resets every diagram.
      if (diagram == null || diagram == runtime) {
        runtime.reset();
      }
    }
  }
}
