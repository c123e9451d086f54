/*
 * A link from a source cell to a target cell of the same diagram that states whether the source
 * may use the target, overriding what the layering implies. Its default allowed value comes from
 * the cells' positions, and isRedundant tells when the stored value adds nothing. toElement2 and
 * writeJson write it out by the cells' paths and ids respectively.
 */
package com.miretra.foundation.layering;

import javax.json.stream.JsonGenerator;

import org.jdom.Element;

import com.miretra.foundation.hiView.ViewFilter;

import com.miretra.util.xml.XmlUtil;

public class Override extends LayeringItem {

	public final LayeringCell source;

	public final LayeringCell target;

	public boolean allowed;

	public Override(LayeringCell source, LayeringCell target) {

		// Rejects null ends and self links; the next check reaches each diagram through the cell's
		// row and grid, so both cells must already sit in a row.
		if (source == null || target == null || source == target)
			throw new IllegalArgumentException("Source and target must be non-null and distinct!");

		if (source.getRow().getGrid().getDiagram() != target.getRow().getGrid().getDiagram())
			throw new IllegalArgumentException("Source and target must exist in same model!");

		this.source = source;
		this.target = target;

		// Defaults to whether the source lies above the target.
		allowed = this.source.isAbove(this.target);

	}

	public void copyFrom(LayeringItem source) {

		if (source instanceof Override)
			allowed = ((Override) source).allowed;

	}

	public boolean equals(Object obj) {

		// Equal only when both ends are the very same cell objects and allowed matches.
		if (obj instanceof Override) {

			Override other = (Override) obj;

			if (source != other.source)
				return false;

			if (target != other.target)
				return false;

			if (allowed != other.allowed)
				return false;

			return true;

		} else
			return false;

	}

	public final LayeringCell getSource2() {
		return source;
	}

	public final LayeringCell getTarget() {
		return target;
	}

	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * An override is redundant when it only states what the layering already
	 * implies, or when either end is no longer placed in a grid.
	 */
	public final boolean isRedundant() {

		if (source == null || source.getRow() == null || source.getRow().getGrid() == null || target == null
				|| target.getRow() == null || target.getRow().getGrid() == null)
			return true;

		else if (source.getRow().getGrid() == target.getRow().getGrid()) {

			// Within one grid, the implied answer is that a cell in a lower-index row may use one
			// in a higher-index row: source row 0 and target row 2 with allowed true is redundant,
			// while allowed false is kept. Across grids, the same test uses isAbove.
			boolean wouldApply = source.getRow().getIndex() < target.getRow().getIndex();
			return wouldApply == isAllowed();

		} else
			return source.isAbove(target) == isAllowed() ? true : false;

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Override: ");
		sb.append(source.getDisplayName()).append(" is");
		if (!isAllowed())
			sb.append(" not");
		sb.append(" allowed to use ");
		sb.append(target.getDisplayName());
		return sb.toString();
	}

	public Element toElement2(int saveMode) {
		// The ends are written by path, which Diagram.loadRows resolves with findCell; the display
		// names are written too but are not read back there.
		Element override = new Element("override");

		// source
		XmlUtil.setAttribute(override, "source", source.getPath());
		// target
		XmlUtil.setAttribute(override, "target", target.getPath());
		// allowed
		XmlUtil.setBooleanAttribute(override, "allowed", allowed);

		XmlUtil.setAttribute(override, "source_disp", source.getDisplayName());
		XmlUtil.setAttribute(override, "target_disp", target.getDisplayName());

		return override;
	}

	/**
	 * Writes the ends and the state of this override into the open JSON object: the source and
	 * target cell ids and whether the use is allowed. Subclasses add their metrics.
	 */
	public void writeJson(JsonGenerator jg, ViewFilter filter, boolean noMetrics) {
		jg.write("source", source.getId());
		jg.write("target", target.getId());
		jg.write("allowed", isAllowed());
	}

}
