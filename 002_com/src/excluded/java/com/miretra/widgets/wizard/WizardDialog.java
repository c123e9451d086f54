/*
 * Abstract dialog that shows one WizardPage at a time. For ordinary pages it adds a header with a
 * bold title and an HTML description; the footer holds Cancel, Back, Next and Finish buttons.
 * Subclasses decide the order of pages through getFirstPanel(), hasNext() and getNextPanel().
 * setData() stores the shared data, shows the first page and opens the dialog. Next pushes the
 * current page onto history and shows the next one; Back pops it. showPanel() deactivates the old
 * page and activates the new one, and every page state change calls updateButtons() to re-derive
 * which buttons are enabled.
 */
package com.miretra.widgets.wizard;

import com.miretra.widgets.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class WizardDialog extends BaseDialog {

  /**
   * The actions are created in field initializers, before the constructor body runs, so
   * createButton() can wrap them. updateButtons() then toggles them through setEnabled().
   */
  private final WizardButtonAction nextAction = new WizardNextAction(this);
  private final WizardButtonAction backAction = new WizardBackAction(this);
  private final WizardButtonAction finishAction = new WizardFinishAction(this);
  private final WizardButtonAction cancelAction = new WizardCancelAction(this);

  private final JLabel titleLabel;
  private final JLabel descriptionLabel;
  private final JButton nextButton;
  private final JButton finishButton;

  protected final JPanel header;
  protected final JPanel footer;
  protected final JPanel body;

  WizardPage currentPanel;
  /**
   * Holds the pages left through Next, newest on top. WizardNextAction pushes and WizardBackAction
   * pops; hasHistory() enables Back only while it is non-empty.
   */
  final Stack history = new Stack();

  public WizardDialog(Component owner) {
    this(owner, false);
  }

  public WizardDialog(Component owner, boolean multiSelect) {
    super(owner);

    titleLabel = new JLabel("Title");

    descriptionLabel = new JLabel("Description");

    Font titleFont = new Font(titleLabel.getFont().getName(), Font.BOLD,
        titleLabel.getFont().getSize());
    titleLabel.setFont(titleFont);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));

    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(TOP_ALIGNMENT);

    // Despite its name, body holds the left and right button rows and sits in the centre of the
    // footer, under a separator.
    body = new JPanel(); // center content
    header = new JPanel(new BorderLayout());
    header.setBackground(Color.WHITE);
    header.add(titleLabel, BorderLayout.NORTH);
    header.add(descriptionLabel, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    // The base header height is 110 px; fitDescriptions() may grow it for long descriptions.
    header.setPreferredSize(new Dimension(540, 110));

    footer = new JPanel(new BorderLayout());
    footer.add(new JSeparator(), BorderLayout.NORTH);
      footer.add(body, BorderLayout.CENTER);
    body.setLayout(new BorderLayout());

    JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // Escape is the Cancel mnemonic. The button is also registered as the button bar's cancel
    // button.
    JButton cancelButton = createButton(cancelAction, KeyEvent.VK_ESCAPE);
    leftButtons.add(cancelButton);
    rightButtons.add(createButton(backAction, KeyEvent.VK_B));
    rightButtons.add(nextButton = createButton(nextAction, KeyEvent.VK_N));
    rightButtons.add(finishButton = createButton(finishAction, KeyEvent.VK_F));

    body.add(rightButtons, BorderLayout.EAST);
    body.add(leftButtons, BorderLayout.WEST);

    DialogHelper.center(this);

    getButtonBar().setCancelButton(cancelButton);
  }

  private JButton createButton(WizardButtonAction a, int mnemonic) {
    JButton b = new JButton(a);
    b.setMnemonic(mnemonic);
    return b;
  }

  /**
   * Process windowClosing by cancelling the dialogue and dismissing it.
   */
  @Override
  protected WindowAdapter createWindowListener() {
    return new WindowCloseListener(this);
  }

  protected abstract WizardPage getFirstPanel();

  /**
   * Return true if there is another wizard-panel after this one. Otherwise,
   * return false - implying that we are either on the last panel or the next
   * panel has to be decided after this one has been completed.
   */
  protected abstract boolean hasNext();

  /**
   * Return the next panel in the wizard. The current panel is completed.
   */
  protected abstract WizardPage getNextPanel();

  @Override
  public void setData(Object data) {
    this.data = data;
    showPanel(getFirstPanel());
    setVisible(true);
  }

  public WizardPage getCurrentPanel() {
    return currentPanel;
  }

  @Override
  public void onOk() {
    // Lets a page, such as a chooser's approve action, act like Next or Finish. It does nothing
    // while the current page is incomplete.
    if (getCurrentPanel().isComplete()) {
      if (hasNext())
        nextAction.actionPerformed(null);
      else
        finishAction.actionPerformed(null);
    }
  }

  final boolean isCurrentValid() {
    // With no page shown yet, the check passes. Otherwise the page validates the shared data
    // object.
    return currentPanel == null ? true : currentPanel.isValid(data);
  }

  private final void deactivate() {
    if (currentPanel != null) {
      // Detaches the listener first, so the outgoing page's final refresh() no longer reaches this
      // dialog.
      currentPanel.detach(this);
      currentPanel.deactivate();
      currentPanel.refresh();
    }
  }

  protected final void showPanel(WizardPage panel) {
    if (panel == null)
      throw new IllegalStateException();

    // The old page must be torn down before currentPanel is replaced, because deactivate() works
    // on the current field.
    deactivate();

    currentPanel = panel;
    currentPanel.attach(this);

    // The page is laid out before loadData(), and updateButtons() runs last because it reads the
    // new page's isComplete().
    layoutPanel(currentPanel);
    currentPanel.loadData(data);
    currentPanel.owner = this;
    currentPanel.activate();
    currentPanel.refresh();
    updateButtons();

    repaint();
  }

  protected void layoutPanel(WizardPage panel) {
    // A new content pane is built on every page change. Adding the shared header and footer to it
    // moves them out of the previous pane.
    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(footer, BorderLayout.SOUTH);

    // FullPage pages get no border and no header, so they fill everything above the footer.
    if (panel instanceof FullPage) {
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      contentPane.add(panel, BorderLayout.CENTER);
    } else {
      panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      titleLabel.setText(getTitleFor(panel));
      descriptionLabel.setText("<html>" + panel.getDescription() + "</html>");
      contentPane.add(header, BorderLayout.NORTH);
      contentPane.add(panel, BorderLayout.CENTER);
    }

    setContentPane(contentPane);
    validate();
  }

  /**
   * updateButtons() calls this only when hasNext() is true, so this default always leaves Finish
   * disabled there. ListWizard overrides it for skipping.
   */
  protected boolean isFinalStep() {
    return !hasNext();
  }

  protected boolean hasHistory() {
    if (history.size() > 0)
      return true;
    else
      return false;
  }

  private final void updateButtons() {
    backAction.setEnabled(hasHistory());

    // Example: a complete page with more pages after it enables Next as the default button and
    // leaves Finish to isFinalStep(). A complete last page enables Finish and disables Next. An
    // incomplete page disables both.
    if (currentPanel.isComplete()) {
      if (!hasNext()) {
        finishAction.setEnabled(true);
        if (isFinishDefault())
          getRootPane().setDefaultButton(finishButton);
        nextAction.setEnabled(false);
      }

      else {
        nextAction.setEnabled(true);
        getRootPane().setDefaultButton(nextButton);
        finishAction.setEnabled(isFinalStep());
      }
    }

    else {
      nextAction.setEnabled(false);
      finishAction.setEnabled(false);
    }
  }

  public boolean isFinishDefault() {
    return true;
  }

  protected String getTitleFor(WizardPage page) {
    return page.getTitle();
  }

  /**
   * If we are showing this panel, then update its buttons.
   */
  @Override
  public final void onPageStateChanged(WizardPage page) {
    updateButtons();
  }

  public final void fitDescriptions(List panels) {
    // For each page, the description height measured at 20 px under the dialog width, minus 80,
    // gives the excess; expand keeps the largest, never below zero. Example: heights 60 and 130
    // give -20 and 50, so the header grows from 110 to 160 and the dialog by 50.
    int expand = 0;
    for (int i = 0; i < panels.size(); i++)
      expand = Math.max(expand, ((WizardPage) panels.get(i)).measureHeight(descriptionLabel,
          getWidth() - 20) - 80);

    if (expand > 0) {
      // Make the header-panel bigger by expand amount and resize the content
      // pane to accommodate.
      Dimension size = header.getPreferredSize();
      size.height += expand;
      header.setPreferredSize(size);
      super.enlarge(0, expand);
    }
  }
}
