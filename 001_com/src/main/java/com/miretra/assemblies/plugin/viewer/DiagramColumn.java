package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * Column which renders the name of the diagram where the
 * violation flows/takes place.
 * Sorting is by diagram, then from, to and weight.
 */
public class DiagramColumn extends ViolationColumn {

	public DiagramColumn(ViolationsPanel panel) {
		super(panel, "Diagram");
		// Narrower than the 600 default that the ViolationColumn constructor sets, because this
		// call runs after it.
		setPreferredWidth(200);
	}

    @Override
    protected void renderCell(JLabel label, IViolation v) {
        label.setText(v.getDiagram());
    }

    /**
     * Key used for sorting is the concatenation of diagram, from, to and weight.
     */
    @Override
    public Comparable extractKey(Object row) {
        // Rows that are not violations get a null sort key.
        if (row instanceof IViolation) {
            IViolation v = (IViolation) row;
            // The parts are joined with no separator and compared as one string.
            return v.getDiagram() + v.getFrom() + v.getTo() + v.getWeight();
        }
        else
            return null;
    }

}
