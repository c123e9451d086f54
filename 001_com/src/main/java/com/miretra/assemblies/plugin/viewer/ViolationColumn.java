package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

/**
 * Column spec for plotting a violation in the violation browser. The underlying
 * row entity is of type IViolation. If the title of the column equals the
 * fromTitle field of the view panel, then renders the from data, if it equals
 * the toTitle field, renders the to data.
 * 
 * @see IViolation
 */
public class ViolationColumn extends ColumnSpec {

	/**
	 * Constructs the column spec with the specified title.
	 * 
	 * @param panel
	 *            Violations panel object
	 * @param title
	 *            Title of the column
	 */
	public ViolationColumn(ViolationsPanel panel, String title) {
		super();
		this.owner = panel;
		setTitle(title);
		// Default width for every violation column; subclasses set their own width after this
		// constructor returns.
		setPreferredWidth(600);
		setCellRenderer(new ViolationCellRenderer(this));
	}

    @Override
    public Object getValue(Object row) {
		// The whole violation is the cell value, so the renderer can read any of its fields; other
		// rows give null.
		if (row instanceof IViolation) {
			return row;
		} else
			return null;
	}

	@Override
	public String getText(Object v) {
		return v.toString();
	}

    @Override
    public Comparable extractKey(Object row) {
        if (row instanceof IViolation) {
            IViolation v = (IViolation) row;
            // The title is compared with the static fields each time, so changing fromTitle or
            // toTitle after the columns are built stops these matches. The From column sorts by
            // from, to, weight; the To column sorts by to, from, weight.
            if (this.getTitle().equals(ViolationsPanel.fromTitle)){
            	return v.getFrom() + v.getTo() + v.getWeight();
            }
            else if (this.getTitle().equals(ViolationsPanel.toTitle)) {
            	return v.getTo() + v.getFrom() + v.getWeight();
            }
        }
        // Any other title, or a row that is not a violation, gets a null key unless a subclass
        // overrides this method.
        return null;
    }
    
	/**
	 * Renders the cell value in the label.
	 */
	protected void renderCell(JLabel label, IViolation v) {
		// equals is used once with the from title and once with to title
		if (this.getTitle().equals(ViolationsPanel.fromTitle)){
        	label.setText(v.getFrom());
        }
        // For any title other than the from or to title, this method sets no text.
        if (this.getTitle().equals(ViolationsPanel.toTitle)) {
        	label.setText(v.getTo());
        }
		
	}

	/**
	 * Set once, in the constructor, to the panel passed in.
	 */
	final ViolationsPanel owner;


}
