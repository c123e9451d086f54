package com.miretra.seaview.browser.windowlets.general;

import com.miretra.foundation.filter.Graph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.windowlets.analysis.OffendersWindowlet;
import com.miretra.seaview.browser.windowlets.analysis.XSConfigurationWindowlet;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;

import java.awt.Component;

import javax.swing.JSplitPane;

import org.jdom.Element;

/**
 * Vertical split pane showing an XSConfigurationWindowlet in the bottom half
 * and an OffendersWindowlet in the top half.
 */

public class AnalysisSplitWindowlet extends AbstractWindowlet {

  private final JSplitPane splitPane = new JSplitPane();

  private final XSConfigurationWindowlet configWindowlet;

  private final OffendersWindowlet offendersWindowlet;

  /**
   * Creates a new analysis split windowlet.
   * 
   * @param browser
   *          the parent browser
   * @param configElement
   *          the configuration element
   * @throws Exception
   */

  public AnalysisSplitWindowlet(Browser browser,
      Element configElement) throws Exception {

    super(browser, configElement, true);

    // The result is discarded; the call is kept only for whatever effect it has.
    browserContext.getProject().getPerspective();

    // prepare split pane

    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

    // both nested windowlets share one configuration element

    Element nestedConfigElement = new Element("windowlet");
    // Both nested windowlets receive this same element, so whatever either one does to it is seen
    // by the other.
    nestedConfigElement.setAttribute("help", "unknown-for-now");

    // instantiate and add configuration windowlet

    configWindowlet = new XSConfigurationWindowlet(browser,
        nestedConfigElement);

    // In a vertical split the RIGHT constraint places the component in the bottom half.
    splitPane.add(configWindowlet.getContent(), JSplitPane.RIGHT);

    // instantiate and add offenders windowlet

    offendersWindowlet = new OffendersWindowlet(browser, nestedConfigElement);

    // In a vertical split the LEFT constraint places the component in the top half.
    splitPane.add(offendersWindowlet.getContent(), JSplitPane.LEFT);

    // start without a model

    detachModel(null);

  }

  public String getDefaultTitle() {
    return "Accordion goes here!";
  }

  public Component getContent() {
    return splitPane;
  }

  @Override
  public String getStatusText() {
    return null;
  }

  @Override
  protected void refreshModel(Graph graph, ModelUpdate update) {

  }

  @Override
  protected void attachModel(Graph model) {

  }

  @Override
  protected void detachModel(Graph graph) {

  }

  /**
   * Navigation is forwarded to both nested windowlets. The null checks only matter if this runs
   * before the constructor has assigned both fields.
   */
  public void navigated(NavigationEvent e) {
    if (configWindowlet != null) {
      configWindowlet.navigated(e);
    }
    if (offendersWindowlet != null) {
      offendersWindowlet.navigated(e);
    }
  }

  public void refresh() {
  }

  @Override
  public HiSelection getHiSelection() {
    return null;
  }

}
