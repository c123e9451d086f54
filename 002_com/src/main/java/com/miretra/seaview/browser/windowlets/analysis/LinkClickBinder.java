/*
 * Connects a JavaFX WebEngine's pages to link handling. Registered as a listener on load state
 * changes, it finds every anchor element once a page has loaded successfully. It attaches a new
 * LinkClickHandler to the click event of each anchor, and keeps both anchors and handlers in lists
 * for the life of the page.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebEngine;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

public class LinkClickBinder implements ChangeListener<State> {
  
  private WebEngine engine;
  private List<EventTarget> links = new LinkedList<EventTarget>();
  private List<LinkClickHandler> handlers = new LinkedList<LinkClickHandler>();

  public LinkClickBinder(WebEngine engine) {
    this.engine = engine;
  }
  
  @Override
  public void changed(ObservableValue<? extends State> arg0, State arg1, State arg2) {
    // Runs on every successful load. The lists are cleared first, so only anchors of the
    // current page are kept and each gets a single handler.
    if (arg2 == State.SUCCEEDED) {
      links.clear();
      handlers.clear();
      // Needs the loaded document, which is why this only runs in the SUCCEEDED state.
      NodeList nodeList = engine.getDocument().getElementsByTagName("a");
      for (int i = 0; i < nodeList.getLength(); i++) {
        links.add((EventTarget) nodeList.item(i));            
      }
      
      for (EventTarget link: links) {
        LinkClickHandler handler = new LinkClickHandler();
        // A false useCapture flag registers the listener for the target and bubbling phases, not
        // the capture phase.
        link.addEventListener("click", handler, false);
        handlers.add(handler);
      }  
    }
  }

}
