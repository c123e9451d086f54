package com.miretra.widgets.dialogs;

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
 * Provides utility methods for displaying to the user dialogs containing messages. Information, warnings, errors, etc.
 * Exceptions shown in a dialog are also logged.
 */
public class MessageDialogs {

  private String title=null;
  
  private Component parent=null;

  public MessageDialogs() {
  }
  
  public MessageDialogs(String title, Component parent) {
    setTitle(title);
    setParent(parent);
  }
  
  public String getTitle() { return title; }

  public void setParent(Component parent) { this.parent=parent; }

  public void setTitle(String title) {
    this.title=title;
  }

  public void showInfo(String msg) {
    showDialog(msg,null,false, JOptionPane.INFORMATION_MESSAGE);
  }

  public void showWarning(String msg) {
    showDialog(msg,null,false, JOptionPane.WARNING_MESSAGE);
  }

  public void showErrorMessage(String msg) {
    showError(msg,(Throwable)null);
  }

  public void showError(String msg, Throwable ex) {
    showDialog(msg,ex,false);
  }

  public void showFatal(String msg) {
    showFatalException(msg,null);
  }

  public void showFatalException(String msg, Throwable ex) {
    showDialog(msg,ex,true);
  }

  private void showDialog(String msg, Throwable ex, boolean exitOnDismiss){
		  // Passes JOptionPane.ERROR_MESSAGE, so this overload is used for errors and fatal dialogs.
		  showDialog(msg, ex, exitOnDismiss, JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Shows the message, followed by the exception's message if there is one, and exits
   * the application after the dialog is dismissed if exitOnDismiss is set.
   */
  private void showDialog(String msg, Throwable ex, boolean exitOnDismiss, int optionPaneMessageType) {
    // A null msg makes the StringBuffer constructor throw a NullPointerException.
    StringBuffer   buff=new StringBuffer(msg);
    if (ex!=null) {
      buff.append("\n\n");
      // Falls back to toString when the exception has no message, so the dialog still names the
      // exception class.
      if (ex.getMessage()!=null)
        buff.append(ex.getMessage());
      else
        buff.append(ex.toString());
    }
    if (exitOnDismiss)
      buff.append("\n\nThe application will be terminated");
    // A read-only 15x60 TextArea scrolls long messages and stack text instead of growing the
    // dialog.
    TextArea textArea=new TextArea(15,60);
    textArea.setEditable(false);
    textArea.setText(buff.toString());
    JOptionPane.showMessageDialog(parent,textArea,title,optionPaneMessageType);
    // Logging happens only after the modal dialog is dismissed.
    if (ex!=null)
      HeadwayLogger.logStackTrace(ex);
    // Exit code 1 ends the JVM right after the user closes the dialog, so nothing after this call
    // runs.
    if (exitOnDismiss)
      System.exit(1);
  }


  /**
   * Show a Yes/No confirmation message dialog.
   *
   * @param promptMesgForUser Question.
   * @return Boolean Whether or not the user answers yes.
   */
  public boolean confirm(String promptMesgForUser){
    boolean hasAnsweredYes=false;
    int userInput=JOptionPane.showConfirmDialog(parent,promptMesgForUser,title,JOptionPane.YES_NO_OPTION);
    // Closing the dialog or answering No both count as not yes.
    if (userInput==JOptionPane.YES_OPTION)
      hasAnsweredYes=true;
    return hasAnsweredYes;
  }

  public int confirmOption(String promptMessageForUser) {
    return JOptionPane.showConfirmDialog(parent,promptMessageForUser,title,JOptionPane.YES_NO_OPTION);
  }
  
  public int confirmDefaultTitle(String promptMesgForUser){
	  return confirmDialog(promptMesgForUser, title);
  }
  
  public int confirmDialog(String promptMesgForUser, String title){
      // The title parameter is ignored and the instance title is shown. The result can also be
      // CANCEL_OPTION or CLOSED_OPTION.
      return JOptionPane.showConfirmDialog(parent,promptMesgForUser,this.title,JOptionPane.YES_NO_CANCEL_OPTION);
  }


  /**
   * Display a check box that gives the user the option to avoid being asked the same question again.
   * The resulting option pane type will be YES_NO.<br>
   *
   * The outcome is 1 for yes and 2 for no, with the 0x40 bit added when the user ticked the check box.
   * @param message The confirmation message to present (the check box does not require any wording)
   * @return The choice of option made (YES or NO) PLUS the dismiss bit
   */
  public int confirmOnce(String message) {
    JCheckBox chk=new JCheckBox("Don't ask me this again");
    chk.setBorder(BorderFactory.createEmptyBorder(30,0,30,0));
    // the message panel
    JPanel panel=new JPanel(new BorderLayout());
    panel.add(new JLabel(message));
    panel.add(chk,BorderLayout.SOUTH);

    int result;
    
    // yes
    if (JOptionPane.showConfirmDialog(null,panel,title,JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION)
        result= 1;
      else
        result= 2;
    
    // Example: yes with the box ticked gives 1|0x40 = 65, and no with it ticked gives 66. Mask
    // with 0x3 to get the choice.
    if (chk.isSelected()) result|=0x40;
    
    return result;
  }
  
  /**
   * Displays a dialog containing information on a particular item unless the user previously asked not to be told about it again.
   * 
   * @param message The text of the message to display.
   * @param sessionOptions A section within a user's session options, dedicated to persisting the awareness of "don't ask me again" on an item-by-item basis.
   * @param itemIdentifier The String identifier for the item whose counter-indication for being displayed is about to be checked.
   */
  public void showUnlessDismissed(String message, Options sessionOptions, String itemIdentifier) {
    
    // Flags are stored per itemIdentifier in a sub-section, so every dismissible message shares
    // one section.
    Options     dontAskOptions=sessionOptions.getOptions("dont-ask-me-this-again");
    
    // An item is shown until its flag has been stored as true. Nothing in this class clears the
    // flag.
    if (!dontAskOptions.getBoolean(itemIdentifier,false)) {

        JCheckBox   ignoreOnceOnly = new JCheckBox("Don't tell me this again");
        ignoreOnceOnly.setBorder(BorderFactory.createEmptyBorder(30,0,30,0));
        // the message panel
        JPanel      messagePanel = new JPanel(new BorderLayout());

        messagePanel.add(new JLabel(message));
        messagePanel.add(ignoreOnceOnly,BorderLayout.SOUTH);

        JOptionPane.showMessageDialog(parent,messagePanel,title,JOptionPane.INFORMATION_MESSAGE);

        if (ignoreOnceOnly.isSelected()) {
            dontAskOptions.setBoolean(itemIdentifier,true);
        }
    }
  }
} // End of class MessageDialogs
