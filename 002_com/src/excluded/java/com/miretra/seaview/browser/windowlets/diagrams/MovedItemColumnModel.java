/*
 * Describes one column of the moved-items table. It picks a cell from each MovedItem by comparing
 * its own title with the panel's From and To labels, and shows that cell as its pattern text. The
 * same text serves as the sort key, and layering cells also get an icon from the panel's layering
 * context.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import javax.swing.JLabel;

public class MovedItemColumnModel extends com.miretra.widgets.table.ColumnSpec implements com.miretra.widgets.LabelRenderer {

    final MovedItemsPanel owner;
    
    public MovedItemColumnModel(MovedItemsPanel owner, String title) {
        super();
        this.owner = owner;
        setTitle(title);
        setPreferredWidth(400);
        setCellRenderer(new com.miretra.widgets.FormattingTableCellRenderer(this));
    }
    
    @Override
    public Object getValue(Object t) {
        // The From column returns the item's to cell and the To column its from cell; any other
        // title, or a row that is not a MovedItem, falls back to String.valueOf.
        if(t instanceof MovedItem){
            if(this.getTitle().equals(MovedItemsPanel.fromLabel)){
                return((MovedItem)t).getTo();
            }else if(this.getTitle().equals(MovedItemsPanel.toLabel)){
                return((MovedItem)t).getFrom();
            }else{
                return String.valueOf(t);
            }
        }else{
            return String.valueOf(t);
        }
    }

    @Override
    public String getText(Object object) {

        return toText(object);
    }

    @Override
    public Comparable getSortKey(Object object) {
        return toText(object);
    }

    @Override
    public void format2(JLabel label, Object value, boolean isSelected) {
        
        label.setText(toText(value));
        if(value instanceof com.miretra.foundation.layering.LayeringCell){
        com.miretra.foundation.layering.LayeringCell cell = (com.miretra.foundation.layering.LayeringCell)value;
        // The icon depends on the controller's current model, so it is looked up again on each
        // render rather than cached.
        label.setIcon(owner.layering.getIcon(cell, owner.controller.getCurrentModel()));
        }
    }

    @Override
    public String toText(Object value) {
        // Every value reaching getText, getSortKey or format2 comes through here and must be an
        // LSRCell with a non-null pattern, or the cast or toString call throws.
        return ((com.miretra.foundation.layering.runtime.LSRCell)value).getPattern().toString();
    }

}
