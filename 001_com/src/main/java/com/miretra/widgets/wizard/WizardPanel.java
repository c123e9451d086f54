package com.miretra.widgets.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Cannot be constructed, override to implement your wizard panel. You must
 * establish the contents in the constructor; init() receives the value to be
 * edited and commitTo() saves the changes to it.
 * <p>
 * Subclasses that desire validation (ie. they require that things be filled
 * in) should call checkValidity() when their contents change.
 */

public abstract class WizardPanel extends JPanel {


  /**
   * Raw list of WizardListener, notified in the order added.
   */
  private final List listeners = new ArrayList();

  private Icon icon;

  /**
   * Holds a reference to the dialog hosting this panel. Set by the dialog.
   */

  public BaseWizardDialog dialog;

  /**
   * Cached result of the last checkValidity; changes only through checkValidity.
   */
  private boolean valid;


  /**
   * Constructs a new WizardPanel. This uses the base constructor which gives
   * it the widely used empty border. Triggers 'valid = false'.
   */

  public WizardPanel() {
    // Starts invalid until the first check passes.
    this(false);
  }


  /**
   * Constructs a new WizardPanel. This uses the base constructor which gives
   * it the widely used empty border. Allows you to specify the initial valid
   * state.
   * 
   * @param startValid true if the panel should be considered valid upon
   *                         construction.
   */

  public WizardPanel(boolean startValid) {

    // Default ten pixel border; WizardDialog.layoutPanel replaces it when shown.
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    this.valid = startValid;

  }


  public abstract String getTitle();


  public abstract String getDescription();


  /**
   * Called before the user can access the panel. Should do any necessary
   * initialisation.
   * 
   * @param data the value to be edited.
   */

  public abstract void init(Object data);


  /**
   * Called with the data each time the panel is shown.
   * 
   * @param data the value to be edited.
   */

  protected void onStart(Object data) {
    // does nothing
  }


  /**
   * Should check the settings. Return null if the settings are acceptable.
   * Otherwise return a String that can be displayed in a message dialog.
   * <p>
   * Must override - no default implementation
   * 
   * @return a string describing the invalid state (for fields etc), or null
   *         if valid.
   */

  public abstract String checkSettings();


  /**
   * Commits the contents of the panel to the data object.
   * 
   * @param data
   *          the value the panel will commit its changes to.
   * @return true if the data has been 'committed'. False if a problem arose
   *         (in which case you should have displayed something).
   */

  public abstract boolean commitTo(Object data);


  /**
   * Called when the panel is displayed 'in focus' - ie. if it is revisited
   * due to the user clicking 'back', or at startup of course. This method
   * does nothing by default. If you wish to perform some updating when this
   * occurs then override it.
   */

  public void onShow() {
    // does nothing...
  }


  /**
   * Called when the panel is removed from 'focus'. You should perform any
   * shutdown operations here.
   */

  public void onHide() {
    // does nothing
  }


  /**
   * Returns true if the last checkValidity() found the settings acceptable.
   */

  protected final boolean isPanelValid() {
    // Gives the cached flag without rerunning checkSettings.
    return valid;
  }


  public Icon getIcon() {
    return icon;
  }


  public void setIcon(Icon icon) {
    this.icon = icon;
  }


  public static JPanel wrapWithLabel(Component component, String title) {

    JPanel panel = new JPanel(new BorderLayout());

    JLabel label = new JLabel(title);

    // Six pixels above and three below the label.
    label.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));

    panel.add(label, BorderLayout.NORTH);
    panel.add(component, BorderLayout.CENTER);

    return panel;

  }


  /**
   * Utility method allows panels to build a row and add it to a vertical box.
   * Allows you to add a glue by putting a 'null' in the data or strut using
   * an integer in the array. Can be in any order
   */

  public static Box addRow(Box box, Object[] components, int bottomGap) {

    Box hbox = Box.createHorizontalBox();

    for (int i = 0; i < components.length; i++) {

      if (components[i] == null) {

        hbox.add(Box.createGlue());

      } else {

        if (components[i] instanceof String)
          hbox.add(new JLabel((String) components[i]));

        else if (components[i] instanceof Integer)
          hbox.add(Box.createHorizontalStrut(((Integer) components[i])
              .intValue()));

        else if (components[i] instanceof Component)
          hbox.add((Component) components[i]);

      }

    }

    box.add(hbox);

    // Zero or a negative gap adds no strut.
    if (bottomGap > 0)
      box.add(Box.createVerticalStrut(bottomGap));

    // Returns the row, not the outer box.
    return hbox;

  }


  /**
   * Create a text field whose document is given the listener, if any.
   * Listener can be null.
   */

  public static JTextField createTextField(int cols,
      DocumentListener listener) {

    JTextField jtf = new JTextField(cols);

    // Width may stretch but height is capped at 20 pixels in box layouts.
    jtf.setMaximumSize(new Dimension(2000, 20));

    if (listener != null)
      jtf.getDocument().addDocumentListener(listener);

    return jtf;

  }


  /**
   * Returns null for empty text, but whitespace-only text trims to an empty string, not null.
   */
  public static String getTrimmedText(JTextField jtf) {

    String value = jtf.getText();

    if (value == null || value.length() == 0) {

      return null;

    } else {

      value = value.trim();

    }

    return value;

  }


  // listener management

  public final void addListener(WizardListener listener) {
    listeners.add(listener);
  }


  public final void removeListener(WizardListener listener) {
    listeners.remove(listener);
  }


  protected final void fireValidityChanged() {

    // Index loop over the live list; a listener removed during the call can cause one to be
    // skipped.
    for (int i = 0; i < listeners.size(); i++) {
      WizardListener wl = (WizardListener) listeners.get(i);
      wl.validityChanged(this);
    }

  }


  /**
   * Notifies listeners with panelUpdated(), then fires a 'validityChanged'
   * event if the status is changed.
   */

  public final void checkValidity() {

    for (int i = 0; i < listeners.size(); i++) {
      WizardListener wl = (WizardListener) listeners.get(i);
      wl.panelUpdated(this);
    }

    // checkSettings runs after panelUpdated, so listeners see the previous validity.
    boolean check = checkSettings() == null;

    // Listeners hear validityChanged only on a real flip, never on a repeated result.
    if (check != valid) {

      valid = check;

      fireValidityChanged();

    }

  }


  /**
   * Measures the description wrapped to the width using a table width attribute; this overwrites
   * the label's text.
   */
  public int measureHeight(JLabel label, int width) {

    label.setText("<html><table width=" + width + ">" + getDescription());

    return label.getPreferredSize().height;

  }

}
