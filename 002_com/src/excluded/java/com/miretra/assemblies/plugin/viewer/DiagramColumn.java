package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * Column showing the diagram a violation belongs to.
 */
public class DiagramColumn extends ViolationColumn {

	final ViolationsPanel owner2;

	/**
	 * @param panel ViolationsPanel
	 */
	public DiagramColumn(ViolationsPanel panel) {
		super(panel, "Diagram");
		this.owner2 = panel;
		setPreferredWidth(200);
	}

	/**
	 * @param label JLabel
	 * @param v IViolation
	 */
	@Override
	protected void renderLabel(JLabel label, IViolation v) {

		label.setText(v.getDiagram());

	}

	/**
	 * @param o Object
	 * @return Comparable
	 */
	@Override
	public Comparable extractKey(Object o) {
		if (o instanceof IViolation) {
			IViolation v = (IViolation) o;
			// Sort key joins diagram, from, to and weight, so rows of the same diagram group
			// together and then order by the from side. Weight is compared as text, so "10" sorts
			// before "9".
			return v.getDiagram() + v.getFrom() + v.getTo() + v.getWeight();
		}
		return null;
	}

}
