/*
 * Label column for violation tables whose cell value is the row object itself, so its custom
 * renderer can derive text and an icon from it. labelText reads the label of a ViolationGroup, a
 * ViolationItem or a NodeStat's entity, and falls back to toString. getIcon picks an icon by the
 * same three types. Sorting uses the row's toString, which may differ from the shown label.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.stats.NodeStat;
import com.miretra.foundation.layering.runtime.ViolationGroup;
import com.miretra.foundation.layering.runtime.ViolationItem;
import com.miretra.widgets.table.TableColumnDef;

import javax.swing.Icon;
import javax.swing.JLabel;

public class ViolationsLabelColumn extends TableColumnDef {
    
    final ViolationsSeeker seeker;
    
    public ViolationsLabelColumn(ViolationsSeeker notables,
            String title, String tooltip) {
        this.seeker=notables;
        setTitle(title);
        setWidth(200);
        setRenderer(new ViolationsCellRenderer(this));
        setToolTip(tooltip);
    }
    
    @Override
    public Object getValue(Object node) {
        // Returning the row unchanged lets getText, getSortKey and ViolationsCellRenderer each see
        // the original object.
        return node;
    }

    @Override
    public String getText(Object value) {
        return labelText(value);
    }

    @Override
    public Comparable getSortKey(Object value) {
        return value != null ? value.toString()
                : null;
    }


    /**
     * Sets the label's text and icon for the given cell value.
     */
    protected void renderLabel(JLabel label, Object value) {
        label.setText(labelText(value));

        // Setting the icon to null when none is found clears any icon left on the reused label
        // from an earlier cell.
        Icon ic = getIcon(value);
        if (ic != null)
            label.setIcon(ic);
        else
            label.setIcon(null);
    }
    
    private String labelText(Object value) {
        if (value != null && value instanceof ViolationGroup) {
            return ((ViolationGroup) value).getLabel();
        } else if (value != null && value instanceof ViolationItem) {
            return ((ViolationItem) value).getLabel();
        } else if (value != null
                && value instanceof NodeStat) {
            return ((NodeStat) value).getEntity().getLabel(
                    false);
        }
        return value != null ? value.toString() : null;
    }
    
    public Icon getIcon(Object value) {
        
        if (value != null && value instanceof ViolationGroup) {
            ViolationGroup cv = (ViolationGroup) value;
            // A group without a target gets the "root" icon; a virtual target gets none and falls
            // through to the final null.
            if (cv.getTarget() == null)
                return seeker.pageBuilder.iconForName("root",
                        false);

            if (!cv.getTarget().isVirtual())
                return seeker.pageBuilder.iconFor(cv.getTarget(),
                    seeker.controller.getProjectModel().getDisplayMode());
        } else if (value != null
                && value instanceof NodeStat) {
            // NodeStat rows take their icon from the workspace project's icon for the entity, not
            // from the page builder.
            return seeker.controller.getWorkspace().getProject().getIconFor(
                    ((NodeStat) value).getEntity());
        } else if (value != null && value instanceof ViolationItem) {
            ViolationItem cv = (ViolationItem) value;
            if (cv.getTarget() == null)
                return seeker.pageBuilder.iconForName("root",
                    false);

            if (!cv.getTarget().isVirtual())
                return seeker.pageBuilder.iconFor(cv.getTarget(),
                    seeker.controller.getProjectModel().getDisplayMode());
        }
        
        return null;
    }

}
