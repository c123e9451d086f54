/*
 * Opens the help pages in the system browser. It resolves the bundled default help page, starts or
 * reuses the local help server, and browses to the server's address, or to the default page when
 * the server gave none. When the desktop cannot browse, it instead posts a notice with the server
 * address on the event thread.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.application.AppContext;

public class HelpAction extends ActionAdapter {

  public HelpAction(AppContext resources) {
    this.resources = resources;
  }

  @SuppressWarnings("unused")
  public void performAction(Action action) {
    Desktop desktop = null;
    if (Desktop.isDesktopSupported()) {
        desktop = Desktop.getDesktop();
    }
    
    URI defaultUri = null;
    try {
      defaultUri = resources.getResourceURL("help/Default.htm").toURI();
      
    } catch (FileNotFoundException e1) {
    } catch (MalformedURLException e) {
    } catch (URISyntaxException eu) {
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // Without a resolvable default page the action stops here, and the help server is not
    // consulted.
    if( defaultUri == null) {
      return;
    }
    
    try {
      URI helpUri = HelpServer.getInstance(resources.getResourceURL("help")).getHelpUri();
      if ((
        desktop == null 
           || !desktop.isSupported(java.awt.Desktop.Action.BROWSE))
      ) {
          SwingUtilities.invokeLater(new DesktopFallbackNotice(this, helpUri));
      } else {
        if( helpUri != null ) {
          desktop.browse(helpUri);
        }
        else {
          desktop.browse(defaultUri);
        }
      }
    } catch (IOException ie) {
    }
    catch (Exception e) {
    }    
  }
  
  final AppContext resources;
}
