package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.seaview.browser.common.NodeDecorator;
import com.miretra.seaview.browser.common.table.DecoratorColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.table2.NoneOption;

import java.text.NumberFormat;
import java.util.Collections;

import org.jdom.Element;

/**
 * A basic implementation of a seeker.
 */
public abstract class AbstractSeeker implements Seeker {

  /**
   * The host application.
   */
  protected Browser host;

  /**
   * The text label of this seeker.
   */
  protected String name;

  /**
   * The warning, explanation, or whatever, associated with this seeker. It can
   * be null.
   */
  protected String description;

  protected String story;

  private NodeTableModel model;

  private Graph currentRoot;

  private final static java.util.List notAvailableMessage;

  static {
    java.util.List temp = new java.util.ArrayList(1);
    temp.add(new NoneOption(" (not available for this hierarchy)"));
    notAvailableMessage = Collections.unmodifiableList(temp);
  }


  // ///////////////////////////////////////////////////////
  // IMPLEMENTABLE INTERFACE
  // ///////////////////////////////////////////////////////

  public void load(Element config, Browser host) {
    this.host = host;

    // Absent attributes keep any values already set, for example by a constructor such as
    // FlaggedSeeker's.
    if (config.getAttributeValue("name") != null)
      name = config.getAttributeValue("name");

    if (config.getAttributeValue("description") != null)
      description = config.getAttributeValue("description");

    // the story, any
    Element el = config.getChild("story");
    if (el != null)
      story = XmlUtil.getText(el);

  }


  /**
   * Returns the hierarchy nodes which are notable in some way in the hierarchy
   * passed in.
   * 
   * @param root the view hierarchy, with abstractions applied, etc
   */
  protected abstract java.util.List findMatches(Graph root);


  /**
   * Configure the model with whatever columns the table supplements the
   * element names with.
   */
  protected abstract void configure(NodeTableModel model);


  // ///////////////////////////////////////////////////////
  // IMPLEMENTATION
  // ///////////////////////////////////////////////////////

  @Override
  public String toString() {
    return getName();
  }


  public final String getName() {
    return name != null ? name : "<untitled seeker>";
  }


  public final String getDescription() {
    return description;
  }


  public final String getStory() {
    return story;
  }


  /**
   * The model is created lazily once and then reused, so configure runs at most once per seeker;
   * host must be set before the first call.
   */
  public final NodeTableModel getModel() {
    if (model == null) {

      // create model
      model = new NodeTableModel();

      // set a hierarchy node decorator as a catch-all
      model.addColumn(new DecoratorColumn(new NodeDecorator(host, true, true)));

      // let the subclass add its own columns
      configure(model);
    }

    return model;
  }


  public final void update(Graph root) {

    // The check is by identity, so passing the same root twice skips the search; reset clears
    // currentRoot to allow it again.
    if (currentRoot != root) {
      this.currentRoot = root;

      // find matches
      java.util.List matches = findMatches(root);

      // set model, namely so that gui rendering works
      if (matches == null)
        matches = notAvailableMessage;
      getModel().setRows(matches);

    }
  }


  public final void reset() {
    currentRoot = null;
    if (model != null)
      model.clear();
  }


  public String describeCount() {
    int count = getModel().getMatchCount();

    StringBuffer sb = new StringBuffer();
    // A count of zero gives an empty string rather than "(0)".
    if (count > 0) {
      sb.append('(');
      sb.append(NumberFormat.getInstance().format(count));
      sb.append(')');
    }

    return sb.toString();
  }
  
  /**
   * Defines the scope within which the algorithms work: only hierarchy nodes
   * satisfying this criteria are used as the start nodes or the end points. The
   * default is to require the root or terminality.
   * 
   * @param node a hierarchy node
   * @return false if this node (parent) cannot be matched.
   */
  protected boolean isNotable(HierarchyNode node) {
    return node.isRoot() || node instanceof TerminalVertex;
  }
  
  /**
   * True if the node is notable and has at least one notable child, so it is
   * worth proceeding into it.
   */
  protected boolean hasNotableChild(HierarchyNode scope) {

    // A non-notable node is never entered, even if it has notable children.
    if (isNotable(scope)) {
      NodeIterator children = scope.childIterator();
      while (children.hasNext()) {
        if (isNotable(children.next()))
          return true;
      }
    }

    return false;

  }

}
