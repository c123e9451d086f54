package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.SyntheticNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.grid.GridPanel;
import com.miretra.seaview.browser.common.grid.NodeColumn;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.table.TextRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * Common functionality for notables seekers: configuration from XML, lazy
 * creation of the panel, loading of results and inclusion checks.
 */
public abstract class NotablesSeekerBase implements NotablesSeeker {

  /**
   * A single shared, read-only row shown when seek returns null.
   */
  private static final List notAvailableList;

  static {
    List list = new ArrayList(1);
    list.add(new TextRow(" (not available for this hierarchy)"));
    notAvailableList = Collections.unmodifiableList(list);
  }

  /**
   * Name of this seeker, from the "name" attribute.
   */
  protected String name;

  /**
   * A summary of this seeker's goal.
   */
  protected String description;

  /**
   * Story text of this seeker, from the "story" child element.
   */
  protected String story;

  /**
   * Help reference of this seeker, from the "help" attribute.
   */
  protected String help;

  /**
   * tooltip for hovering over name
   */
  protected String tooltip;

  /**
   * The scope last loaded. After {@link #clearState()} this field is set to null.
   */
  protected Scope scope;

  /**
   * General access to application level objects. <p>
   * {@link NotablesSeekerBase} sets this field.
   */
  protected BrowserController controller;

  protected GridPanel panel;

  /**
   * Attributes override fields only when present, so a missing attribute keeps the current value.
   */
  public void configure(Element seekerElement, BrowserController controller_0) {
    this.controller = controller_0;

    if (seekerElement.getAttributeValue("name") != null)
      this.name = seekerElement.getAttributeValue("name");

    if (seekerElement.getAttributeValue("tooltip") != null)
      this.tooltip = seekerElement.getAttributeValue("tooltip");

    if (seekerElement.getAttributeValue("description") != null)
      this.description = seekerElement.getAttributeValue("description");

    Element story_0 = seekerElement.getChild("story");
    if (story_0 != null) {
      this.story = XmlUtil.elementToString(story_0);
    }

    if (seekerElement.getAttributeValue("help") != null)
      this.help = seekerElement.getAttributeValue("help");
  }

  /**
   * Scans the given scope and returns the rows to display, or null if the
   * results are not available for it.
   */
  protected abstract List seek(Scope panelScope);

  protected abstract void buildColumns(GridPanel panel);

  /**
   * Returns the name of this seeker.
   */
  public String toString() {
    return getName();
  }

  public final String getName() {
    return (name != null) ? name : "<untitled seeker>";
  }

  public final String getDescription() {
    return description;
  }

  public final String getHelp() {
    return help;
  }

  /**
   * The panel is built on first use: the node column goes first, at index 0, and subclasses add or
   * remove columns after it.
   */
  public final GridPanel getPanel() {

    // lazy instantiation
    if (panel == null) {
      panel = new GridPanel();
      panel.addColumn(new NodeColumn(new NodeRenderer(
          controller, true, true)));

      // delegate remaining column building to seeker implementation
      buildColumns(panel);
    }

    return panel;
  }

  /**
   * Recomputes only when given a different scope object; loading the same scope again keeps the
   * current rows.
   */
  public final void load(Scope panelScope) {
    // flush results if changing scope
    if (scope != panelScope) {
      // track this for later retrieval
      scope = panelScope;

      // The scope is recorded before seek runs, so isLoaded is already true while seek runs.
      List seekerResults = seek(panelScope);

      // show a placeholder row when there are no results for this scope
      if (seekerResults == null)
        seekerResults = notAvailableList;

      getPanel().setRows(seekerResults);
    }
  }

  public void dispose() {
    clearState();
  }

  /**
   * Drops the current scope and clears the rows of the panel, if there is one.
   */
  public final void clearState() {
    // Clearing the scope makes the next load run seek again, even for the same scope.
    scope = null;
    if (panel != null)
      panel.clear();
  }

  /**
   * For 1234 rows, gives "(1,234)" in a locale that groups digits with commas; the placeholder row
   * counts too.
   */
  public String getCountLabel() {
    int count = getPanel().getRowCount();

    StringBuffer sb = new StringBuffer();
    sb.append('(');
    sb.append(NumberFormat.getInstance().format(count));
    sb.append(')');

    return sb.toString();
  }

  public final boolean isLoaded() {
    if (scope != null)
      return true;
    else
      return false;
  }

  /**
   * Returns true if the given node is a root node, a synthetic node or counted.
   */
  protected boolean isIncluded(HiNode node) {
    // A node that is neither a root, synthetic nor counted is excluded.
    if (!node.isRootNode() && !(node instanceof SyntheticNode) && !node.isCounted())
      return false;
    else
      return true;
  }

  /**
   * Returns true if the given node can have children, is included itself and has
   * at least one included child.
   */
  protected boolean isFullyIncluded(HiNode node) {
    // A node with no included child is not fully included, even if it is included itself.
    if (node.canHaveChildren() && isIncluded(node)) {
      boolean includeFound = false;

      NodeIterator ni = node.iterateChildren();
      while (!includeFound && ni.hasNext())
        includeFound = isIncluded(ni.next());

      if (!includeFound)
        return false;
      else
        return true;
    } else
      return false;
  }
}
