package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.miretra.widgets.DialogPositioner;

/**
 * Wizard implementation for a modal dialog (although most of the modality
 * is taken care of in BaseWizardDialog).
 */

public abstract class WizardDialog extends BaseWizardDialog {


  // this stuff is needed to show the page header information

  private final JLabel titleLabel;

  /**
   * Reused by fitHeight to measure panel descriptions before any panel is shown.
   */
  private final JLabel descriptionLabel;

  // panels are accessible so they can be modified (just a bit!) from
  // subclasses

  protected final JPanel headerPanel;

  protected final JPanel footerPanel;

  protected final JPanel contentPanel;

  /**
   * Gaps between the header, the panel and the footer of the dialog's content.
   */
  private int hgap = 0, vgap = 0;

  // the actions and buttons are needed in a few places

  private final WizardAction nextAction, backAction, finishAction, cancelAction;


  private final JButton nextButton;


  private final JButton finishButton;


  /**
   * Panels left by Next, most recent on top; Back pops from it.
   */
  final Stack history = new Stack();


  /**
   * Null until start() shows the first panel.
   */
  WizardPanel currentPanel;


  /**
   * Constructs a new WizardDialog instance. The 'owner' here is used to
   * find the owning frame.
   * 
   * @param owner
   *          the owner, generally a frame.
   */

  public WizardDialog(Component owner) {
    this(owner, false);
  }


  /**
   * oldStyle is accepted but not read here.
   */
  public WizardDialog(Component owner, boolean oldStyle) {

    super(owner);

    // Actions are created before the buttons that bind to them.
    this.nextAction = new NextAction(this);
    this.backAction = new BackAction(this);
    this.finishAction = new FinishAction(this);
    this.cancelAction = new CloseWizardAction(this);

    // these are private labels that need to be set from the actual wizard
    // panels...

    this.titleLabel = new JLabel("Title");
    this.descriptionLabel = new JLabel("Description");

    // Same face and size as the label default, only bolded.
    Font titleFont = new Font(titleLabel.getFont().getName(), Font.BOLD,
        titleLabel.getFont().getSize());

    titleLabel.setFont(titleFont);

    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));
    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(Component.TOP_ALIGNMENT);

    // build out the panel structure...

    this.contentPanel = new JPanel();

    headerPanel = new JPanel(new BorderLayout());
    headerPanel.setBackground(Color.WHITE);

    headerPanel.add(titleLabel, BorderLayout.NORTH);
    headerPanel.add(descriptionLabel, BorderLayout.CENTER);
    headerPanel.add(new JSeparator(), BorderLayout.SOUTH);
    // Header size goes through DialogPositioner.scaleSize so it follows display scaling; fitHeight may
    // grow the height.
    headerPanel.setPreferredSize(new Dimension(DialogPositioner
        .scaleSize(540), DialogPositioner.scaleSize(110)));

    footerPanel = new JPanel(new BorderLayout());
    footerPanel.add(new JSeparator(), BorderLayout.NORTH);
    // Button strip sits under the separator, cancel on the left and navigation on the right.
    footerPanel.add(contentPanel, BorderLayout.CENTER);

    contentPanel.setLayout(new BorderLayout());

    // construct the footer...

    JPanel leftFooterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel rightFooterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton temp;

    leftFooterPanel
        .add(temp = createButton(cancelAction, KeyEvent.VK_ESCAPE));

    rightFooterPanel.add(createButton(backAction, KeyEvent.VK_B));

    rightFooterPanel.add(nextButton = createButton(nextAction,
        KeyEvent.VK_N));

    rightFooterPanel.add(
        finishButton = createButton(finishAction, KeyEvent.VK_F));

    contentPanel.add(rightFooterPanel, BorderLayout.EAST);
    contentPanel.add(leftFooterPanel, BorderLayout.WEST);

    // Positioned after the footer exists so the layout includes the buttons.
    DialogPositioner.scaleWindowSize((Window) this);
    DialogPositioner.centreOnScreen(this);

    // Only the cancel button is handed to the button binder.
    getButtonBinder().addButton(temp);

    // Binds the cancel action to the dialog's close key handling.
    DialogPositioner.registerCloseKeys(this, cancelAction);

  }


  /**
   * Key code doubles as the mnemonic; for cancel that is VK_ESCAPE.
   */
  private JButton createButton(WizardAction action, int keyCode) {

    JButton button = new JButton(action);
    button.setMnemonic(keyCode);

    return button;

  }


  // wrap the close...

  @Override
  protected WindowAdapter createWindowListener() {
    // Closing the window marks the wizard cancelled and hides it rather than disposing.
    return new WindowCloseListener(this);
  }


  protected abstract WizardPanel createFirstPanel();


  // this is after the current panel...

  protected abstract boolean hasNext();


  // this is AFTER the current panel
  //

  protected abstract WizardPanel nextPanel();


  @Override
  public void start(Object data) {

    this.data = data;
    // Data is stored before showing, since showPanel passes it to onStart.
    showPanel(createFirstPanel());
    setVisible(true);

  }


  public WizardPanel getCurrentPanel() {
    return currentPanel;
  }


  /**
   * Used when a file chooser approves; does nothing while the current panel is invalid.
   */
  @Override
  public void finish() {

    if (getCurrentPanel().isPanelValid()) {

      // if there *IS* a next panel then trigger 'next' instead

      if (hasNext())
        nextAction.actionPerformed(null);

      else
        finishAction.actionPerformed(null);

    }

  }


  /**
   * No current panel counts as a successful commit.
   */
  protected final boolean commitCurrent() {

    return currentPanel == null ? true : currentPanel.commitTo(data);

  }


  /**
   * The detached panel is rechecked with no listener attached, so the dialog gets no event from
   * it.
   */
  private final void detachCurrent() {

    if (currentPanel != null) {

      currentPanel.removeListener(this);
      currentPanel.onHide();

      currentPanel.checkValidity();

    }

  }


  /**
   * Updates the visible panel and updates the contents. Triggers onShow() and
   * onHide().
   */

  protected final void showPanel(WizardPanel panel) {

    // A null panel is refused before the old one is detached, leaving the current state intact.
    if (panel == null) throw new IllegalStateException();

    // inform the old panel it is being removed

    detachCurrent();

    // switch to the panel

    currentPanel = panel;

    // signal we are listening for validity changes...

    currentPanel.addListener(this);

    // Layout comes before onStart and onShow so panels start already in the dialog.
    layoutPanel(currentPanel);

    currentPanel.onStart(data);
    // Set before onShow so file chooser listeners can reach finish() through it.
    currentPanel.dialog = this;
    currentPanel.onShow();
    // Re-evaluated after onShow so buttons reflect the state the panel set up.
    currentPanel.checkValidity();

    updateButtons();

    repaint();

  }


  /**
   * Sets the gaps between the header, the panel and the footer; they apply from the next panel
   * shown.
   */
  protected void setGap(int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Lays out the panel as the dialog's content.
   */

  protected void layoutPanel(WizardPanel panel) {

    // A fresh content pane on every switch; the header and footer panels are reused.
    JPanel content = new JPanel(new BorderLayout(hgap, vgap));
    content.add(footerPanel, BorderLayout.SOUTH);

    // Full-bleed panels get no border and no header.
    if (panel instanceof FullBleedPage) {

      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      content.add(panel, BorderLayout.CENTER);

    } else {

      panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

      // show the labels...

      titleLabel.setText(titleFor(panel));
      descriptionLabel.setText("<html>" + panel.getDescription() + "</html>");

      content.add(headerPanel, BorderLayout.NORTH);
      content.add(panel, BorderLayout.CENTER);

    }

    setContentPane(content);

    validate();

  }


  /**
   * By default finishing is allowed only on the last panel.
   */
  protected boolean canFinishEarly() {
    return !hasNext();
  }


  protected boolean hasHistory() {
    return history.size() > 0;
  }


  /**
   * Next and Finish are both disabled while the current panel is invalid; Back depends only on
   * history.
   */
  private final void updateButtons() {

    backAction.setEnabled(hasHistory());

    if (currentPanel.isPanelValid()) {

      if (!hasNext()) {

        finishAction.setEnabled(true);
        // Finish becomes the Enter target on the last panel unless isFinishDefault says otherwise.
        if (isFinishDefault()) getRootPane().setDefaultButton(finishButton);

        nextAction.setEnabled(false);

      } else {

        nextAction.setEnabled(true);
        // Next is always the Enter target while more panels follow.
        getRootPane().setDefaultButton(nextButton);
        finishAction.setEnabled(canFinishEarly());

      }

    } else {

      nextAction.setEnabled(false);
      finishAction.setEnabled(false);

    }

  }


  /**
   * Returns true, override to return false
   */

  public boolean isFinishDefault() {
    return true;
  }


  /**
   * Called from layoutPanel, allows this to be changed.
   */

  protected String titleFor(WizardPanel panel) {
    return panel.getTitle();
  }


  /**
   * Button state is refreshed whenever the current panel's validity flips.
   */
  @Override
  public final void validityChanged(WizardPanel panel) {
    updateButtons();

  }


  /**
   * Scales the dialog up to accommodate the maximum text height of the
   * given panels
   */
  public final void fitHeight(List<WizardPanel> wizardPanels) {

    // Extra height is how far the tallest description exceeds the header's 80 pixel allowance,
    // e.g. 130 gives dh 50.
    int dh = 0;

    for (int i = 0; i < wizardPanels.size(); i++) {
      // Width is the dialog width minus 20 so text wraps roughly as inside the header.
      dh = Math.max(dh,
          wizardPanels.get(i).measureHeight(descriptionLabel, getWidth() - 20)
              - 80);
    }

    // Grows only; when every description fits, the sizes are left alone.
    if (dh > 0) {

      Dimension p = headerPanel.getPreferredSize();
      p.height += dh;
      headerPanel.setPreferredSize(p);

      // The dialog grows by the same amount as the header, so panel space stays the same.
      super.resizeBy(0, dh);

    }

    DialogPositioner.centreOnScreen(this);

  }

}
