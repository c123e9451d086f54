/*
 * A modal-style dialog that shows ValidatedPanels as tabs above an OK and Cancel bar. Each page
 * gets this dialog as its model and is wrapped in a TabPage with its message shown above it. show
 * loads the binding into every page. OK asks the pages to accept that binding and then closes. Tab
 * switches, page listener events and updateOkEnabled all re-run updateOkButton, which enables OK
 * only while the consulted pages report no error.
 */
package com.miretra.widgets.panel;

import com.miretra.widgets.WidgetSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog consisting of a series of tabbed pages, accepted with OK or
 * dismissed with Cancel.
 */
public class TabbedWizard extends BaseDialog {
  protected final JTabbedPane tabs;

  private final boolean validateAllPages;

  /**
   * Field initialisers run before the constructor body, so both actions exist when the buttons and
   * key bindings are built.
   */
  private final AbstractAction okAction = new OkAction(), cancelAction = new CancelAction();

  private final JButton okButton, cancelButton;

  public TabbedWizard(Component opener, List pages) {
    this(opener, pages, false);
  }

  public TabbedWizard(Component opener, List pages, boolean validateAllPages) {
    super(opener);
    this.validateAllPages = validateAllPages;
    tabs = new JTabbedPane();
    tabs.setPreferredSize(new Dimension(550, 400));

    for (int i = 0; i < pages.size(); i++) {
      ValidatedPanel vp = (ValidatedPanel) pages.get(i);
      // Setting the model first lets the page reach this dialog from its own callbacks.
      vp.model = this;

      tabs.addTab(vp.getTitle(), vp.getIcon(), new TabPage(vp), null);
    }

    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        onPageChanged();
      }
    });

    okButton = new JButton(okAction);
    cancelButton = new JButton(cancelAction);
    // Gives the Cancel button Escape as its mnemonic, alongside the Escape key binding registered
    // below.
    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);

    // Copies Cancel's preferred size onto OK so the two buttons match in size.
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    JPanel bps = new JPanel(new FlowLayout());
    bps.add(okButton);
    bps.add(cancelButton);

    // Enter and Escape are bound on the root pane for the whole focused window, so they trigger OK
    // or Cancel whichever child has focus.
    getRootPane().registerKeyboardAction(okAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    JPanel main = new JPanel(new BorderLayout());
    main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    main.add(tabs, BorderLayout.CENTER);
    main.add(bps, BorderLayout.SOUTH);

    setContentPane(main);
    pack();
    WidgetSetup.centerWindow(this);

    // Cancel is added as a pass-through component, so it stays clickable while the default button
    // helper blocks the dialog.
    getDefaultButtonHelper().addPassThroughComponent(cancelButton);
    // Sets OK's first enabled state from the pages' errors before any events arrive.
    updateOkButton();

    for (int i = 0; i < getPageCount(); i++) {
      getPage(i).addListener(this);
    }
  }

  //	-------------  inquiry  ---------------------------------

  public boolean isValidateAllPages() {
    return validateAllPages;
  }

  public ValidatedPanel getCurrentPanel() {
    // Every tab holds a TabPage, so the cast holds; with no tabs there is no selected component
    // and this throws NullPointerException.
    return ((TabPage) tabs.getSelectedComponent()).page;
  }

  public final int getPageCount() {
    return tabs.getTabCount();
  }

  public final ValidatedPanel getPage(int i) {
    return ((TabPage) tabs.getComponentAt(i)).page;
  }

  //	-------------  run/show   ---------------------------------

  public void show(Object binding) {
    this.result = binding;

    // iterate through each page, loading in details:
    for (int i = 0; i < getPageCount(); i++)
      getPage(i).update(binding);

    // Only the selected page gets onLoad here; other pages get it when their tab is selected,
    // through onPageChanged.
    getCurrentPanel().onLoad();

    setVisible(true);
  }

  public void selectPage(int i) {
    tabs.setSelectedIndex(i);
  }

  public int getSelectedPageIndex() {
    return tabs.getSelectedIndex();
  }

  //	-------------  events  ---------------------------------

  protected void finish(boolean cancelled) {
    // Clears result on both OK and Cancel, so afterwards callers read the outcome through the
    // cancelled flag.
    result = null;
    setCancelled(cancelled);
    setVisible(false);
  }

  //	-------------  open function   ---------------------------------

  public void accept() {
    if (validateAllPages && getCurrentPanel().isPageValid())
      okAction.actionPerformed(null);
  }

  protected void updateOkButton() {
    String err = null;

    if (validateAllPages)
      err = getCurrentPanel().getError();
    else
      for (int i = 0; i < getPageCount() && err == null; i++)
        err = getPage(i).getError();

    okButton.setEnabled(err == null);
  }

  protected void onPageChanged() {
    getCurrentPanel().onLoad();
    updateOkButton();
  }

  //	-------------  events  ---------------------------------

  public final void updateOkEnabled(ValidatedPanel vp) {
    updateOkButton();
  }

  //	-------------  homeless  ---------------------------------

  private class TabPage extends JPanel {
    final ValidatedPanel page;

    TabPage(ValidatedPanel vp) {
      page = vp;

      // The "<html>" prefix makes the label render the message as HTML, which lets long text wrap.
      JLabel mess = new JLabel("<html>" + vp.getMessage());
      mess.setBackground(Color.WHITE);
      // Pads the message 10 pixels on every side.
      int ps = 10;
      mess.setBorder(BorderFactory.createEmptyBorder(ps, ps, ps, ps));
      mess.setAlignmentY(0);

      setLayout(new BorderLayout());
      add(mess, BorderLayout.NORTH);
      add(vp, BorderLayout.CENTER);
    }
  }

  //	-------------  homeless  ---------------------------------
  private class CancelAction extends AbstractAction {
    CancelAction() {
      super("Cancel");
    }

    public void actionPerformed(ActionEvent e) {
      finish(true);
    }
  }

  //	-------------  homeless  ---------------------------------
  private class OkAction extends AbstractAction {
    OkAction() {
      super("OK");
    }

    public void actionPerformed(ActionEvent e) {
      boolean ok = true;

      if (validateAllPages)
        ok = getCurrentPanel().accepts(result);
      else
        for (int i = 0; i < getPageCount() && ok; i++)
          ok = getPage(i).accepts(result);

      if (ok)
        finish(false);
    }
  }
}
