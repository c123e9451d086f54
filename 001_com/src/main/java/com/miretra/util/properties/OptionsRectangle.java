/*
 * Rectangle stored as an Options property. Options.setRectangle wraps plain rectangles in it, and
 * Options.getRectangle parses saved "x,y,width,height" strings into it, so toString writes back
 * the same form.
 */
package com.miretra.util.properties;

import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * A Rectangle that knows about its owning Options
 */
class OptionsRectangle extends Rectangle {

  
  final Options owner;


  OptionsRectangle(Options owner, Rectangle r) {
    super(r);
    this.owner = owner;
  }
  
  
  
  OptionsRectangle(Options owner, String s) {
    this.owner = owner;
    
    try {

      StringTokenizer tok = new StringTokenizer(s, ",");

      // Any missing token or non-integer, as in "1,2,3", becomes an IllegalArgumentException,
      // which getRectangle turns into null; tokens after the fourth are ignored.
      x = Integer.parseInt(tok.nextToken());
      y = Integer.parseInt(tok.nextToken());
      width = Integer.parseInt(tok.nextToken());
      height = Integer.parseInt(tok.nextToken());

    } catch (Exception ignore) {
      throw new IllegalArgumentException("Not a valid rectangle: " + s);
    }

  }



  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {

    // For example, x=10, y=20, width=300 and height=200 give "10,20,300,200".
    StringBuffer out = new StringBuffer();

    out.append(x).append(',');
    out.append(y).append(',');
    out.append(width).append(',');
    out.append(height);

    return out.toString();

  }


}
