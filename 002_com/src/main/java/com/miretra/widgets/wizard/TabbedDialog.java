package com.miretra.widgets.wizard;

import com.miretra.widgets.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * A <code>TabbedDialog</code> is a dialog box that displays multiple
 * <code>SettingsPanel</code>s in a tabbed interface, with the option of being
 * automatically dismissed once the current page has valid data. Changes in
 * tab refresh the selected page, and changes in status for individual pages
 * are advised to the <code>TabbedDialog</code> via
 * <code>onPageChanged()</code> and <code>onPageStateChanged()</code>, which
 * in turn update the status of the "OK" button.
 */
public class TabbedDialog extends BaseDialog {

  /**
   * Each tab holds a TabPanel that wraps one SettingsPanel; getPanel and getCurrentPanel cast on that
   * basis.
   */
  protected final JTabbedPane tabs;
  /**
   * When true, OK checks and validates only the selected tab; when false, every tab must be free
   * of errors and valid.
   */
  final boolean autoFinish;
  
  private final TabbedOkAction okAction = new TabbedOkAction(this);
  private final TabbedCancelAction cancelAction = new TabbedCancelAction(this);
  private final JButton okButton;
  private final JButton cancelButton;  

  public TabbedDialog(Component owner, List panels) {
    this(owner, panels, false);
  }

  public TabbedDialog(Component owner, List panels, boolean autoFinish) {
    super(owner);
    this.autoFinish = autoFinish;

    tabs = new JTabbedPane();
    tabs.setPreferredSize(new Dimension(550, 400));
    tabs.setFocusable(false);

    // Every element must be a SettingsPanel, otherwise the cast throws ClassCastException; an empty
    // list leaves no selected tab, and getCurrentPanel then fails.
    for (int i = 0; i < panels.size(); i++) {
      SettingsPanel p = (SettingsPanel) panels.get(i);
      p.dialog = this;
      tabs.addTab(p.getTitle(), p.getIcon(), new TabPanel(this, p), null);
    }
    // The listener is added after the tabs, so adding the first tab does not trigger a refresh
    // before the buttons exist.
    tabs.addChangeListener(new TabChangeListener(this));

    okButton = new JButton(okAction);
    cancelButton = new JButton(cancelAction);
    // The Escape key also closes the dialog through the root pane binding below, so both routes
    // lead to cancel.
    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

    // Lay out the buttons from left to right.
    okButton.setPreferredSize(cancelButton.getPreferredSize());
    JPanel buttonPane = new JPanel(new FlowLayout());
    buttonPane.add(okButton);
    buttonPane.add(cancelButton);

    // Bind some keys to our buttons
    getRootPane().registerKeyboardAction(okAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    getRootPane().registerKeyboardAction(cancelAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    JPanel contents = new JPanel(new BorderLayout());
    contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    contents.add(tabs, BorderLayout.CENTER);
    contents.add(buttonPane, BorderLayout.SOUTH);
    setContentPane(contents);
    pack();
    DialogHelper.centerWindow(this);

    // This needs pack() to have run, since getButtonBar may depend on the realised content.
    getController().addPassThrough(cancelButton);
    // Set once here so OK starts out matching the pages' initial errors.
    updateOkButton();

    // Pages are attached only after the tabs and OK button exist, because attaching can call back
    // into onPageStateChanged.
    for (int i = 0; i < getPanelCount(); i++) {
      getPanel(i).addListener(this);
    }
  }

  public SettingsPanel getCurrentPanel() {
    return ((TabPanel) tabs.getSelectedComponent()).panel;
  }

  public final int getPanelCount() {
    return tabs.getTabCount();
  }

  public final SettingsPanel getPanel(int i) {
    return ((TabPanel) tabs.getComponentAt(i)).panel;
  }

  /**
   * Gives the data to every tab, not only the visible one, then activates the selected page and
   * shows the dialog.
   */
  @Override
  public void load(Object data) {
    this.value = data;
    for (int i = 0; i < getPanelCount(); i++) {
      getPanel(i).load(data);
    }
    getCurrentPanel().onShow();
    updateOkButton();
    setVisible(true);
  }

  public void selectPanel(int i) {
    tabs.setSelectedIndex(i);
  }

  public int getSelectedIndex() {
    return tabs.getSelectedIndex();
  }
  
  /**
   * The data is cleared on both OK and cancel, so callers must read results from the pages, not
   * from data.
   */
  protected void dismiss(boolean cancelled) {
    value = null;
    setCancelled(cancelled);
    setVisible(false);
  }  

  /**
   * If <code>autoFinish</code> is on, call <code>isComplete()</code> on the
   * current panel and if true call the <code>okAction()</code>.
   */
  @Override
  public void accept() {
    // Invoked when a page asks to finish early; it does nothing unless autoFinish is set and the
    // current page is complete.
    if (autoFinish && getCurrentPanel().isPanelValid()) {
      okAction.actionPerformed(null);
    }
  }

  @Override
  public void onBeforeChange(SettingsPanel currentPanel) {
    updateOkButton();
  }

  /**
   * Enables OK only when no error is reported: from the selected page alone under autoFinish,
   * otherwise from the first tab that has an error.
   */
  protected void updateOkButton() {
    String error = null;

    if (autoFinish)
      error = getCurrentPanel().getError();
    else
      for (int i = 0; i < getPanelCount() && error == null; i++)
        error = getPanel(i).getError();

    okButton.setEnabled(error == null);
  }

  /**
   * Called on every tab switch so the newly selected page is activated and OK reflects the new
   * state.
   */
  protected void refreshCurrent() {
    getCurrentPanel().onShow();
    updateOkButton();
  }

  @Override
  public final void onAfterChange(SettingsPanel currentPanel) {
    updateOkButton();
  }

}
