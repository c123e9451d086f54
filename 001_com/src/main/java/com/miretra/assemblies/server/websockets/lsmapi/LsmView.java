/*
 * Sends viewer commands as JSON text over one ViewerConnection. Simple commands reuse prebuilt
 * strings. Node and violation commands first normalize each NodeJson's pattern in place, then wrap
 * the nodes in a command object and send its toJson output. Responses and user messages are built
 * with javax.json. Every sending method catches IOException from send and prints its stack trace,
 * so none of them throws for a failed send. LsmViewFactory.openView creates one instance per
 * connection and later uses matchesSession to find it when the socket closes.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.assemblies.server.websockets.lsmapi.toViewer.CommandRefresh;
import com.miretra.assemblies.server.websockets.lsmapi.toViewer.CommandSetBackgroundColor;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowFat;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowItemNode;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowTangle;
import com.miretra.assemblies.plugin.lsmapi.toViewer.CommandShowViolation;
import com.miretra.foundation.hiView.json.Dependency;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;

import java.io.IOException;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.eclipse.jetty.websocket.api.Session;

/**
 * The class cached in the Factory class.
 */

public class LsmView {
  /**
   * Set once by the constructor; every send goes through it.
   */
  private ViewerConnection connection = null;

  /**
   * Command string names.
   */
  private final String commandPrefix = "{\"commandName\":\"";
  private final String responsePrefix = "{\"cmdResponseFor\":\"";

  /**
   * Each command string is a complete one-field JSON object, for example
   * {"commandName":"toggleShowSize"}.
   */
  private final String toggleShowSizeCommand = commandPrefix + "toggleShowSize\"}";
  private final String toggleHierarchyCommand = commandPrefix + "toggleHierarchy\"}";
  private final String toggleDetailCommand = commandPrefix + "toggleDetail\"}";
  private final String collapseToRootCommand = commandPrefix + "collapseToRoot\"}";
  private final String backCommand = commandPrefix + "back\"}";
  private final String nextCommand = commandPrefix + "next\"}";
  private final String showHelpCommand = commandPrefix + "showHelp\"}";
  private final String hideHelpCommand = commandPrefix + "hideHelp\"}";
  private final String showLicenseActivationCommand = commandPrefix + "showLicenseActivation\"}";
  private final String whichIdeInUseResponse = responsePrefix + "whichIdeInUse";
  private final String showSourceCodeResponse=responsePrefix+ "showSourceCode";

  public LsmView(ViewerConnection myConnection) {
    this.connection = myConnection;
  }
  
  /**
   * Compares session identity through the connection rather than equality; LsmViewFactory uses it
   * to pick the view of a closing socket.
   */
  public boolean matchesSession(Session sess) {
    return connection.matchesSession(sess);
  }
  
  
  /**
   * Like the other fixed-string command methods below, this sends a prebuilt string and swallows
   * an IOException by printing it.
   */
  public void toggleHierarchy() {
    try {
      connection.send(this.toggleHierarchyCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public void toggleShowSize() {
    try {
      connection.send(this.toggleShowSizeCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  public void toggleDetail() {
    try {
      connection.send(this.toggleDetailCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void collapseToRoot() {
    try {
      connection.send(this.collapseToRootCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void back() {
    try {
      connection.send(this.backCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void next() {
    try {
      connection.send(this.nextCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void showHelp() {
    try {
      connection.send(this.showHelpCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void hideHelp() {
    try {
      connection.send(this.hideHelpCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void showLicenseActivation() {
    try {
      connection.send(this.showLicenseActivationCommand);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends violations with a null hierarchy mode.
   */
  public void showViolations(List<NodeJson> pattern, List<Dependency> dependencies) {
    showViolations(pattern, dependencies, null);
  }

  /**
   * Either list may be null: normalization skips it, but it is still set on the command as is. The
   * mode string is passed through unchanged as the hierarchy.
   */
  public void showViolations(List<NodeJson> pattern, List<Dependency> dependencies, String mode) {

    //update pattern
    if (pattern != null) {
      for (NodeJson pat : pattern) {
        pat.setPattern(pat.getPattern(pat));
      }
    }
    if (dependencies != null) {
      // Both endpoints of every dependency get the same in-place normalization as the nodes.
      for (Dependency dep : dependencies) {
        dep.getFrom().setPattern(dep.getFrom().getPattern(dep.getFrom()));
        dep.getTo().setPattern(dep.getTo().getPattern(dep.getTo()));
      }
    }

    CommandShowViolation cmd = new CommandShowViolation();
    
    // The command holds nodes and dependencies in a nested fqName holder, while the hierarchy sits
    // on the command itself.
    cmd.getFqName().setNodes(pattern);
    cmd.getFqName().setDependencies(dependencies);
    cmd.setHierarchy(mode);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Single-node variant of showViolations; a null node is sent without normalization.
   */
  public void showItemNode(NodeJson pattern, String mode) {
    //update pattern
    if (pattern != null) {
      pattern.setPattern(pattern.getPattern(pattern));
    }

    CommandShowItemNode cmd = new CommandShowItemNode();
    cmd.getFqName().setNodes(pattern);
    cmd.setHierarchy(mode);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a CommandRefresh carrying the hard flag and sends its JSON; no node data is involved.
   */
  public void refresh(boolean hard) {
    CommandRefresh cmd = new CommandRefresh();
    cmd.setHard(hard);
    
    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Deprecated
  public void showTangles(List<NodeJson> pattern) {
    showTangles(pattern, null);
  }

  @Deprecated
  public void showTangles(List<NodeJson> pattern, String mode) {
    //update pattern
    if (pattern != null) {
      for (NodeJson pat : pattern) {
        pat.setPattern(pat.getPattern(pat));
      }
    }

    CommandShowTangle cmd = new CommandShowTangle();
    cmd.getFqName().setNodes(pattern);
    cmd.setHierarchy(mode);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
 
  @Deprecated
  public void showFat(String pattern, String mode) {
    // Builds the node with the separator of the language pack's default view; when pattern is null
    // the node is sent with no pattern set.
    NodeJson myNode = new NodeJson(LanguagePackLocator.getLanguagePack().getDefaultView().separator());
    
    if(pattern!=null) {
      
      myNode.setPattern(pattern);
      HeadwayLogger.info(" Nodes: "+myNode.getPattern());
    }

    CommandShowFat cmd = new CommandShowFat();
    cmd.setSingleNode(myNode);
    cmd.setHierarchy(mode);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  @Deprecated
  public void showFat(NodeJson node, String mode) {
    if (node != null) {
      node.setPattern(node.getPattern(node));
    }

    CommandShowFat cmd = new CommandShowFat();
    cmd.setSingleNode(node);
    cmd.setHierarchy(mode);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Builds {"cmdResponseFor":"whichIdeInUse","ideId":...} with javax.json. ideId must not be null,
   * because JsonObjectBuilder.add throws NullPointerException for a null value and only
   * IOException is caught.
   */
  public void sendWhichIdeInUseResponse(String ideId) {
    try {
      JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
      jsonBuilder.add("cmdResponseFor", "whichIdeInUse");
      jsonBuilder.add("ideId", ideId);
      
      connection.send(jsonBuilder.build().toString());
    }
    catch (IOException e) {
      e.printStackTrace();
    }      
  }
  
  /**
   * Same shape as sendWhichIdeInUseResponse but with a status field; status must likewise be
   * non-null.
   */
  public void sendShowSourceCodeResponse(String status) {
    try {
      JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
      jsonBuilder.add("cmdResponseFor", "showSourceCode");
      jsonBuilder.add("status", status);
      
      connection.send(jsonBuilder.build().toString());
    }
    catch (IOException e) {
      e.printStackTrace();
    }      
  }

  /**
   * The three hex color strings go to three separate command fields: background, dialog background
   * and foreground.
   */
  public void setBackgroundColor(String backgroundColorHex, String backgroundColorDialogHex, String foregroundColorHex) {
    CommandSetBackgroundColor cmd = new CommandSetBackgroundColor();
    cmd.setBackgroundColor(backgroundColorHex);
    cmd.setBackgroundColorDialogs(backgroundColorDialogHex);
    cmd.setForegroundColor(foregroundColorHex);

    try {
      connection.send(cmd.toJson());
    } catch (IOException e) {
      e.printStackTrace();
    }

  }
  
  /**
   * The message object is keyed by kind rather than commandName or cmdResponseFor, for example
   * {"kind":"userMessage","message":"..."}; message must not be null.
   */
  public void sendUserMessage(String message) {
    try {
      JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
      jsonBuilder.add("kind", "userMessage");
      jsonBuilder.add("message", message);
      
      connection.send(jsonBuilder.build().toString());
    }
    catch (IOException e) {
      e.printStackTrace();
    }      
    
  }
}
