package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.Graph;
import com.miretra.seaview.browser.Browser;

import org.jdom.Element;

/**
 * Identifies and describes a set of nodes in a hierarchy which satisfy some
 * criteria. This interface can be implemented, using the abstract class if
 * necessary, or a standard seeker can be instantiated and configured
 * declaratively.
 */
public interface Seeker {

  /**
   * Used to label this seeker in a menu or anywhere else.
   * 
   * @return a non-null text string
   */
  public String getName();

  /**
   * Use as the tooltip describing this seeker or anywhere else that a brief
   * blurb might be used.
   * 
   * @return the description, possibly null
   */
  public String getDescription();

  /**
   * When this seeker selected in the notables view the full story is provided.
   * 
   * @return the story, possibly null
   */
  public String getStory();

  /**
   * Initialise this seeker from XML configuration information.
   * 
   * @param config the XML config
   * @param host the browser
   */
  public void load(Element config, Browser host);

  /**
   * Utility method: returns the model of column titles that would be used to
   * generate table constructs when rendering this seeker's results.
   * 
   * @return the same model every time
   */
  public com.miretra.seaview.browser.common.table.NodeTableModel getModel();

  /**
   * Update the set of matches in this seeker so they are local to the current
   * 'view'. To reset the complete set call reset() first.
   * 
   * @param root the view, a hierarchy
   */
  public void update(Graph root);

  /**
   * Always call this before updating from a new hierarchy.
   */
  public void reset();

  /**
   * Describe the seeker result, anytime after update has been called. For
   * example, something like "(143)". Useful when listing searches in a menu,
   * for example.
   * 
   * @return the summary, or empty string if this cannot be done
   */
  public String describeCount();

}
