/*
 * Defines a narrow, unsortable column under a blank title that renders the fixed text "(new)" in
 * the first purple palette color.
 */
package com.miretra.widgets.layering.views;

import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.LabelCellRenderer;

import javax.swing.table.TableColumn;

public class NewColumnTableModel extends ColumnSpec {

    final ViolationsPanel owner;

    public NewColumnTableModel(ViolationsPanel owner) {
        super();
        this.owner = owner;
        setTitle(" ");
        LabelCellRenderer fr = new LabelCellRenderer();
        fr.setText("(new)");
        fr.setForeground(FeedbackColors.purplePalette[0]);
        setCellRenderer(fr);
        // The width is measured once, here, as the label's preferred width plus 10 pixels of
        // padding.
        setWidth(fr.getPreferredSize().width + 10);
        setTooltip("Is new");
        setSortable(false);
    }

    @Override
	protected void configureColumn(TableColumn column) {
        super.configureColumn(column);
    }

    /**
     * Supplies no per-row value; the "(new)" text is set on the renderer itself.
     */
    public Object getValue(Object violation) {
        return null;
    }

}
