/*
 * Drives the main window end to end on the Swing event thread, with one window shared by all the
 * tests. A single static setup builds the app, browser and language pack, opens gson's jar as a
 * project and waits until it has views. The tests then use that window, project and browser, and
 * some of them change the project's file or associate, so later tests see those changes. A test
 * that opens a modal dialog starts its action with invokeLater, which leaves the test thread free.
 * It then polls the open windows under invokeAndWait until the dialog shows, and presses the
 * dialog's buttons itself.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.miretra.assemblies.seaview.java.JLanguagePack;
import com.miretra.assemblies.seaview.java.JavaAssemblySettings;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.publish.ScriptPublishPanel;
import com.miretra.seaview.browser.windowlets.AboutLicensePanel;
import com.miretra.seaview.browser.windowlets.HelpServer;
import com.miretra.seaview.common.RepositoryPanel;
import com.miretra.seaview.browser.windowlets.analysis.WelcomeBrowser;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.pages.publish.SnapshotManifest;
import com.miretra.util.Constants;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.FileSelector;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.AsyncFileChooserPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check, as MainWindowTest builds it: the main window's jobs on gson's
 * (multi-release) jar, opened as a project from the command line's -classes.
 */
class MainWindowJobsTest {

  /**
   * Set once in openGson and shared by the tests; the save and compare tests change this project's
   * file and associate, and the changes stay for the tests that run after them.
   */
  static MainWindowTest.App app;
  static MainWindowTest.Browser browser;
  static ClientLanguagePack languagePack;
  static LocalProject project;

  @BeforeAll
  static void openGson() throws Exception {
    // The location gson's classes were loaded from, given below as the project's -classes
    // argument.
    String jar = new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Window construction runs on the event thread, and checked exceptions are wrapped so that
    // invokeAndWait rethrows them and the setup fails.
    SwingUtilities.invokeAndWait(() -> {
      try {
        Constants.setMode("default");
        languagePack = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();
        app = new MainWindowTest.App(languagePack);
        // The app's configuration for mode default is read as XML, and its root element configures
        // the browser.
        Document conf = new SAXBuilder().build(app.getResourceStream(Constants.AppFileNameGivenMode("default")));
        browser = new MainWindowTest.Browser(conf.getRootElement(), app, languagePack);
        app.getFrame().setVisible(true);
        // Shows the composition widget, whose tree boldRows reads later.
        browser.addWidget(browser.getWidget("composition"));
        project = languagePack.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar}));
        // The views of the switched-to model are awaited below, off the event thread.
        browser.controller.switchModel(project);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // Polls every 500 ms, for at most 45 s, until the project has a view; the sleep sits in the
    // update clause and the body is empty. A timeout does not fail here, so a slow load shows up
    // later as failing tests.
    for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end
        && project.getViews().length == 0; Thread.sleep(500));
    // A fixed 2 s pause after the first view, before any test runs.
    Thread.sleep(2000);
  }

  @AfterAll
  static void close() throws Exception {
    // Disposes the shared frame on the event thread once every test has run.
    SwingUtilities.invokeAndWait(() -> app.getFrame().dispose());
  }

  @Test
  void windowOpensAtItsSizeWithTheJarsPackagesAndNoHiddenItem() {
    // The frame's size is the failure message, so a collapsed window reports its dimensions.
    assertTrue(app.getFrame().getWidth() > 100 && app.getFrame().getHeight() > 100, "" + app.getFrame().getSize());
    // gson's META-INF/versions/9/module-info is no class of the model
    assertFalse(project.hasHiddenItems());
  }

  @Test
  void stopStaysUsableWhileAJobRuns() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Marks the binder busy, as while a job runs, then looks for Stop; busy is reset in the same
      // runnable so that the next test starts idle.
      browser.getContext().getBinder().setBusy(true);
      AbstractButton stop = null;
      // Stop is found by its action's name, not by its button text; if several buttons match, the
      // last one found is checked.
      for (AbstractButton b : all(app.getFrame(), AbstractButton.class))
        if (b.getAction() != null && "Stop".equals(b.getAction().getValue(Action.NAME)))
          stop = b;
      assertTrue(stop != null && stop.isEnabled());
      browser.getContext().getBinder().setBusy(false);
    });
  }

  @Test
  void theStatusLineKeepsNoTaskOfAFinishedJob() throws Exception {
    // a view built in a job of the window, as the window builds its views: its structural actions
    // run as a progress task ("Running 1 structural actions") that the status line shows
    browser.getContext().runJob(new Job("view", true, true) {
      // Builds the default view of the model with this job as its progress monitor, so the view's
      // progress task passes through the window's status line.
      protected Object execute() {
        return RestructureViews.createView(project.getModel(), null, languagePack.getDefaultView(), project.getSettings(), this, null, null);
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      // Every label whose class is named StatusBarMessageLabel must read a single space; if no
      // such label exists, nothing is asserted.
      for (JLabel label : all(app.getFrame(), JLabel.class))
        if (label.getClass().getSimpleName().equals("StatusBarMessageLabel"))
          assertEquals(" ", label.getText());
    });
  }

  @Test
  void saveShowsTheSavedFileInTheTitle() throws Exception {
    // The .java.hsp suffix is the project extension that the FileSelector below accepts.
    File file = File.createTempFile("saved", ".java.hsp");
    SwingUtilities.invokeAndWait(() -> {
      project.setFile(file); // the Save As chooser's choice
      // The false argument is the plain save of the current file; with true, the next tests get
      // the Save as chooser.
      assertTrue(browser.controller.getProjectManager().saveProject(project, false));
    });
    // The title is the product name, a dash, then the full path of the saved file.
    assertEquals(app.getProductInfo().getName() + " - " + file, app.getFrame().getTitle());
    // the project chooser lists the file it saved
    assertTrue(new FileSelector(true, false, ".java.hsp").accept(file));
  }

  @Test
  void cancelledSaveAsWritesNothing() throws Exception {
    File file = File.createTempFile("kept", ".java.hsp");
    // The known content shows afterwards that no save overwrote the file.
    java.nio.file.Files.writeString(file.toPath(), "kept");
    // the user's step: Save As on a project that has a file, then Cancel (the chooser is modal: later)
    Boolean[] saved = new Boolean[1];
    // invokeLater, because saveProject blocks in the modal chooser; invokeAndWait would hang the
    // test thread.
    SwingUtilities.invokeLater(() -> {
      project.setFile(file);
      saved[0] = browser.controller.getProjectManager().saveProject(project, true);
    });
    JFileChooser[] chooser = new JFileChooser[1];
    // Polls for up to 30 s, every 300 ms, for a showing dialog titled Save as and takes the
    // JFileChooser inside it.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && chooser[0] == null; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && "Save as".equals(((JDialog) w).getTitle()))
            for (JFileChooser c : all((JDialog) w, JFileChooser.class))
              chooser[0] = c;
      });
    // Cancelling closes the modal chooser, so the queued saveProject call can return.
    SwingUtilities.invokeAndWait(() -> chooser[0].cancelSelection());
    // Waits up to 30 s for saveProject to return; if it never returns, saved stays null and the
    // assert below fails.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && saved[0] == null; Thread.sleep(300));
    // Comparing with false makes a still-null result fail the assertion as well.
    assertEquals(false, saved[0]);
    assertEquals("kept", java.nio.file.Files.readString(file.toPath()));
  }

  @Test
  void closingTheOverwritePromptWritesNothing() throws Exception {
    File file = File.createTempFile("kept", ".java.hsp");
    java.nio.file.Files.writeString(file.toPath(), "kept");
    // the user's step: Save As onto the project's own file, OK, then close the overwrite prompt
    Boolean[] saved = new Boolean[1];
    SwingUtilities.invokeLater(() -> {
      project.setFile(file);
      saved[0] = browser.controller.getProjectManager().saveProject(project, true);
    });
    JFileChooser[] chooser = new JFileChooser[1];
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && chooser[0] == null; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && "Save as".equals(((JDialog) w).getTitle()))
            for (JFileChooser c : all((JDialog) w, JFileChooser.class))
              chooser[0] = c;
      });
    SwingUtilities.invokeAndWait(() -> {
      // Approving the project's own, existing file makes the save ask whether to overwrite it.
      chooser[0].setSelectedFile(file);
      chooser[0].approveSelection();
    });
    JDialog[] prompt = new JDialog[1];
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && prompt[0] == null; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        // The overwrite prompt is recognised as any showing dialog that contains a JOptionPane.
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, javax.swing.JOptionPane.class).isEmpty())
            prompt[0] = (JDialog) w;
      });
    // A window-closing event, as the title bar's close button sends, rather than a press of one of
    // the prompt's buttons.
    SwingUtilities.invokeAndWait(() -> prompt[0].dispatchEvent(new java.awt.event.WindowEvent(prompt[0], java.awt.event.WindowEvent.WINDOW_CLOSING)));
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && saved[0] == null; Thread.sleep(300));
    assertEquals(false, saved[0]);
    assertEquals("kept", java.nio.file.Files.readString(file.toPath()));
  }

  @Test
  void openProjectTakesATypedPath() throws Exception {
    // the user's step: File > Open Project (its dialog is modal: later)
    SwingUtilities.invokeLater(() -> browser.getProvider().getAction("open").perform());
    JDialog[] dialog = new JDialog[1];
    JTextField[] name = new JTextField[1];
    // Finds the Open project dialog and the file name field of its chooser, and keeps the dialog
    // for the button searches below.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && name[0] == null; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && "Open project".equals(((JDialog) w).getTitle()))
            for (JFileChooser chooser : all(dialog[0] = (JDialog) w, JFileChooser.class))
              name[0] = ChooserBinder.findNameField(chooser);
      });
    // A path in the temp directory that is typed but never created.
    File typed = new File(System.getProperty("java.io.tmpdir"), "typed.java.hsp");
    List<Object> seen = new ArrayList<Object>();
    SwingUtilities.invokeAndWait(() -> {
      // Only the typed text selects the file, so OK must be enabled and the chooser panel must
      // report this path.
      name[0].setText(typed.getPath());
      for (AbstractButton b : all(dialog[0], AbstractButton.class))
        if ("OK".equals(b.getText()))
          seen.add(b.isEnabled());
      seen.add(all(dialog[0], AsyncFileChooserPanel.class).get(0).getSelectedFile());
      // Cancel closes the modal dialog so that it stays open for none of the later tests.
      for (AbstractButton b : all(dialog[0], AbstractButton.class))
        if ("Cancel".equals(b.getText()))
          b.doClick();
    });
    // seen holds one entry per OK button, then the selected file, so exactly one enabled OK button
    // and the typed path give [true, typed].
    assertEquals(List.of(true, typed), seen);
  }

  @Test
  void theWelcomePagesNewMavenProjectLinkOpensTheWizardOnMaven() throws Exception {
    // the user's step: the welcome page's link to a new Maven project (the wizard is modal: later)
    SwingUtilities.invokeLater(() -> WelcomeBrowser.handleCommand("command_project_new__maven"));
    JDialog[] wizard = new JDialog[1];
    // Polls for up to 30 s for the showing dialog titled New local project.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && wizard[0] == null; Thread.sleep(300))
      SwingUtilities.invokeAndWait(() -> {
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && "New local project".equals(((JDialog) w).getTitle()))
            wizard[0] = (JDialog) w;
      });
    List<String> chosen = new ArrayList<String>();
    SwingUtilities.invokeAndWait(() -> {
      // Collects the text of every selected radio button; only the Maven choice may be among them.
      for (JRadioButton b : all(wizard[0], JRadioButton.class))
        if (b.isSelected())
          chosen.add(b.getText());
      for (AbstractButton b : all(wizard[0], AbstractButton.class))
        if ("Cancel".equals(b.getText()))
          b.doClick();
    });
    assertEquals(1, chosen.size(), "" + chosen);
    // The button text is HTML: Maven, then a line break before the rest of the label.
    assertTrue(chosen.get(0).startsWith("<html>Maven<br>"), chosen.get(0));
  }

  @Test
  void anAddedExcludeRuleChangesTheSettings() {
    // The copy starts from the project's own settings and differs from them only in its exclude
    // rule.
    JavaAssemblySettings original = (JavaAssemblySettings) project.getSettings();
    JavaAssemblySettings edited = new JavaAssemblySettings((JLanguagePack) languagePack, original);
    edited.setExcludes(List.of(new RuleEntry(languagePack.getExcludesFormat(), "com.google.gson.stream.*")));
    // Both equals and isSameSettings must see the added rule.
    assertNotEquals(original, edited);
    assertFalse(edited.isSameSettings(original));
  }

  @Test
  void clearCompareEndsTheComparisonWithNoJob() throws Exception {
    // A copy-on-write list, since the hook adds to it from the thread that finishes a job while
    // the test thread reads it.
    List<Job> failed = new CopyOnWriteArrayList<Job>();
    // The hook stays registered on the shared context for the rest of the run.
    browser.getContext().addJobHook(new JobHook() {
      public void onJobStarted(Job job) {
      }

      public void onJobFinished(Job job, boolean success) {
        if (!success)
          failed.add(job);
      }
    });
    // A null model clears the comparison; no job may fail within the 1.5 s that follow, and no
    // comparison model may remain.
    browser.controller.compareModels(null);
    Thread.sleep(1500);
    assertEquals(List.of(), failed);
    assertNull(browser.controller.getComparisonModel());
  }

  @Test
  void compareMarksWhatIsNewSinceAPublishedSnapshotUntilClearCompare(@TempDir File dir) throws Exception {
    // a snapshot of jdom2 written by the headless publisher's publish job, behind its licence check
    PublishJob job = new PublishJob(app);
    job.getPublishModel().setLangpack(languagePack);
    job.getPublishModel().setProvider(languagePack.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes="
        + new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()})));
    job.getPublishModel().setRepository(FileRepository.createRepository(languagePack, dir, new Element("xs-configuration")));
    job.setTargetDepot("jdom2");
    job.setTargetLabel("1.0");
    // run returns the depot entry of the written snapshot, and its depot becomes the project's
    // associate.
    project.setAssociate(new DepotProxy(((DepotEntry) job.run()).getDepot())); // Project > Associate's choice
    // Project > Compare: What's new lists the snapshot; Finish
    SwingUtilities.invokeLater(() -> browser.getProvider().getAction("compare").perform());
    // boldRows fills this list on the event thread, and the test thread reads it between polls.
    List<String> bold = new CopyOnWriteArrayList<String>();
    // Polls for up to 60 s. Each round presses any showing Finish button and rereads the bold
    // rows. It stops once a row is bold and the title says compared.
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
        && (bold.isEmpty() || !app.getFrame().getTitle().contains(" compared")); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> {
        for (java.awt.Window w : java.awt.Window.getWindows())
          for (AbstractButton b : all(w, AbstractButton.class))
            if (w.isShowing() && "Finish".equals(b.getText()))
              b.doClick();
        boldRows(bold);
      });
    // The title ends with the depot and label compared against, here jdom2/1.0.
    assertTrue(app.getFrame().getTitle().endsWith(" compared to jdom2/1.0"), app.getFrame().getTitle());
    // gson's stream package is not in jdom2's snapshot, so its row is drawn bold as new.
    assertTrue(bold.contains("com.google.gson.stream"), "new since jdom2's snapshot: " + bold);
    // Once compare is cleared, the poll waits up to 30 s for no bold row and no "compared" in the
    // title.
    SwingUtilities.invokeAndWait(() -> browser.getProvider().getAction("clear-compare").perform());
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
        && (!bold.isEmpty() || app.getFrame().getTitle().contains("compared")); Thread.sleep(500))
      SwingUtilities.invokeAndWait(() -> boldRows(bold));
    assertEquals(List.of(), bold);
    assertFalse(app.getFrame().getTitle().contains("compared"));
  }

  @Test
  void aClearedScriptPathLeavesThePublishScriptPageUnfinished(@TempDir File dir) throws Exception {
    // A minimal script in the pack's language: one project, and one snapshot labelled 1.0 dated
    // now in the manifest's date format, with an empty classpath.
    File script = new File(dir, "script.xml");
    java.nio.file.Files.writeString(script.toPath(), "<publish language=\"" + languagePack.getTypeName()
        + "\"><project name=\"gson\"><snapshot label=\"1.0\" date=\"" + SnapshotManifest.DATE_FORMAT.format(new Date())
        + "\"><classpath/></snapshot></project></publish>");
    SwingUtilities.invokeAndWait(() -> {
      // the page of Publish > Run publish script: a local repository added, then the script picked
      ScriptPublishPanel panel = new ScriptPublishPanel(browser.controller);
      try {
        // The first RepositoryPanel gets the temp directory as a local repository, so the
        // repository choice is filled in before the script path is checked.
        all(panel, RepositoryPanel.class).get(0).prioritizeRepository(new RepositoryProxy(dir.toURI().toURL()));
      } catch (java.net.MalformedURLException e) {
        throw new RuntimeException(e);
      }
      FilePickerPanel scriptPath = all(panel, FilePickerPanel.class).get(0);
      scriptPath.setPath(script.getPath());
      // A null result means the page is complete.
      assertNull(panel.checkSettings());
      // the user clears the script path: Finish must not take the script that was picked before
      scriptPath.setPath("");
      // With an empty path the page reports this message, even though a script was picked earlier.
      assertEquals("Please select a valid script file", panel.checkSettings());
    });
  }

  /** The rows that the composition's tree draws bold: the items new since the snapshot compared against. */
  static void boldRows(List<String> bold) {
    // Cleared first, so each call reports only the rows that are bold now.
    bold.clear();
    // Adds the composition widget again, so that its tree is present and showing.
    browser.addWidget(browser.getWidget("composition"));
    // For each showing tree, each row it currently has is rendered with the tree's own renderer as
    // unselected, collapsed, non-leaf and unfocused. The row's node text is kept when the font is
    // bold. Nodes under collapsed rows have no row and are not seen.
    for (JTree t : all(app.getFrame(), JTree.class))
      for (int r = 0; t.isShowing() && r < t.getRowCount(); r++)
        if (t.getCellRenderer().getTreeCellRendererComponent(t, t.getPathForRow(r).getLastPathComponent(), false, false, false, r, false).getFont().isBold())
          bold.add(String.valueOf(t.getPathForRow(r).getLastPathComponent()));
  }

  @Test
  void aboutShowsTheProgramWithoutALicence() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The about panel built from the app and the pack, with no licence present, shows a dash as
      // the licensee.
      JEditorPane text = all(new AboutLicensePanel(app, languagePack).createAboutPanel(), JEditorPane.class).get(0);
      assertTrue(text.getText().contains("Licensed to: -"), text.getText());
    });
  }

  @Test
  void contextHelpServesThePageOfAView() throws Exception {
    assertTrue(app.getResourceURL("help/Default_CSH.htm") != null);
    // A help server rooted at the app's help folder, which the assert above requires on the
    // classpath.
    HelpServer help = HelpServer.getInstance(app.getResourceURL("help"));
    // The context URI of the composition-graph view serves text that maps composition_graph to its
    // page.
    String contents = read(help.getContextUri("composition-graph").toString());
    assertTrue(contents.contains("composition_graph: \"composition_graph.htm\""), contents);
    // The mapped page itself is served under the server's base address.
    assertTrue(read(help.getBaseAddress() + "/composition_graph.htm").contains("<h1>Composition graph</h1>"));
  }

  /**
   * Depth-first search in component order through every descendant of c, collecting those of the
   * given type; c itself is not tested.
   */
  static <T> List<T> all(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(all((Container) child, type));
    }
    return found;
  }

  /**
   * Reads the whole resource at the URL as UTF-8 text, and try-with-resources closes the stream.
   */
  static String read(String url) throws Exception {
    try (InputStream in = new java.net.URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
