/*
 * Records one dependency from one node to another, with a display string for each end kept beside
 * the deprecated node fields.
 */
package com.miretra.foundation.hiView.json;

public class Dependency
{
  /*
   * For common dependency y - x, from is y and to is x; a missing display
   * value defaults to the node's string form.
   */

  @Deprecated
  protected NodeJson from;

  @Deprecated
  protected NodeJson to;

  protected String displayfrom;
  protected String displayto;

  public Dependency(NodeJson from, NodeJson to)
  {
    this( from, null, to, null );
  }

  /**
   * A null display string falls back to the node's toString, or stays null when the node is null
   * too. The setters change nodes and display strings separately, so neither one refreshes the
   * other.
   */
  public Dependency(NodeJson from, String displayFrom, NodeJson to,
      String displayTo)
  {
    this.from = from;
    this.displayfrom = displayFrom != null ? displayFrom : from != null ? from
        .toString() : null;
    this.to = to;
    this.displayto = displayTo != null ? displayTo : to != null ? to
        .toString() : null;
  }

  @Deprecated
  public NodeJson getFrom()
  {
    return from;
  }

  @Deprecated
  public void setFrom(NodeJson from)
  {
    this.from = from;
  }

  @Deprecated
  public NodeJson getTo()
  {
    return to;
  }

  @Deprecated
  public void setTo(NodeJson to)
  {
    this.to = to;
  }

  public String getDisplayfrom()
  {
    return displayfrom;
  }

  public void setDisplayfrom(String displayfrom)
  {
    this.displayfrom = displayfrom;
  }

  public String getDisplayto()
  {
    return displayto;
  }

  public void setDisplayto(String displayto)
  {
    this.displayto = displayto;
  }

}
