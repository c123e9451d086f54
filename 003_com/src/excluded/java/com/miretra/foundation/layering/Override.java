package com.miretra.foundation.layering;

import org.jdom.Element;

import com.miretra.common.xml.XmlUtils;

/**
 * <p>An override models the allowed/disallowed status of a particular 
 * relationship between two nodes.</p>
 * 
 * <p>The status of the relationship is determined by a boolean value
 * stored in the override's allowed field.</p>
 * 
 */
public class Override extends LayeringElement {


    public final Cell source, target;
    public boolean allowed;

    public Override(Cell source, Cell target) {
        super();

        // The same cell on both ends is rejected by identity, so an override always links two
        // different cells of one model.
        if (source == null || target == null || source == target)
            throw new IllegalArgumentException("Source and target must be non-null and distinct!");

        if (source.getRow().getTable().getModel() != target.getRow().getTable().getModel())
            throw new IllegalArgumentException("Source and target must exist in same model!");

        this.source = source;
        this.target = target;
        // Starts from the status the source already has toward the target, so a new override
        // changes nothing until its flag is set.
        allowed = this.source.canUse(this.target);
    }

    /**
     * <p>Copies the allowed/disallowed status from the specified object. 
     * This will only be done if the object is an Override.</p> 
     */
    public void copyFrom(LayeringElement k) {
        if (k instanceof Override)Override.this.allowed = ((Override)k).allowed;
    }

    /**
     * Two overrides are equal when they share the same source, target and allowed status.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Override) {
            Override o = (Override)obj;
            if (this.source != o.source) return false;
            if (this.target != o.target) return false;
            if (this.allowed != o.allowed) return false;
        } else return false;
        return true; 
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

    /**
     * <p>Indicates whether or not the status of the override is legal, given the
     * current ordering of its source and target nodes.</p>
     */
    public final boolean isOrderValid() {

        if (source.getRow().getTable() == target.getRow().getTable())
            return (source.getRow().getIndex() < target.getRow().getIndex() == isAllowed());
        return (source.canUse(target) == isAllowed());
    }

    public String getHtmlDescription() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Override: ");
        sb.append(source.getDisplayName()).append(" is");
        if (!isAllowed()) sb.append("<b> not</b>");
        sb.append(" allowed to use ");
        sb.append(target.getDisplayName());

        return sb.toString();        
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("Override: ");
        sb.append(source.getDisplayName()).append(" is");
        if (!isAllowed()) sb.append(" not");
        sb.append(" allowed to use ");
        sb.append(target.getDisplayName());

        return sb.toString();
    }

    /**
     * The display names are written next to the ids; loadRows reads back only source, target and
     * allowed.
     */
    public Element toElement(int version) {
        Element e = new Element(OVERRIDE_TAG);
        XmlUtils.setAttribute(e, "source", source.getId());
        XmlUtils.setAttribute(e, "target", target.getId());
        XmlUtils.setAttribute(e, "allowed", allowed);
        XmlUtils.setAttribute(e, "source_disp", source.getDisplayName());
        XmlUtils.setAttribute(e, "target_disp", target.getDisplayName());
        return e;
    }

}
