/*
 * Drives the desktop browser end to end. It writes a one-class source file into a temporary source
 * folder, opens the jdom2 jar as a project whose source path holds that folder, turns on the
 * control panel's viewer and opens the Source viewer dialog. It then selects a package and then a
 * class in the composition view's first tree, waiting after each pick for a viewer request that
 * names it. Finally it reads the dialog's editor pane. All Swing work runs through invokeAndWait
 * on the event thread, while the test thread polls with deadlines.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.miretra.assemblies.seaview.settings.ProjectSettings;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.ViewerListener;
import com.miretra.seaview.browser.ViewerRequest;
import com.miretra.util.Constants;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.progress.BusyLabelPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check (as MainWindowTest): the Source menu's viewer, turned on, shows the
 * file on the project's source path of the class picked in the composition view's tree.
 */
class SourceViewerTest {

  @Test
  void theSourceViewerShowsTheFileOfTheClassPickedInTheCompositionView(@TempDir File sources) throws Exception {
    // Takes the jdom2 jar's path from the Element class's code source, so the project opens the
    // jar already on the test class path.
    String jar = new File(org.jdom2.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    File source = new File(sources, "org/jdom2/Element.java");
    source.getParentFile().mkdirs();
    Files.writeString(source.toPath(), "package org.jdom2;\n\npublic class Element {\n}\n");
    // A one-element array lets the lambda on the event thread hand the browser back to the test
    // thread.
    MainWindowTest.Browser[] browser = new MainWindowTest.Browser[1];
    // Filled by the viewer listener on the event thread and read by the polling loops on the test
    // thread.
    List<ViewerRequest> shown = new ArrayList<ViewerRequest>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        Constants.setMode("default");
        ClientLanguagePack languagePack = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();
        MainWindowTest.App app = new MainWindowTest.App(languagePack);
        Document conf = new SAXBuilder().build(app.getResourceStream(Constants.AppFileNameGivenMode("default")));
        browser[0] = new MainWindowTest.Browser(conf.getRootElement(), app, languagePack);
        assertNotNull(browser[0].windowletSet.getAction("src_viewer", false), "the Source menu's action");
        app.getFrame().setVisible(true);
        LocalProject project = languagePack.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar}));
        ((ProjectSettings) project.getSettings()).getSourcePaths().addFile(sources.getPath());
        browser[0].controller.switchModel(project);
        browser[0].controller.getControlPanel().addViewerListener(new ViewerListener() {
          public void setEnabled(boolean state) { }
          public void setRequest(ViewerRequest request) { shown.add(request); }
        });
        // Selects the control panel's toggle action; the listener added just above records every
        // request that follows.
        browser[0].controller.getControlPanel().getToggleAction().setSelected(true);
        // Source > Source viewer: its dialog
        ((javax.swing.Action) browser[0].windowletSet.getAction("src_viewer")).actionPerformed(new java.awt.event.ActionEvent(app.getFrame(), 0, "src_viewer"));
      } catch (Exception e) {
        // The Runnable cannot throw checked exceptions, so they are wrapped here, and
        // invokeAndWait reports the failure as an InvocationTargetException.
        throw new RuntimeException(e);
      }
    });
    // the user's steps: a package, then a class of it, in the composition view's first tree
    for (String picked : new String[] {"org.jdom2", "org.jdom2.Element"}) {
      int before = shown.size(); // the viewer may show the package already: the hierarchy picks it on opening
      // Retries the pick every 500 ms for up to 45 s, because the tree may not yet hold the node
      // while the model loads; the loop body is empty and all the work is in the condition.
      for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end && !pick(browser[0], picked); Thread.sleep(500));
      // Then waits up to 20 s for a newer request naming the picked node; both conditions must
      // hold, so an earlier request for the same name does not end the wait.
      for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !(shown.size() > before && shows(shown, picked)); Thread.sleep(200));
    }
    // the dialog's pane shows the loaded file, no message over it
    List<String> pane = new ArrayList<String>();
    // Polls every 300 ms for up to 20 s until some entry contains "Element false", that is, text
    // mentioning Element with the message hidden.
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !pane.toString().contains("Element false"); Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        pane.clear();
        // Each showing window's busy-label panels give one entry: the first editor pane's text
        // with tags, non-breaking space entities and whitespace removed, then whether the panel's
        // message is visible.
        for (java.awt.Window w : java.awt.Window.getWindows())
          for (BusyLabelPanel p : w.isShowing() ? MainWindowJobsTest.all(w, BusyLabelPanel.class) : List.<BusyLabelPanel>of())
            pane.add(MainWindowJobsTest.all(p, javax.swing.JEditorPane.class).get(0).getText().replaceAll("<[^>]*>|&#160;|\\s", "") + " " + p.isMessageVisible());
      });
    // The frame is disposed before the assertions, so a failing check still leaves no window open.
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    ViewerRequest last = shown.get(shown.size() - 1);
    // Exactly one pane must show, holding the whole file with whitespace stripped; for example,
    // "public class Element" becomes "publicclassElement".
    assertEquals(List.of("packageorg.jdom2;publicclassElement{} false"), pane);
    assertEquals(3, last.getSourceFile().getLine()); // the class's line, read from the file
    assertEquals("org.jdom2.Element", last.node.getPathName(false));
    assertEquals(source.getPath(), last.getSourceFile().getPath());
  }

  /**
   * True only when the newest request, not just some earlier one, names the given node.
   */
  static boolean shows(List<ViewerRequest> shown, String name) {
    return !shown.isEmpty() && name.equals(shown.get(shown.size() - 1).node.getPathName(false));
  }

  /**
   * Runs on the event thread and reports whether the named node was found and selected; false lets
   * the caller retry while the tree fills.
   */
  static boolean pick(MainWindowTest.Browser browser, String name) throws Exception {
    boolean[] picked = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      browser.addWidget(browser.getWidget("collaboration")); // opening the project shows the codemap
      JTree tree = firstTree(MainWindowTest.findCollab(browser.getWidget("collaboration")).getComponent());
      // A missing tree counts as not picked, so the caller keeps retrying.
      TreePath path = tree == null ? null : find(tree.getModel(), new TreePath(tree.getModel().getRoot()), name);
      if (path != null)
        tree.setSelectionPath(path);
      picked[0] = path != null;
    });
    return picked[0];
  }

  /** The first tree that shows a model (the composition view's first tree). */
  static JTree firstTree(Component c) {
    // A tree with no model is not returned, and its children are searched like those of any
    // container.
    if (c instanceof JTree && ((JTree) c).getModel() != null)
      return (JTree) c;
    // Depth-first in component order, so the first matching tree met in that order wins.
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      JTree tree = firstTree(child);
      if (tree != null)
        return tree;
    }
    return null;
  }

  /**
   * Depth-first search of the model from the given path, matching on the path name of the
   * hierarchy node behind each tree node; it returns null once every node has been visited without
   * a match.
   */
  static TreePath find(TreeModel model, TreePath path, String name) {
    // A tree node that findOrigin maps to null is never matched, but its children are still
    // searched.
    HiNode node = OriginResolver.findOrigin(path.getLastPathComponent());
    if (node != null && name.equals(node.getPathName(false)))
      return path;
    for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) {
      TreePath found = find(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)), name);
      if (found != null)
        return found;
    }
    return null;
  }
}
