package com.miretra.foundation.hiView;

/**
 * The label options of a folder item, compared by {@link FolderItem#equals} when
 * {@link NamedItem#strictNodeMatch} is set. A style made by {@link #create()} carries the
 * default options, so two such styles are equal.
 */
public final class LabelStyle {

  private LabelStyle() {
  }

  /**
   * Returns a style with the default options.
   */
  public static LabelStyle create() {
    return new LabelStyle();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LabelStyle;
  }

  @Override
  public int hashCode() {
    return LabelStyle.class.hashCode();
  }

}
