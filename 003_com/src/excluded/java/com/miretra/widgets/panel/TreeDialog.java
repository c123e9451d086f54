/*
 * Presents a set of pages as a tree on the left. The selected page appears on the right with its
 * bold title, its description and Previous/Next links, and OK and Cancel sit along the bottom. The
 * constructor takes the pages from the root PageNode and points each page's model at this dialog.
 * It grows the header to fit the tallest description, then selects the first row, which shows the
 * first page through valueChanged. show(value) pushes the value into every page before the modal
 * display. Leaving a node asks its page whether it accepts the value and marks the node invalid if
 * not.
 */
package com.miretra.widgets.panel;

import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DecoratedCellRenderer;
import com.miretra.widgets.links.HelpLinkButton;
import com.miretra.widgets.panes.PageView;
import com.miretra.widgets.tree.TreeNodeBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeDialog extends BaseDialog implements CellDecorator,
    TreeSelectionListener {

  private final PageNode root;
  /**
   * Page list as returned by root.getPages(); getPage casts each entry to ValidatedPanel.
   */
  private final List pages;

  private final JPanel contentPanel;
  private final PageView pageView;
  private final JTree tree;

  private final JLabel titleLabel;
  private final JLabel descriptionLabel;

  private final OkAction okAction = new OkAction();
  private final CancelAction cancelAction = new CancelAction();
  private final NextAction nextAction = new NextAction();
  private final PreviousAction previousAction = new PreviousAction();

  /**
   * Value given to show and passed on to the pages; this private field is separate from
   * BaseDialog's protected result.
   */
  private Object result;
  /**
   * Node whose page is currently shown; null until the first selection event.
   */
  private PageNode selectedNode;

  public TreeDialog(Component parent, PageNode root) {
    super(parent);

    this.root = root;
    this.pages = root.getPages();

    tree = createTree();

    // The tree gets a preferred width of at least 140 px before the scroll pane is laid out.
    JScrollPane treePane = wrapInScrollPane(tree, 140);

    titleLabel = new JLabel("Title");
    descriptionLabel = new JLabel("Description");
    Font titleFont = new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel
        .getFont().getSize());
    titleLabel.setFont(titleFont);

    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));
    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(0.0f);

    pageView = new PageView();

    JPanel header = createHeader();

    // Each page's message is measured with descriptionLabel, so this must follow the label's
    // border setup.
    adjustHeight(header);

    JPanel headerAndPage = new JPanel(new BorderLayout());
    headerAndPage.add(header, BorderLayout.NORTH);
    headerAndPage.add(pageView, BorderLayout.CENTER);

    contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(treePane, BorderLayout.WEST);
    contentPanel.add(createButtonBar(), BorderLayout.SOUTH);
    contentPanel.add(headerAndPage, BorderLayout.CENTER);

    getContentPane().add(contentPanel);

    // Adds the tree pane's preferred width to the dialog width, which is 560 by default. For
    // example, a pane preferring 150 px makes the dialog 710 wide.
    super.growBy(treePane.getPreferredSize().width, 0);

    // Tell each page which dialog it belongs to.
    for (int i = 0; i < getPageCount(); i++) {
      getPage(i).model = this;
    }
    
    // The listener is added before row 0 is selected, so that selection runs valueChanged and
    // fills the page view. With the root hidden, row 0 is its first child.
    tree.addTreeSelectionListener(this);
    tree.setSelectionInterval(0, 0);
  }

  private JTree createTree() {
    JTree tree = new JTree(new DefaultTreeModel(root));
    // Single selection means getSelectionPath in valueChanged always names the one node to show.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DecoratedCellRenderer(this));

    // Because the root is hidden, each top-level child is expanded so that its own children show
    // from the start.
    for (int i = 0; i < root.getChildCount(); i++) {
      tree.expandPath(((TreeNodeBase) root.getChildAt(i)).getTreePath());
    }

    return tree;
  }

  private JScrollPane wrapInScrollPane(JTree theTree, int forceMinWidth) {
    JScrollPane treePane = new JScrollPane(theTree);

    Dimension treeSize = theTree.getPreferredSize();
    // Only a narrower tree is widened. Setting the preferred size pins it, so later changes to the
    // tree no longer change it.
    if (treeSize.width < forceMinWidth) {
      treeSize.width = forceMinWidth;
      theTree.setPreferredSize(treeSize);
    }
    return treePane;
  }

  private JPanel createHeader() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Previous and Next are links at the right of the title bar; valueChanged decides whether they
    // are enabled.
    buttons.add(new HelpLinkButton(previousAction));
    buttons.add(new HelpLinkButton(nextAction));

    JPanel titleBar = new JPanel(new BorderLayout());
    titleBar.add(titleLabel, BorderLayout.WEST);
    titleBar.add(buttons, BorderLayout.EAST);

    JPanel header = new JPanel(new BorderLayout());
    header.add(titleBar, BorderLayout.NORTH);
    header.add(descriptionLabel, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    header.setPreferredSize(new Dimension(540, 110));
    return header;
  }

  private JPanel createButtonBar() {
    JButton okButton = new JButton(okAction);
    JButton cancelButton = new JButton(cancelAction);

    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

    // OK copies Cancel's preferred size so that the two buttons match.
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    JPanel buttonsPaneded = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonsPaneded.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    buttonsPaneded.add(okButton);
    buttonsPaneded.add(Box.createHorizontalStrut(10));
    buttonsPaneded.add(cancelButton);

    JPanel buttonBar = new JPanel(new BorderLayout());
    buttonBar.add(buttonsPaneded, BorderLayout.CENTER);
    buttonBar.add(new JSeparator(), BorderLayout.NORTH);
    return buttonBar;
  }

  private void adjustHeight(JPanel header) {
    int extra = 0;
    for (int i = 0; i < getPageCount(); i++) {
      ValidatedPanel page = getPage(i);
      // Keeps the largest overshoot beyond 80 px over all pages. For example, heights 60, 95 and
      // 130 give an extra of 50. If no page exceeds 80, extra stays 0 and nothing grows.
      int h = page.measureHeight(descriptionLabel, getWidth() - 20);
      extra = Math.max(extra, h - 80);
    }

    if (extra > 0) {
      Dimension d = header.getPreferredSize();
      d.height += extra;
      header.setPreferredSize(d);

      // The header (110 px to start) and the dialog grow by the same amount.
      super.growBy(0, extra);
    }
  }

  public int getPageCount() {
    return pages.size();
  }

  public ValidatedPanel getPage(int i) {
    return (ValidatedPanel) pages.get(i);
  }

  @Override
  public void show(Object value) {
    // Stores the value, pushes it into every page through update, then shows the modal dialog.
    this.result = value;

    for (int i = 0; i < getPageCount(); i++) {
      getPage(i).update(result);
    }

    setVisible(true);
  }
  
  @Override
  public void accept() {
    // Acts only when a node is selected and its page is valid; OK then just hides the dialog.
    if (selectedNode != null && selectedNode.getPage().isPageValid()) 
      okAction.actionPerformed(null);
  }

  /**
   * OK stays enabled whatever errors the pages report.
   */
  @Override
  public void updateOkEnabled(ValidatedPanel page) {
    // nothing
  }

  public void valueChanged(TreeSelectionEvent e) {
    TreePath path = tree.getSelectionPath();
    // A null path, meaning the selection was cleared, leaves the view unchanged.
    if (path != null) {

      if (selectedNode != null) {
        // Before switching, the outgoing page's accepts verdict marks its node valid or invalid.
        // An exception from accepts is swallowed and leaves the mark as it was.
        try {
          boolean valid = selectedNode.getPage().accepts(result);
          selectedNode.setInvalid(!valid);
        } catch (Exception e2) {
        }
      }

      selectedNode = (PageNode) path.getLastPathComponent();

      ValidatedPanel page = selectedNode.getPage();
      // The newly selected page receives the value through onValueChanged before it is put into
      // the view.
      page.onValueChanged(result);
      pageView.setPage(page);

      titleLabel.setText("<html><font size=+1>" + page.getTitle());
      descriptionLabel.setText("<html>" + page.getMessage());

      // Next and Previous are enabled only when the node has a neighbour in that direction.
      nextAction.setEnabled(selectedNode.getNext() != null);
      previousAction.setEnabled(selectedNode.getPrevious() != null);
    }
  }

  private class OkAction extends AbstractAction {

    OkAction() {
      super("OK");
    }

    public void actionPerformed(ActionEvent e) {
      // OK hides the dialog without checking any page; pages are judged only in accept and when
      // their node is left.
      setVisible(false);
    }
  }

  private class CancelAction extends AbstractAction {

    CancelAction() {
      super("Cancel");
    }

    public void actionPerformed(ActionEvent e) {
      // The cancelled flag is set before hiding so that code after show can tell a cancel from OK.
      setCancelled(true);
      setVisible(false);
    }
  }

  private class NextAction extends AbstractAction {

    NextAction() {
      super("Next");
    }

    public void actionPerformed(ActionEvent e) {
      PageNode next = selectedNode.getNext();
      if (next != null) {
        // Moving the tree selection runs valueChanged, which performs the page switch.
        tree.setSelectionPath(next.getTreePath());
      }
    }
  }

  private class PreviousAction extends AbstractAction {

    PreviousAction() {
      super("Previous");
    }

    public void actionPerformed(ActionEvent e) {
      PageNode previous = selectedNode.getPrevious();
      if (previous != null) {
        tree.setSelectionPath(previous.getTreePath());
      }
    }
  }

  public void configureLabel(JLabel label, Object value, boolean sel) {
    label.setText(textFor(value));
    label.setIcon(null);

    PageNode node = (PageNode) value;
  }

  /**
   * Tree rows show the node's toString; a null value gives null text.
   */
  public String textFor(Object value) {
    return value == null ? null : value.toString();
  }
}
