/*
 * First wizard page, explaining the folder layout the snapshot wizard expects. A caption sits at
 * the top, a sample folder tree beside a bulleted hint fills the middle, and a caption on how to
 * continue sits at the bottom. The page holds no state and reads no config, so it never reports an
 * error and applying it changes nothing.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Caters for a simple dir-structure approach
 */
public class IntroPage extends WizardPage {

  private static final String INTRO_TEXT = "This wizard presupposes that you have a organized the snapshots (build history) for a project" +
          " in a particular scheme in the filesystem";

  private static final String LAYOUT_HINT = "<ul><li>Some root directory corresponds to a project" +
          "<li>Each subdirectory corresponds to a snapshot, and contains one or more jar files (or" +
          " directories containing .class files), possiby nested in subdirectories." +
          "<li>Ideally, the names and dates of the snapshot directories" +
          " correspond to the build labels and dates" +
          "</ul>";

  private static final String NEXT_HINT = "If this applies to you straight off, great! Choose \"Next\" to continue" +
          "<br><br>If not, you'll need to some to do some scripting somewhere, e.g. to generate the XML file yourself" +
          " or to produce a filesystem mirror as described above. See the Help for more details";

  public IntroPage() {
    super(true);

    setLayout(new BorderLayout());

    // The top caption gets 10 pixels of space below it and the bottom caption 10 above it,
    // separating both from the middle row.
    add(createCaption(INTRO_TEXT, 0, 10), BorderLayout.NORTH);

    // One row of two equal columns, with the tree on the left and the hint on the right.
    JPanel layoutPanel = new JPanel(new GridLayout(1, 2));

    layoutPanel.add(new JScrollPane(createSampleTree()));

    layoutPanel.add(createHtmlLabel(LAYOUT_HINT));

    add(layoutPanel, BorderLayout.CENTER);

    add(createCaption(NEXT_HINT, 10, 0), BorderLayout.SOUTH);

  }

  private JLabel createCaption(String htmlText, int topY, int bottomY) {
    JLabel caption = WizardPage.createHtmlLabel(htmlText);
    caption.setBorder(BorderFactory.createEmptyBorder(topY, 0, bottomY, 0));
    return caption;
  }

  /**
   * Builds a root with one project holding two snapshots, 1.1 and 1.2, each listing the same three
   * entries.
   */
  private JTree createSampleTree() {

    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("...some path");

    DefaultMutableTreeNode project = addChild(rootNode, "my project");

    DefaultMutableTreeNode snapshot = addChild(project, "1.1");

    addChild(snapshot, "first.jar");

    addChild(snapshot, "second.jar");

    addChild(snapshot, "etc.");

    DefaultMutableTreeNode nextSnapshot = addChild(project, "1.2");

    addChild(nextSnapshot, "first.jar");

    addChild(nextSnapshot, "second.jar");

    addChild(nextSnapshot, "etc.");

    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

    JTree result = new JTree(treeModel);

    // Expanding each snapshot path also opens the project above it, so every leaf is visible when
    // the page first shows.
    result.expandPath(new TreePath(snapshot.getPath()));

    result.expandPath(new TreePath(nextSnapshot.getPath()));

    return result;

  }

  /**
   * Returns the new child so callers can nest further nodes under it.
   */
  private DefaultMutableTreeNode addChild(DefaultMutableTreeNode parent, String childName) {
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(childName);
    parent.add(child);
    return child;
  }

  @Override
  public String getTitle() {
    return "Introduction";
  }

  @Override
  public String getDescription() {
    // The app name is read from the current brand each time the description is requested.
    return "This wizard helps you to generate an XML script file to publish multiple snapshots to a " + Branding.getBrand
            ().getAppName() + " repository. " +
            "It is primarily intended for scenarios where you wish to <i>retrospectively</i> publish a code-base history";
  }

  @Override
  public void activate(Object projectConfig) {
  }

  /**
   * Always null, so this page never reports an error to the wizard.
   */
  @Override
  public String getError() {
    return null;
  }

  @Override
  public boolean apply(Object projectConfig) {
    return true;
  }

}
