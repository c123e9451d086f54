/*
 * An override between two distinct cells of the same model, stating whether the source may use the
 * target. The allowed flag defaults from the cells' relative position and may later be changed or
 * copied. The link is written to XML by full cell path, which Container2.readRows resolves back to
 * cells with findCell.
 */
package com.miretra.foundation.layering;

import com.miretra.util.xml.XmlUtils;

import org.jdom.Element;

public class Link extends Component2 {

  // source-target relations
  public final Cell source;

  public final Cell target;

  public boolean allowed;

  /** allowed by default if the source is lower than the target */
  public Link(Cell source, Cell target) {

    // Rejects null cells and self-links, then rejects cells whose hierarchies belong to different
    // models.
    if (source==null || target==null || source==target) throw new IllegalArgumentException("Source and target must be non-null and distinct!");

    if (source.getRow().getHierarchy().getModel()!=target.getRow().getHierarchy().getModel()) throw new IllegalArgumentException("Source and target must exist in same model!");

    this.source = source;
    this.target = target;
    // The default is to allow use only when source.isLowerThan(target) holds.
    this.allowed = this.source.isLowerThan(this.target);
  }

  @java.lang.Override
  public void copyFrom(Component2 componentTemplate) {
    // Only allowed is copied, because source and target are final and fixed when the link is
    // built.
    if (componentTemplate instanceof Link) {
      // everything else is fixed at construction...
      allowed = ((Link) componentTemplate).allowed;
    }
  }

  @java.lang.Override
  public boolean equals(Object rhs) {

    // Cells are compared by identity, so links to equal but distinct cell objects differ; allowed
    // must match too.
    if (rhs instanceof Link) {
      Link ovr = (Link) rhs;

      // object identity here...
      if (source != ovr.source) return false;

      if (target != ovr.target) return false;

      if (allowed != ovr.allowed) return false;

      return true;
    } else return false;
  }

  public final Cell getSource() {
    return source;
  }
  public final Cell getTarget() {
    return target;
  }

  public boolean isAllowed() {
    return allowed;
  }

  public final boolean isConsistent() {

    // Within one hierarchy the row indices decide: with the source in row 0 and the target in row
    // 2, 0 < 2 is true, so the link is consistent only when allowed is true.
    if (source.getRow().getHierarchy() == target.getRow().getHierarchy()) {
      return (source.getRow().getIndex() < target.getRow().getIndex()) == isAllowed();
    } else {
      return (!source.isLowerThan(target)) == isAllowed();
    }
  }

  public String describe() {
    StringBuffer sb = new StringBuffer();
    sb.append("Override: ");
    sb.append(source.getDisplayName()).append(" is");
    // The HTML bold tags make this text meant for rendered display; toString gives the same
    // wording as plain text.
    if (!isAllowed()) sb.append("<b> not</b>");
    sb.append(" allowed to use ");
    sb.append(target.getDisplayName());
    return sb.toString();
  }
  
  @java.lang.Override
  public String toString() {

    StringBuffer sb = new StringBuffer();
    sb.append("Override: ");
    sb.append(source.getDisplayName()).append(" is");
    if (!isAllowed()) sb.append(" not");
    sb.append(" allowed to use ");
    sb.append(target.getDisplayName());
    return sb.toString();
  }

  
  @java.lang.Override
  public Element toXml(int version) {
    Element el = new Element(Component2.overrideTag);
    // The source and target paths are what readRows uses to rebuild the link; the _disp attributes
    // are extra display names.
    XmlUtils.setAttribute(el, "source", source.getFullPath());
    XmlUtils.setAttribute(el, "target", target.getFullPath());
    XmlUtils.setAttribute(el, "allowed", allowed);
    
    XmlUtils.setAttribute(el, "source_disp", source.getDisplayName());
    XmlUtils.setAttribute(el, "target_disp", target.getDisplayName());
    
    return el;
  }


}
