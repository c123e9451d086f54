package com.miretra.foundation.layering;

import com.miretra.foundation.views.Item;
import com.miretra.util.pattern.GlobException;

import java.util.ArrayList;

/**
 * A pattern source that resolves to PatternFilter objects; ExpressionPattern is the comma-list
 * form.
 */
public interface LayerNode {

  /**
   * @return a list of resolved <code>PatternFilter</code> objects representing what
   * this pattern is equal to
   */
  public ArrayList resolve(Context context) throws GlobException;
  
  public boolean isEmpty();
  
  /**
   * For ExpressionPattern this is the raw text, which its equals compares.
   */
  public Object getSpec();
  
  /**
   * @return the owner of this pattern
   */
  public Object getOwner();
  public String getText();
  
  /**
   * @return the structural <code>Item</code> to which this pattern belongs
   */
  public Item getComponent();
  
}
