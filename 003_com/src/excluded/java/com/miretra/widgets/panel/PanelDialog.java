package com.miretra.widgets.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Dialog for an {@link ValidatedPanel} - just a [OK][Cancel] dialog surrounding
 * a ValidatedPanel.
 * <p>
 * If the page supplies a message, it is shown in a header above the page.
 */
public class PanelDialog extends BaseDialog {

  /**
   * Three constructors chain down to the four-argument one, so the page wiring below happens
   * exactly once.
   */
  private final OkAction okAction;
  private final CancelAction cancelAction;
  private final ValidatedPanel page;

  /**
   * Creates a new dialog on the given parent frame.
   * @param parentFrame parent frame. May be null.
   * @param page page.
   */
  public PanelDialog(JFrame parentFrame, ValidatedPanel page) {
    this(parentFrame, page, true);
  }

  /**
   * @param okOnEnter if true, pressing the Enter key anywhere in the dialog
   *            triggers OK.
   */
  public PanelDialog(JFrame parentFrame, ValidatedPanel page, boolean okOnEnter) {
    this(parentFrame, page, okOnEnter, "Cancel");
  }

  public PanelDialog(JFrame parentFrame, ValidatedPanel page, boolean okOnEnter,
      String cancelText) {
    super(parentFrame);

    this.page = page;

    okAction = new OkAction();
    cancelAction = new CancelAction(cancelText);

    // The page calls back through model, for example to ask for accept(); set this before the page
    // can raise events.
    page.model = this;

    setTitle(page.getTitle());

    JPanel header = null;

    if (page.getMessage() != null) {
      header = new JPanel(new BorderLayout());
      header.setBackground(Color.WHITE);

      JLabel label = new JLabel();
      label.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 3));
      label.setAlignmentY(0.0f);

      // Only height beyond 80 px grows the header and the dialog. For example, h = 120 gives extra
      // = 40, so the header is 140 tall and the dialog is 40 px taller.
      int h = page.measureHeight(label, getWidth() - 20);
      int extra = h < 80 ? 0 : h - 80;

      label.setText("<html>" + page.getMessage());

      header.add(label, BorderLayout.CENTER);
      header.add(new JSeparator(), BorderLayout.SOUTH);
      header.setPreferredSize(new Dimension(540, 100 + extra));

      growBy(0, extra);
    }

    JButton okButton = new JButton(okAction);
    JButton cancelButton = new JButton(cancelAction);
    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

    // Gives OK the same preferred size as Cancel, so both buttons match.
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    JPanel buttons = new JPanel(new FlowLayout());
    buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    buttons.add(okButton);
    buttons.add(Box.createHorizontalStrut(10));
    buttons.add(cancelButton);

    // Escape cancels from whichever component has focus in the window.
    getRootPane().registerKeyboardAction(cancelAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    if (okOnEnter)
      getRootPane().registerKeyboardAction(okAction,
          KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
          JComponent.WHEN_IN_FOCUSED_WINDOW);

    getContentPane().setLayout(new BorderLayout());

    if (header != null)
      getContentPane().add(header, BorderLayout.NORTH);

    getContentPane().add(page, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    // Cancel is also registered with the default button helper. Escape is bound separately above.
    getDefaultButtonHelper().setCancelButton(cancelButton);

    setLocationRelativeTo(parentFrame);

    page.addListener(this);

    // Sets the initial OK state, since no listener callback has fired yet.
    updateOkEnabled(page);
  }

  /**
   * Sets the modal value, fires {@link ValidatedPanel#onLoad()} on the page,
   * then {@link #setVisible(boolean) shows the dialog}.
   * @param value the object to interact with the page.
   */
  @Override
  public void show(Object value) {
    this.result = value;
    // The page is loaded with the value before OK is re-evaluated, so OK reflects the new value.
    page.update(result);
    // onLoad runs before the modal show, which blocks until the dialog is hidden.
    page.onLoad();
    updateOkEnabled(page);
    setVisible(true);
  }

  protected void onFinished() {
    System.out.println("Finished");
  }

  @Override
  public void accept() {
    // Keyboard or chooser accept goes through the same path as OK, but only when the page is
    // valid.
    if (page.isPageValid())
      okAction.actionPerformed(null);
  }

  /**
   * Enables OK only while this dialog's page reports no error.
   */
  @Override
  public final void updateOkEnabled(ValidatedPanel page) {
    // Always checks this dialog's own page and ignores the argument.
    okAction.setEnabled(this.page.getError() == null);
  }

  private class CancelAction extends AbstractAction {

    CancelAction(String text) {
      super(text);
    }

    public void actionPerformed(ActionEvent e) {
      // The flag is set before hiding, so it is already true when the modal show returns to the
      // caller.
      setCancelled(true);
      setVisible(false);
      onFinished();
    }

  }

  private class OkAction extends AbstractAction {

    OkAction() {
      super("OK");
    }

    public void actionPerformed(ActionEvent e) {
      // When the page rejects the value, the dialog stays open.
      if (page.accepts(result)) {
        setVisible(false);
        onFinished();
      }
    }

  }
}
