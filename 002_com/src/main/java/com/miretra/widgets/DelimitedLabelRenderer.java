package com.miretra.widgets;

import javax.swing.JLabel;

/**
* A label renderer which renders objects as text. When a separator character is
* set, only the text after its last occurrence is rendered.
*/

public class DelimitedLabelRenderer implements LabelRenderer {

    /**
     * Stays null unless set elsewhere; while null the whole text is rendered.
     */
    private Character separator;

    /**
    * Update the label as a rendering of the specified object. Specifically, set
    * the label text from this objects toString representation.
    */

    public void format2(JLabel label, Object object, boolean inDocument) {

        // Clears any icon a reused label still holds from a previous render.
        label.setIcon(null);

        label.setText(toText(object));

    }

    /**
    * Return a textual representation of the specified object. The default
    * behaviour is simply to return the object's toString representation with
    * <code>lastSegment</code> applied.
    */

    public String toText(Object object) {

        return lastSegment(object);
    }

    /**
    * Return everything after the last occurance of the separator character in value's
    * text representation, or the whole string if none occurs.
    */

    protected String lastSegment(Object value) {

        // A null object gives null text, not an empty string.
        if (value == null) return null;

        String text = value.toString();

        // Finds the last separator, so with '.' the text "a.b.c" gives "c".
        int cut = separator == null ? -1 : text.lastIndexOf(separator.charValue());

        // A trailing separator gives an empty string: "a.b." becomes "".
        return cut == -1 ? text : text.substring(cut + 1);

    }
}
