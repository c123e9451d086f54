/*
 * Wizard page that asks whether a new architecture diagram is generated from existing code or
 * starts empty. The two radio buttons share one ButtonGroup, and the create option starts
 * selected. Every state change on either button fires the settings panel's after-change event.
 * Callers read the choice only through isEmptySelected, because load and apply store nothing and
 * getError always reports no error.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewDiagramPanel extends SettingsPanel implements ChangeListener {

  private final JRadioButton createRadio;

  private final JRadioButton emptyRadio;


  /**
   * The group makes the two choices mutually exclusive, so exactly one stays selected after the
   * default is set.
   */
  private final ButtonGroup radioGroup = new ButtonGroup();

  public NewDiagramPanel(BrowserController controller) {

    JPanel panel = new JPanel(new GridLayout(2, 1));

    // The "<html>" prefix makes Swing render markup such as <b> and <br> in these texts, and it
    // also lets long text wrap.
    String msg1="<html>" +
                              "You can either create a new diagram based on existing code or just" +
                              " start with an empty one." ;

    String msg2="<html>" +
        "<b>Tip:</b><br>"+
        "A quick way to add a cell to a diagram is to select an appropriate code item in the <b>"+
        "Associated Items</b> viewer (bottom left of window) and drag and drop it to the desired location"+
        " in the diagram.";


    // The application name is taken from the branding when the panel is built and is embedded in
    // the label.
    createRadio=new JRadioButton(
                              "<html><b>Initialize diagram based on existing code</b>"+
                              "<br>In the next step, you will be asked to specify which code-base"+
                               " items you want to include. "+ Branding.getBrand().getAppName()+" will then automatically generate a diagram"+
                              " for you and suggest a default layering. You can still modify this"+
                              " layering and/or change the content afterwards." ) ;

    emptyRadio=new JRadioButton(
        "<html><b>Start with an empty diagram</b>"+
        "<br>This will create a new architecture diagram that is initially "+
        "empty. You then define the content from scratch by adding cells and "+
        "dragging and dropping them to the appropriate location to indicate the desired layering.");
    
    JRadioButton[] radios={createRadio,emptyRadio};

    for (int i = 0; i < radios.length; i++) {
      // Keeping the text at the top aligns each radio with the bold first line of its multi-line
      // label.
      radios[i].setVerticalTextPosition(SwingConstants.TOP);
      radios[i].setFocusPainted(false);
      // A button's ChangeListener fires on every model change, including rollover, press and arm
      // as well as selection, so one click can produce several events.
      radios[i].addChangeListener(this);
      radioGroup.add(radios[i]);
      panel.add(radios[i]);
    }

    // The listener is already attached here, so selecting the default fires a change event while
    // the panel is still being built.
    createRadio.setSelected(true);

    Box box=Box.createVerticalBox();

    // The rows run in this order: intro text, the two choices, a one-slot row holding null, then
    // the tip.
    addRow(box,new Object[]{msg1},20);
    addRow(box,new Object[]{createRadio},10);
    addRow(box,new Object[]{emptyRadio},10);
    addRow(box,new Object[1],0);
    addRow(box,new Object[]{msg2},0);

    setLayout(new BorderLayout());
    add(box);
    finishInit();
    
    
  }

  /**
   * Fires a change event when the radio buttons change selections.
   *
   * @param e  The instigating ChangeEvent
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    // This fires for every button model change, not only when the selection moves, so listeners
    // may see repeated events for one choice.
    fireAfterChange();
  }

  /**
   * @see SettingsPanel.getTitle
   *
   * @return The title for the settings dialog
   */
  @Override
  public String getTitle() {
    // The page has an empty title.
    return "";
  }

  /**
   * @see SettingsPanel.getDescription
   *
   * @return The description for the settings dialog
   */
  @Override
  public String getDescription() {
    return "Architecture diagrams help you to bridge the gap between " +
           "how the code-base <i>is</i> structured and and how it " +
           "<i>should be</i> structured.<br>A diagram consists of a " +
           "number of cells. Each cell maps to one or more code-base " +
           "items. The vertical ordering of the cells defines the layering: " +
           "normally, a cell should only depend on another cell if the other cell " +
           "is lower in the diagram.";
  }

  /**
   * @see com.miretra.widgets.wizard.SettingsPanel#load
   */
  @Override
  public void load(Object settings) {
  }

  /**
   * @see SettingsPanel.getError
   *
   * @return An error to display to the user
   */
  @Override
  public String getError() {
    // Null means the page has no validation error, so either choice is accepted.
    return null;
  }

  /**
   * Indicates if the empty radio button is selected or not
   *
   * @return true if the empty diagram option is selected
   */
  public boolean isEmptySelected() {
    // The group always has one button selected, so false means the create-from-code option is
    // chosen.
    return emptyRadio.isSelected();
  }


  /**
   * @see SettingsPanel.apply
   *
   * @param settings The settings object
   * @return  Always true
   */
  @Override
  public boolean apply(Object settings) {
    // The choice is not copied into settings here; it must be read through isEmptySelected.
    return true;
  }
}
