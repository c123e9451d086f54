package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * Classes that build on this interface provide the necessary capability to
 * decorate a label so that it best represents a cell.
 * <p>
 * There are two aspects we wish to control - the display string and how to
 * decorate the label.
 * <h4>{@link #formatLabel(JLabel, Object, boolean)}</h4>
 * <p>
 * Responsible for adding a display string to a label. It can also add other
 * things like icons or change the display color.
 * </p>
 * <h4>{@link #toDisplayString(Object)}</h4>
 * <p>
 * This method should return what it thinks is the best display label for the
 * supplied <code>content</code> without regard for special formatting.
 * </p>
 */
public interface CellDecorator {

    /**
     * Format the specified <code>label</code> for this content.
     * 
     * @param label the <code>label</code> that'll be used to render this object.
     * @param value the object to display in the label, <code>null</code> is possible.
     * @param selected <code>true</code> if the object is selected.
     */
    public void formatLabel(JLabel label, Object value, boolean selected);

    /**
     * Calculate the display string to use for the subject, if any.
     */
    public String toDisplayString(Object content);

}
