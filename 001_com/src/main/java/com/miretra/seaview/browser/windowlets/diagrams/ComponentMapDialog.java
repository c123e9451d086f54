/*
 * Dialog that gathers server, port, user, password and stream for building a component map from a
 * diagram. The constructor stacks an explanatory HTML pane, five labelled text rows and a note
 * pane in a vertical box and packs the dialog. OK passes the diagram's cells and name, with the
 * typed values, to the current brand's makeComponentMap and then closes with confirmed set to
 * true. Cancel closes with it false, so a caller reads confirmed once the dialog is disposed.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.Diagram;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog collecting the Connect server details for creating a component map
 * from the visible diagram.
 */
public class ComponentMapDialog extends OkCancelDialog {

  private final JRadioButton radioButtons[] = new JRadioButton[2];

  JTextField serverField = new JTextField(20);
  /**
   * Starts at 8080, the default that the note pane below mentions; the user can overwrite it.
   */
  JTextField portField = new JTextField("8080", 20);
  JTextField userField = new JTextField(20);
  JTextField passwordField = new JPasswordField(20);
  JTextField streamField = new JTextField(20);
  Diagram diagram;
  String contentType = "text/html";
  Box contentBox;
  /**
   * Public result flag, written only by closeWith: true after OK has run makeComponentMap, false
   * after Cancel, and still false if neither runs.
   */
  public boolean confirmed = false;

  public ComponentMapDialog(BrowserController browserController,
                            Component mainContent, Diagram diagram) {

    super(browserController.getApplication().getFrame(),
            true);
    this.diagram = diagram;
    setTitle("Component Mapper!");
    contentBox = Box.createVerticalBox();

    String text = "<html><font size=3><font face=Arial><font color=blue>" +
            "<p>You can create a <b>Coverity Connect component map</b> " +
            "using this architecture diagram. " +
            "Each cell/module in the architecture diagram will become a component in the Connect component map, the pattern " +
            "associated with the cell will be the component file rule " +
            "in Connect." +
            "The name of the map in Connect will be the name " +
            "of your visible diagram. " +
            "If the visible cells in the current diagram are the components and patterns you want to create, enter the Connect instance information below and press OK." +
            "If these cells are not the components you want in the component map, hit Cancel, adjust your diagram and try again." +
                "</p>" +
            "<p></p>";
    JEditorPane pane = createHtmlPane(text, contentType);
    // The background is copied from a new JDialog's content pane, so the read-only HTML pane
    // blends with the dialog instead of keeping the editor's own background.
    pane.setBackground(new JDialog().getContentPane().getBackground());
    pane.setPreferredSize(new Dimension(600, 170));

    WizardPanel.addRow(contentBox, new Object[]{pane, null}, 0);

    // Every field gets the same preferred size so the rows line up; the labels below all share 140
    // by 20 for the same reason.
    serverField.setPreferredSize(new Dimension(100, 20));
    portField.setPreferredSize(new Dimension(100, 20));
    userField.setPreferredSize(new Dimension(100, 20));
    passwordField.setPreferredSize(new Dimension(100, 20));
    streamField.setPreferredSize(new Dimension(100, 20));

    JLabel serverLabel = new JLabel("Connect Server name:  ");
    serverLabel.setPreferredSize(new Dimension(140,20));

    JLabel portLabel = new JLabel("Connect Server port:  ");
    portLabel.setPreferredSize(new Dimension(140,20));

    JLabel userLabel = new JLabel("Username:  ");
    userLabel.setPreferredSize(new Dimension(140,20));

    JLabel passwordLabel = new JLabel("Password:  ");
    passwordLabel.setPreferredSize(new Dimension(140,20));

    JLabel streamLabel = new JLabel("Stream Name:  ");
    streamLabel.setPreferredSize(new Dimension(140,20));

    WizardPanel.addRow(contentBox, new Object[] { serverLabel, serverField, null }, 10);
    WizardPanel.addRow(contentBox, new Object[] { portLabel, portField, null }, 10);
    WizardPanel.addRow(contentBox, new Object[] { userLabel, userField, null }, 10);
    WizardPanel.addRow(contentBox, new Object[] { passwordLabel, passwordField, null }, 10);
    WizardPanel.addRow(contentBox, new Object[] { streamLabel, streamField, null }, 10);

    text = "<html><font size=3><font face=Arial>" +
            "<p>The default host server port is 8080.</p>" +
            "</html>";

    JEditorPane pane2 = createHtmlPane(text, contentType);
    pane2.setBackground(new JDialog().getContentPane().getBackground());
    pane2.setPreferredSize(new Dimension(600, 80));

    WizardPanel.addRow(contentBox, new Object[]{pane2, null}, 0);

    super.setContent(mainContent);

    setContent(contentBox);
    getButton(0).setEnabled(true);
    setResizable(false);
    getButton(1).setVisible(true);
    // pack runs last, so the window is sized from all the rows and the preferred sizes set above.
    pack();
  }

  @Override
  protected void onCancel() {
    closeWith(false);
  }

  @Override
  protected void onOk() {
    List nodes = diagram.getCells();
    // Fields are used as typed, with no trimming or checks: server "build01" and port "8080" give
    // "build01:8080", and an empty server field gives ":8080".
    String server = serverField.getText() + ":" + portField.getText();
    String user = userField.getText();
    String password = passwordField.getText();
    String mapName = diagram.getName();
    String streamName = streamField.getText();
    // If makeComponentMap throws, closeWith is not reached, so the dialog stays open and confirmed
    // keeps its value.
    Branding.getBrand().makeComponentMap(nodes, server, user, password, mapName, streamName);
    closeWith(true);
  }

  private void closeWith(boolean confirmed) {
    this.confirmed = confirmed;
    dispose();
  }

  private JEditorPane createHtmlPane(String text, String contentType) {
    JEditorPane pane = new JEditorPane();
    pane.setEditable(false);
    pane.setContentType(contentType);
    pane.setText(text);
    // The caret and an empty selection are moved to offset 0, so the pane shows the start of the
    // text rather than wherever setText left the caret.
    pane.moveCaretPosition(0);
    pane.select(0, 0);
    return pane;
  }
}
