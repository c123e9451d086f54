/*
 * Holds a named, ordered restructuring that belongs to one view. It is saved as an XML element
 * with name, hiview and active attributes, and the ops are handled by the superclass. applyOp
 * checks the graph's view first: it applies non-deferred ops, adding them to the list on request,
 * and only prepares deferred ones. applyAll replays every op against a graph, using each op's mark
 * to choose between applying and preparing. markOps sets those marks up to a given op.
 */
package com.miretra.foundation.restructure;

import com.miretra.foundation.filter.Graph;

import java.util.Iterator;

import org.jdom.Element;

/**
 * <p>Description: An entire restructuring of the model</p>
 */

public class Restructuring extends OpList {

  protected String name;

  // the view in which the restructure was created
  protected String view;

  public Restructuring(String name) {
    this.name = name;
  }



  public Restructuring(Element element) {
    super(element);
  }

  /**
   * Copies each op by writing it to a throwaway element and parsing it again with OpFactory; an op
   * that throws is dropped from the copy. The copy has the same view, is inactive, and is named
   * "Copy of " plus the name.
   */
  public Restructuring copyRestructuring() {
    Restructuring copyOf = new Restructuring("Copy of " + this.name);
    copyOf.view = this.view;
    copyOf.active = false;
    for (int i=0;i<ops.size();i++) {
      RestructureOp op = (RestructureOp)ops.get(i);
      try {
        copyOf.addOp(OpFactory.parse(op.writeTo(new Element("dummy"))));
      } catch (Exception ex1) {
        // ignore
      }
    }
    return copyOf;
  }

  protected void readFrom(Element element) {
    name = element.getAttributeValue("name");
    // The active attribute must be present; because of toLowerCase, "TRUE" also counts as active.
    active = element.getAttributeValue("active").toLowerCase().equals("true");
    view = element.getAttributeValue("hiview");
    super.readFrom(element);
  }

  void reloadOps() {
    Iterator it = ops.iterator();
    while (it.hasNext()) {
      RestructureOp op = (RestructureOp)it.next();
      try {
        op.reload();
      } catch (Exception ex1) {
        System.out.println("[Warning] Failed to store restructuring "+op.toString());
      }
    }
  }

  public final Element writeTo() {
    // hiview is left out when view is null, so after reloading, the restructuring matches any
    // graph until applyOp fixes its view.
    Element e = super.writeTo();
    e.setAttribute("name",name);
    if (view!=null) {
      e.setAttribute("hiview",view);
    }
    e.setAttribute("active", Boolean.toString(active));
    return e;
  }

  public boolean appliesTo(Graph graph) {
    // A null view matches every graph.
    if (view!=null&&!view.equals(graph.view.getName())) {
      return false;
    }
    return true;
  }

  public String getView() {
    return view;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Forward marks ops true from the start up to, but not including, the first op equal to last.
   * Backward marks ops false from the end down to, but not including, it. When no op equals last,
   * every op is marked.
   */
  public void markOps(RestructureOp last, boolean forward) {
    if (forward) {
      for (int i=0;i<ops.size();i++) {
        RestructureOp test = (RestructureOp)ops.get(i);
        if (test.equals(last)) {
          break;
        }
        else {
          test.mark(true);
        }
      }
    }
    else {
      // go backwards
      for (int i=ops.size()-1;i>=0;i--) {
        RestructureOp test = (RestructureOp)ops.get(i);
        if (test.equals(last)) {
          break;
        }
        else {
          test.mark(false);
        }
      }
    }

  }

  public String removeOp(Graph graph, RestructureOp op) throws Exception {
    if (ops.contains(op)) {
      if (op.isDeferred()) {
        // A deferred op is prepared before removal; if that returns a message, the op stays in the
        // list.
        String msg = applyOp(graph,op, false, false);
        if (msg!=null) {
          return msg;
        }
      }
      if (ops.remove(op)) {
        return null;
      }
      else {
        return "Operation not contained, so cannot remove op "+op;
      }
    }
    else {
      return "Operation not contained, so cannot remove op "+op;
    }
  }

  public String applyOp(Graph graph, RestructureOp op, boolean apply, boolean add)
      throws
      Exception
  {

    if (!appliesTo(graph)) {
      return "Action created in the "+view+" view. Cannot apply to "+
              graph.view.getName()+".";
    }
    // The first op applied fixes the restructuring to this graph's view.
    if (view==null) {
      view = graph.view.getName();
    }
    // apply and non-deferred runs applyTo; apply and deferred does nothing; not apply and deferred
    // runs prepare; not apply and non-deferred does nothing.
    if (apply) {
      if (!op.isDeferred()) {
        String msg = op.applyTo(graph);
        if (msg==null) {
          // Flags are resolved again only after a successful apply, and only then is the op added,
          // when add is set.
          graph.hierarchy.resolveAllFlags();
          if (add) {
            ops.add(op);
          }
          return null;
        }
        else {
          return msg;
        }
      }
      else {
        return null;
      }
    }
    else {
      if (op.isDeferred()) {
        return op.prepare();
      }
      else {
        return null;
      }

    }
  }

  public void applyAll(Graph graph) {

    // A restructuring that no op has fixed to a view is never replayed.
    if (view==null) {
      return;
    }

    if (!appliesTo(graph)) {
      return;
    }

    // return if no ops
    if (ops==null||ops.size()==0) {
      return;
    }

    Iterator it = ops.iterator();
    while (it.hasNext()) {
      RestructureOp op = (RestructureOp)it.next();

      try {
        // re-read ops whose parameters do not validate
        if (op.validate()!=null) {
          op.reload();
        }
        // The mark is read and then cleared, so a marked op is applied and an unmarked op
        // only goes through prepare.
        boolean marked = op.isMarked();
        op.setMarked(false);

        // add is false because the op is already in the list being iterated.
        String msg = applyOp(graph,op,marked,false);
        if (msg!=null) {
          System.err.println("[Warning] Failed to apply restructure "+msg);
        }
      }
      catch (Exception ex) {
        // A failing op is logged and the loop goes on to the next one.
        System.err.println("[Warning] Failed to prepare/apply restructure "+op);
        ex.printStackTrace();
      }
    }
  }

}
