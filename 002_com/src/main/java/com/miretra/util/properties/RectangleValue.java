/*
 * A Rectangle whose text form is "x,y,width,height". Options stores it in that form, OptionsFile
 * writes it out, and the text read back is parsed by the String constructor.
 */
package com.miretra.util.properties;

import java.awt.Rectangle;
import java.util.StringTokenizer;

class RectangleValue extends Rectangle {

    final Options options;

    RectangleValue(Options options, Rectangle r) {
        super(r);
        this.options = options;
    }

    /**
     * Reads the first four comma-separated ints: "10,20,300,200" gives x=10, y=20, width=300 and
     * height=200. Extra tokens are ignored. Missing or non-numeric parts become an
     * IllegalArgumentException, which getRectangle turns into null.
     */
    RectangleValue(Options options, String def) {
        super();
        this.options = options;
        try {
            StringTokenizer st = new StringTokenizer(def, ",");
            x = Integer.parseInt(st.nextToken());
            y = Integer.parseInt(st.nextToken());
            width = Integer.parseInt(st.nextToken());
            height = Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a valid rectangle: " + def);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(x).append(',');
        sb.append(y).append(',');
        sb.append(width).append(',');
        sb.append(height);
        return sb.toString();
    }

}
