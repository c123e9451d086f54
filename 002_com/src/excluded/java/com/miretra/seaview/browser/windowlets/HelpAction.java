package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.HelpBrowser;
import com.miretra.widgets.base.ResourceLoader;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Implements the help action, either by loading a default topic into the help viewer, 
 * or to an embedded server for opening in the browser. 
 */
public class HelpAction extends com.miretra.widgets.action.ActionHandler {

  final ResourceLoader helpLoader;

  public HelpAction(ResourceLoader bl) {
    this.helpLoader = bl;

  }

  @Override
  public void execute(Action arg0) {

    // Stays null when the Desktop API is unsupported, which sends the request to the notifier
    // path.
    Desktop desktop = null;
    // Before more Desktop API is used, first check 
    // whether the API is supported by this particular 
    // virtual machine (VM) on this particular host.
    if (Desktop.isDesktopSupported()) {
      desktop = Desktop.getDesktop();
    }

    // Try to get the Default.htm resource.
    URI uri = null;
    try {
      // When the Default.htm resource is missing, the embedded help view is shown instead.
      uri = helpLoader.getResource("help/Default.htm").toURI();
    }
    catch (FileNotFoundException ignore) {
    }
    catch (MalformedURLException ignore) {
    }
    catch (URISyntaxException ignore) {
    }
    catch (Exception e) {
      // Report other types of exceptions.
      e.printStackTrace();
    }
    
    // We didn't find a help URI files.
    if (uri == null) {
     
      // Show the embedded help view.
      new HelpBrowser().getHelpView().setViewDisplayed(true);

      // Exit.
      return;
    }

    // Start embedded help server.
    try {
      // Start or get a HelpServer instance.
      URI serverUri =
          HelpServer.getInstance(helpLoader.getResource("help")).getUri();

      // Check whether there is a desktop API on this system.
      if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
        // Tell the users where they can find the help.
        SwingUtilities.invokeLater(new HelpServerNotifier(HelpAction.this, 
              serverUri));
        
        // Exit.
        return;
      }
      
      // Try and open a browser pointing to the embedded help server.
      if (serverUri != null) {
        // A null server URI falls back to opening Default.htm directly.
        desktop.browse(serverUri);
      }
      else {
        // Open the Default.htm file.
        desktop.browse(uri);
      }
    }
      
    catch (IOException e) {
    }
    catch (Exception e) {
    }
  }

}
