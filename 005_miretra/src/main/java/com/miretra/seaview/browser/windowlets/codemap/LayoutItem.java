/*
 * Holds a labelled width and height for layout, plus an index and a count set by callers.
 * scaleWidth and scaleHeight return the scaled size plus a fixed padding, and record the factor
 * used. Two items are equal when their width, height and label match.
 */
package com.miretra.seaview.browser.windowlets.codemap;

public class LayoutItem {

  public LayoutItem(double width, double height, String label) {
    this.width = width;
    this.height = height;
    this.label = label;
  }

  public double getWidth() {
    return width;
  }

  /**
   * For example, a width of 10 with scaleX 2 returns 10*2+4 = 24. The stored width is not changed.
   */
  public double scaleWidth(double scaleX) {
    this.scaleX = scaleX;
    return (width*scaleX) + PADDING;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public double scaleHeight(double scaleY) {
    this.scaleY = scaleY;
    return (height*scaleY) + PADDING;
  }
 
  public void setWidth(double w) {
    this.width = w;
  }

  public double getHeight() {
    return height;
  }
 
  public void setHeight(double h) {
    this.height= h;
  }
 
  public String getLabel() {
    return label;
  }

  public void setLabel(String l) {
    this.label = l;
  }

  @Override
  public String toString() {
    return label + " " + width + " " + height;
  }
  
  @Override
  public int hashCode() {
    return 1;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof LayoutItem) {
      LayoutItem li = (LayoutItem) obj;
      if (li.width == width && li.height == height && li.label.equals(label)) {
        return true;
      }
    }
    return false;
  }
  
  // Data

  private double width;

  private double height;

  private String label;

  private double scaleX;

  private double scaleY;

  /**
   * Added once to every scaled width or height.
   */
  public static final int PADDING = 4;

  private int index;

  private int count;

}
