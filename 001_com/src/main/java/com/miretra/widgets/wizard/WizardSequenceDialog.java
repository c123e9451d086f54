package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows its panels side by side as tabs rather than one after the other. The user picks a tab and
 * confirms; only the panel showing at that moment is committed, so callers read the result from
 * getCurrentPanel().
 */

public class WizardSequenceDialog extends BaseWizardDialog {


  /**
   * One tab per panel, in list order.
   */
  protected final JTabbedPane tabs;


  /**
   * When set, a panel that finishes (a file chooser approval) confirms the dialog at once if it is
   * valid.
   */
  final boolean autoFinish;


  private final JButton okButton;


  public WizardSequenceDialog(Component owner, List panels) {
    this(owner, panels, false);
  }


  public WizardSequenceDialog(Component owner, List panels, boolean autoFinish) {

    super(owner);

    this.autoFinish = autoFinish;

    tabs = new JTabbedPane();
    tabs.setFocusable(false);

    for (int i = 0; i < panels.size(); i++) {
      WizardPanel panel = (WizardPanel) panels.get(i);
      // Each panel keeps a back reference to the dialog hosting it.
      panel.dialog = this;
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      tabs.addTab(panel.getTitle(), panel);
    }

    okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        confirm();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cancelled is set before hiding, so the caller blocked in start() sees the outcome once
        // the dialog closes.
        setCancelled(true);
        setVisible(false);
      }
    });

    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPane.add(okButton);
    buttonPane.add(cancelButton);

    JPanel contents = new JPanel(new BorderLayout());
    contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    contents.add(tabs, BorderLayout.CENTER);
    contents.add(buttonPane, BorderLayout.SOUTH);
    setContentPane(contents);

    // The listener is added after the tabs, so building them does not start any panel.
    tabs.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        showCurrent();
      }
    });

  }


  public WizardPanel getCurrentPanel() {
    // Null when there are no tabs.
    return (WizardPanel) tabs.getSelectedComponent();
  }


  public final int getPanelCount() {
    return tabs.getTabCount();
  }


  public final WizardPanel getPanel(int i) {
    return (WizardPanel) tabs.getComponentAt(i);
  }


  public void setSelectedIndex(int i) {
    tabs.setSelectedIndex(i);
  }


  public int getSelectedIndex() {
    return tabs.getSelectedIndex();
  }


  /**
   * Gives the data to every panel, starts the selected one and shows the dialog; returns once the
   * dialog is closed.
   */
  @Override
  public void start(Object data) {

    // Stored first because showCurrent passes it to onStart and confirm commits into it.
    this.data = data;

    // Every panel gets init, but only the selected one is started now; the others start when their
    // tab is picked.
    for (int i = 0; i < getPanelCount(); i++)
      getPanel(i).init(data);

    showCurrent();
    // Enter presses OK, so it goes through the same checks as a click.
    getRootPane().setDefaultButton(okButton);
    setVisible(true);

  }


  /**
   * Used when a file chooser approves; confirms only with autoFinish set.
   */
  @Override
  public void finish() {
    if (autoFinish)
      confirm();
  }


  /**
   * Commits the selected panel and closes the dialog; an invalid panel or a failed commit leaves
   * it open.
   */
  final void confirm() {

    WizardPanel panel = getCurrentPanel();

    // The commit runs only for a valid panel; a false result from commitTo leaves the dialog open
    // and the cancelled flag unchanged.
    if (panel.isPanelValid() && panel.commitTo(data)) {
      setCancelled(false);
      setVisible(false);
    }

  }


  /**
   * Starts the selected panel, listening to it alone, and matches OK to its validity.
   */
  private void showCurrent() {

    // Removing from every panel first leaves the listener on the selected panel alone, so only it
    // can switch OK.
    for (int i = 0; i < getPanelCount(); i++)
      getPanel(i).removeListener(this);

    WizardPanel panel = getCurrentPanel();

    // With no tabs nothing is started and OK keeps its current state.
    if (panel == null) return;

    panel.addListener(this);
    // A tab picked again is started and shown again each time; the tab being left gets no onHide
    // call.
    panel.onStart(data);
    panel.onShow();
    panel.checkValidity();

    okButton.setEnabled(panel.isPanelValid());

  }


  @Override
  public void validityChanged(WizardPanel panel) {
    // Validity events from panels other than the selected one are ignored.
    if (panel == getCurrentPanel())
      okButton.setEnabled(panel.isPanelValid());
  }

}
