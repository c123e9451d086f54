/*
 * Runs a page-by-page wizard in a modal dialog. show(value) stores the value and displays the
 * subclass's first page. Next pushes the current page onto a history stack and displays what
 * createNextPage returns, and Back pops that stack. Every switch goes through showPage, which
 * unhooks the old page and lays out the new one under a shared header (except ContainerPage) above
 * a shared footer of Cancel, Back, Next and Finish. It then loads the page and recomputes which
 * buttons are enabled. Pages report validity changes through updateOkEnabled, which reruns that
 * button update.
 */
package com.miretra.widgets.panel;

import com.miretra.widgets.WidgetSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Wizard. Subclasses supply the first page and each following page. The Back button
 * navigates back to pages you have previously been on.
 */
public abstract class WizardDialog extends BaseDialog {

  public static final int BUTTON_GAP = 20;

  private final class NextAction extends WizardAction {

    NextAction() {
      super("Next >");
    }

    public void actionPerformed(ActionEvent e) {
      // The leaving page must accept the value; only then is it pushed, so Back can return to it.
      if (canLeavePage()) {
        if (currentPage != null) {
          history.push(currentPage);
        }
        ValidatedPanel next = createNextPage();
        // A subclass must supply a page whenever Next is reachable; null stops with an exception.
        if (next == null) {
          throw new IllegalStateException("State error: next panel is null");
        }
        showPage(next);
      }
    }
  }
  private final class CancelAction extends WizardAction {

    CancelAction() {
      super("Cancel");
    }

    public void actionPerformed(ActionEvent e) {
      WizardDialog.this.setCancelled(true);
      WizardDialog.this.setVisible(false);
    }
  }
  private final class FinishAction extends WizardAction {

    FinishAction() {
      super("Finish");
    }

    public void actionPerformed(ActionEvent e) {
      // Finish hides the dialog without setting the cancelled flag, but only after the current
      // page accepts the value.
      if (canLeavePage()) {
        WizardDialog.this.setVisible(false);
      }
    }
  }
  private final class BackAction extends WizardAction {

    BackAction() {
      super("< Back");
    }

    public void actionPerformed(ActionEvent e) {
      // Back does not ask the current page to accept. It relies on backAction being enabled only
      // while history is non-empty, because Stack.pop throws EmptyStackException on an empty
      // stack.
      ValidatedPanel p = (ValidatedPanel) history.pop();
      // The popped page is shown without being pushed again, so history shrinks by one.
      showPage(p);
    }
  }
  private abstract class WizardAction extends AbstractAction {

    WizardAction(String s) {
      super(s);
    }
  }
  private final JLabel titleLabel;
  private final JLabel descriptionLabel;

  protected final JPanel header;
  protected final JPanel footer;
  protected final JPanel buttonPanel;
  private final WizardAction nextAction;
  private final WizardAction backAction;
  private final WizardAction finishAction;
  private final WizardAction cancelAction;
  private final JButton nextButton;
  private final JButton finishButton;

  private final Stack history = new Stack(); 

  private ValidatedPanel currentPage;
  private final boolean withHeader;

  public WizardDialog(Component c) {
    this(c, false);
  }

  public WizardDialog(Component c, boolean withHeader) {
    super(c);
    this.withHeader = withHeader;
    nextAction = new NextAction();
    backAction = new BackAction();
    finishAction = new FinishAction();
    cancelAction = new CancelAction();

    titleLabel = new JLabel("Title");
    descriptionLabel = new JLabel("Description");
    Font titleFont = new Font(titleLabel.getFont().getName(), Font.BOLD,
        titleLabel.getFont().getSize());
    titleLabel.setFont(titleFont);

    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));
    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(0.0f);

    buttonPanel = new JPanel();

    header = new JPanel(new BorderLayout());
    header.setBackground(Color.WHITE);
    header.add(titleLabel, BorderLayout.NORTH);
    header.add(descriptionLabel, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    // Base header height is 110 px; adjustHeight can add to it.
    header.setPreferredSize(new Dimension(540, 110));

    footer = new JPanel(new BorderLayout());
    footer.add(new JSeparator(), BorderLayout.NORTH);
    footer.add(buttonPanel, BorderLayout.CENTER);
    buttonPanel.setLayout(new BorderLayout());

    JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    JButton cancelButton;

    // Cancel sits alone on the left, with Back, Next and Finish on the right.
    west.add(cancelButton = createButton(cancelAction, java.awt.event.KeyEvent.VK_ESCAPE));
    east.add(createButton(backAction, java.awt.event.KeyEvent.VK_B));

    east.add(nextButton = createButton(nextAction, KeyEvent.VK_N));
    east.add(finishButton = createButton(finishAction, KeyEvent.VK_F));

    buttonPanel.add(east, BorderLayout.EAST);
    buttonPanel.add(west, BorderLayout.WEST);

    WidgetSetup.positionWindow(this);

    getDefaultButtonHelper().setCancelButton(cancelButton);
  }

  private JButton createButton(WizardAction action, int mnemonic) {
    JButton button = new JButton(action);
    button.setMnemonic(mnemonic);
    return button;
  }

  /**
   * Closing the window marks the dialog cancelled and hides it, unlike BaseDialog's listener,
   * which disposes it.
   */
  @Override
  protected WindowAdapter createWindowListener() {
    return new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
        setCancelled(true);
        setVisible(false);
      }
    };
  }

  protected abstract ValidatedPanel createFirstPage();

  /**
   * Selects which forward button is live: true enables Next (and Finish only if canFinish allows
   * it), and false enables Finish alone.
   */
  protected abstract boolean isFinalPage();

  protected abstract ValidatedPanel createNextPage();

  @Override
  public void show(Object value) {
    // The value is stored before the first page is shown, so showPage can pass it on through
    // onValueChanged.
    this.result = value;
    showPage(createFirstPage());
    setVisible(true);
  }

  public ValidatedPanel getCurrentPage() {
    return currentPage;
  }

  @Override
  public void accept() {
    // Triggers the same button updateButtons enables: Next when isFinalPage is true, Finish
    // otherwise.
    if (getCurrentPage().isPageValid()) {
      if (isFinalPage())
        nextAction.actionPerformed(null);
      else
        finishAction.actionPerformed(null);
    }
  }

  private void detachCurrentPage() {
    if (currentPage != null) {
      // Unhooks the leaving page from this dialog before unloading it and refreshing its validity.
      currentPage.removeListener(this);
      currentPage.onUnload();
      currentPage.refreshValidity();
    }
  }

  private boolean canLeavePage() {
    // With no current page there is nothing to check, so leaving is allowed.
    return (this.currentPage == null) || currentPage.accepts(result);
  }

  protected final void showPage(ValidatedPanel page) {
    if (page == null)
      throw new IllegalStateException();

    // Order: unhook the old page, listen to the new one, lay it out, give it the value and set its
    // model. Only then come onLoad, refreshValidity and the button update.
    detachCurrentPage();

    this.currentPage = page;
    this.currentPage.addListener(this);
    
    layoutPage(currentPage);
    this.currentPage.onValueChanged(result);
    this.currentPage.model = this;

    currentPage.onLoad();
    currentPage.refreshValidity();
    updateButtons();
    repaint();
  }

  protected void layoutPage(ValidatedPanel page) {
    // A new content pane is built on every switch, reusing the same header and footer panels.
    JPanel content = new JPanel(new BorderLayout());
    content.add(footer, BorderLayout.SOUTH);
    // A ContainerPage fills the area with no border and no header. Other pages get a 20 px border
    // plus the header's title and description.
    if (page instanceof ContainerPage) {
      page.setBorder(BorderFactory.createEmptyBorder(0, 0 ,0, 0));
      content.add(page, BorderLayout.CENTER);
    } else {
      page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      titleLabel.setText(titleFor(page));
      descriptionLabel.setText("<html>" + page.getMessage() + "</html>");
      content.add(header, BorderLayout.NORTH);
      content.add(page, BorderLayout.CENTER);
    }
    // Replacing the content pane needs validate() so that the new layout takes effect.
    setContentPane(content);
    validate();
  }

  protected boolean canFinish() {
    // By default Finish is never enabled while Next is.
    return !isFinalPage();
  }
  
  protected boolean hasHistory() {
    return history.size() > 0;
  }
  
  private void updateButtons() {
    // Back is enabled while any earlier page is on the stack.
    backAction.setEnabled(hasHistory());
    
    if (currentPage.isPageValid()) {
      if (!isFinalPage()) {
        finishAction.setEnabled(true);
        // isDefaultFinish, true by default, makes Finish the root pane's default button.
        if (isDefaultFinish())
          getRootPane().setDefaultButton(finishButton);
        nextAction.setEnabled(false);
      } else {
        nextAction.setEnabled(true);
        getRootPane().setDefaultButton(nextButton);
        finishAction.setEnabled(canFinish());
      }
    } else {
      // An invalid page disables both Next and Finish; Back and Cancel stay as they are.
      nextAction.setEnabled(false);
      finishAction.setEnabled(false);
    }
  }

  public boolean isDefaultFinish() {
    return true;
  }

  protected String titleFor(ValidatedPanel page) {
    return page.getTitle();
  }

  @Override
  public final void updateOkEnabled(ValidatedPanel page) {
    updateButtons();
  }

  public final void adjustHeight(List pages) {
    int extra = 0;
    for (int i = 0; i < pages.size(); i++) {
      ValidatedPanel page = (ValidatedPanel) pages.get(i);
      // Same rule as in TreeDialog: the largest overshoot beyond 80 px wins. For example, heights
      // 90 and 120 give 40, so the 110 px header becomes 150 and the dialog grows by 40.
      int h = page.measureHeight(descriptionLabel, getWidth() - 20);
      extra = Math.max(extra, h - 80);
    }

    if (extra > 0) {
      Dimension d = header.getPreferredSize();
      d.height += extra;
      header.setPreferredSize(d);

      super.growBy(0, extra);
    }
  }
}
