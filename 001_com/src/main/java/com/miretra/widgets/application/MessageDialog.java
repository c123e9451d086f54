package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextArea;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Model for simple messages.
 *
 */

public class MessageDialog {

  public MessageDialog() {
    super();
  }

  public MessageDialog(String title, Component parent) {
    setTitle(title);
    setParent(parent);
  }

  //---------------------------------------------------------------------
  // title

  private String title = null;

  public String getTitle() {
    return title;
  }

  /**
   * Sets the title for the dialog.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  //---------------------------------------------------------------------
  // parent

  private Component parent = null;

  /**
   * Sets the parent component, or null if there is none.
   */
  public void setParent(Component parent) {
    this.parent = parent;
  }

  /**
   * Shows an information message.
   */
  public void showInfo(String s) {
    showMessageDialog(s, null, false, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Shows a warning message.
   */
  public void showWarning(String s) {
    showMessageDialog(s, null, false, JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Shows a (non-fatal) error message.
   */
  public void showError(String s) {
    showErrorWithDetail(s, (Throwable) null);
  }

  /**
   * Shows a (non-fatal) error message with 'detail'.
   * If the given detail is null, only the simple message is shown.
   */
  public void showErrorWithDetail(String s, Throwable detail) {
    showMessage(s, detail, false);
  }

  /**
   * Shows a fatal error message and forces the VM to exit.
   */
  public void showFatalError(String s) {
    showFatalErrorWithDetail(s, null);
  }

  /**
   * Shows a fatal error message with 'detail' and forces the VM to exit.
   * If the given detail is null, only the simple message is shown.
   */
  public void showFatalErrorWithDetail(String s, Throwable detail) {
    showMessage(s, detail, true);
  }

  private void showMessage(String s, Throwable detail, boolean fatal) {
    showMessageDialog(s, detail, fatal, JOptionPane.ERROR_MESSAGE);
  }


  /**
 * Shows a message dialog.
 */
private void showMessageDialog(String s, Throwable detail, boolean fatal, int type) {

	StringBuffer sbuf = new StringBuffer(s);
	if (detail != null) {
		sbuf.append("\n\n");
		if (detail.getMessage() != null)
			sbuf.append(detail.getMessage());
		else
			sbuf.append(detail.toString());
	}
	if (fatal)
		sbuf.append("\n\nThe application will be terminated");

	TextArea area = new TextArea(15, 60);
	area.setEditable(false);
	area.setText(sbuf.toString());

	JOptionPane.showMessageDialog(parent, area, title, type);

	// Logged only after the user dismisses the dialog.
	if (detail != null)
	HeadwayLogger.logStackTrace(detail);

	// Exits with status 1 only after the dialog closes, so the user always sees the message first.
	if (fatal)
	System.exit(1);


}

  /**
   * Presents a 'yes or no' question.
   * @return true if yes, false if no
   */
  public boolean confirm(String question) {
    // Closing the dialog counts as no.
    int opt = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION);
    return opt == JOptionPane.YES_OPTION;
  }

  /**
   * Presents a 'yes or no' question.
   * Returned code is from JOptionPane.
   */
  public int confirmChoice(String question) {
    return JOptionPane.showConfirmDialog(parent, question, title,
        JOptionPane.YES_NO_OPTION);

  }

  /**
   * Presents a 'yes, no, or cancel' question.
   * Returned code is from JOptionPane.
   */
  public int confirmOkCancel(String question) {
    return askOkCancel(question, title);
  }

  /**
   * The title argument is not used; the dialog shows this.title.
   */
  public int askOkCancel(String question, String title) {
    return JOptionPane.showConfirmDialog(parent, question, this.title, JOptionPane.YES_NO_CANCEL_OPTION);
  }


  /**
   * Returns 1 for yes and 2 for anything else, including closing the dialog. Bit 64 is set when
   * the box is ticked. For example, yes plus ticked gives 65, and no plus ticked gives 66.
   */
  public int confirmRememberChoice(String question) {

    JCheckBox dontAskMeAgainCheck = new JCheckBox("Don't ask me this again");
    dontAskMeAgainCheck.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(question));
    panel.add(dontAskMeAgainCheck, BorderLayout.SOUTH);

    // The parent is null here, unlike the other dialogs, so the dialog is not centred on the
    // parent.
    int retval = JOptionPane.showConfirmDialog(null, panel, title,
        JOptionPane.YES_NO_OPTION);

    if (retval == JOptionPane.YES_OPTION)
      retval = 1;
    else
      retval = 2;

    // flag the 'don't ask again' choice in the returned code
    if (dontAskMeAgainCheck.isSelected())
      retval = retval | 64;

    return retval;
  }

  /**
   * The flag is stored per key under the "dont-ask-me-this-again" sub-options. Once set, this
   * method never shows that message again. options must not be null.
   */
  public void showUnlessDismissed(String question,
                                  Options options,
                                  String key
                                   ) {

    Options g = options.getOptions("dont-ask-me-this-again");
    if (!g.getBoolean(key, false)) {
      final JCheckBox dontAskMeAgainCheck = new JCheckBox("Don't tell me this again");
      dontAskMeAgainCheck.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));
      final JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JLabel(question));
      panel.add(dontAskMeAgainCheck, BorderLayout.SOUTH);
      JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.INFORMATION_MESSAGE);
      if (dontAskMeAgainCheck.isSelected())
        g.setBoolean(key, true);

    }
  }


}
