/*
 * Modal form that collects a server host, port, username, password and stream name, then passes
 * the diagram's cells and name with those values to the current brand's makeComponentMap when OK
 * is pressed. The constructor builds one vertical box of rows through SettingsPanel.addRow: an
 * HTML explanation pane, five label and field pairs, and a note about the default port. It adds
 * that box and the passed component as the dialog body. Both onOk and onCancel end in setAccepted,
 * which stores the outcome in the public accepted flag and disposes the window, so a caller reads
 * accepted once the dialog has closed.
 */
package com.miretra.widgets.export;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.Diagram;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.wizard.SettingsPanel;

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
 * Dialog that creates a component map from the cells of a diagram.
 */
public class ComponentMapDialog extends OkCancelDialog {
    /**
     * Format buttons.
     */
    private final JRadioButton[] formatButtons = new JRadioButton[2];
    
    /**
     * The diagram the map is built from.
     */
    Diagram diagram;
    
    /**
     * Host field.
     */
    JTextField hostField = new JTextField(20);
    
    /**
     * Port field.
     */
    JTextField portField = new JTextField("8080",20);
    
    /**
     * Username field.
     */
    JTextField usernameField = new JTextField(20);

    /**
     * Password field.
     */
    JTextField passwordField = new JPasswordField(20);

    /**
     * Stream Name field.
     */
    JTextField streamNameField = new JTextField(20);
    
    /**
     * Content type of the editor panes.
     */
    String mimeType = "text/html";
    
    /**
     * Holds every row of the form, in top-to-bottom screen order; built once in the constructor
     * and added as the dialog body.
     */
    Box contentBox;

    /**
     * Whether the dialog was accepted.
     */
    public boolean accepted = false;
    
    

    /**
     * The diagram is only stored here; onOk reads its cells and name when OK is pressed, so edits
     * made to the diagram while the dialog is open are picked up.
     */
    public ComponentMapDialog(BrowserController browserController, Component component, Diagram diagram) {

        super(browserController.getApplication().getMainFrame(),
                true);
        
        this.diagram = diagram;;
        // title
        setTitle("Component Mapper!");
        
        contentBox = Box.createVerticalBox();
        
        // Renders as HTML because mimeType is "text/html"; createEditorPane makes it read-only, so
        // it acts as a multi-line label.
        JEditorPane jlabel = createEditorPane("<html><font size=3>" +
        		"<font face=Arial>" +
        		"<font color=blue><p>You can create a <b>Coverity Connect component map</b> using this architecture diagram. " +
        		"Each cell/module in the architecture diagram will become a component in the Connect component map, " +
        		"the pattern associated with the cell will be the component file rule in Connect." +
        		"The name of the map in Connect will be the name of your visible diagram. " +
        		"If the visible cells in the current diagram are the components and patterns you want " +
        		"to create, enter the Connect instance information below and press OK." +
        		"If these cells are not the components you want in the component map, " +
        		"hit Cancel, adjust your diagram and try again." +
        		"</p><p></p><p>" +
        		"<font color=black>" +
        		"The new component map be created on this Coverity Connect server:</font></html></p>"
        		, mimeType);
        // A throwaway JDialog is created only to read the default content-pane background, so the
        // editor pane blends in like a plain label.
        jlabel.setBackground((new JDialog()).getContentPane().getBackground());
        // The fixed 600x150 size sets the width the HTML text wraps to and the height reserved for
        // it.
        jlabel.setPreferredSize(new Dimension(600,150));
        SettingsPanel.addRow(contentBox, new Object[] { jlabel, null }, 0);
        
        // All five fields get the same 100x20 preferred size, which replaces the 20-column width
        // given at construction, so the field column is even.
        hostField.setPreferredSize(new Dimension(100,20));
        portField.setPreferredSize(new Dimension(100,20));
        usernameField.setPreferredSize(new Dimension(100,20));
        passwordField.setPreferredSize(new Dimension(100,20));
        streamNameField.setPreferredSize(new Dimension(100,20));
    
        // labels and other information
        JLabel hostLabel = new JLabel("Connect Server name:  ");
        // Every label gets the same 140x20 size so the labels form a uniform column and the fields
        // beside them line up.
        hostLabel.setPreferredSize(new Dimension(140,20));
        JLabel portLabel = new JLabel("Connect Server port:  ");
        portLabel.setPreferredSize(new Dimension(140,20));
        JLabel usernameLabel = new JLabel("Username:  ");
        usernameLabel.setPreferredSize(new Dimension(140,20));
        JLabel passwordLabel = new JLabel("Password:  ");
        passwordLabel.setPreferredSize(new Dimension(140,20));
        JLabel streamNameLabel = new JLabel("Stream Name:  ");
        streamNameLabel.setPreferredSize(new Dimension(140,20));
    
        // One row per field, each built as label, field, then a trailing null.
        SettingsPanel.addRow(contentBox, new Object[] { hostLabel, hostField, null }, 10);
        SettingsPanel.addRow(contentBox, new Object[] { portLabel, portField, null }, 10);
        SettingsPanel.addRow(contentBox, new Object[] { usernameLabel, usernameField, null }, 10);
        SettingsPanel.addRow(contentBox, new Object[] { passwordLabel, passwordField, null }, 10);
        SettingsPanel.addRow(contentBox, new Object[] { streamNameLabel, streamNameField, null }, 10);
        
        // Second read-only HTML pane, shown below the fields; it only restates the "8080" already
        // prefilled in portField.
        JEditorPane jLabel2 = createEditorPane("<html><font size=3>" +
        		"<font face=Arial>" +
        		"<p>The default host server port is 8080.</p>" +
        		"</html>"
        		,mimeType);
        jLabel2.setBackground((new JDialog()).getContentPane().getBackground());
        jLabel2.setPreferredSize(new Dimension(600,80));
        SettingsPanel.addRow(contentBox, new Object[] { jLabel2, null }, 0);
     
        // The form box goes in first, then the component that was passed to the constructor.
        addBody(contentBox);
        super.addBody(component);
        // Button 0 is enabled without checking any field, so empty host or port values reach onOk
        // unvalidated.
        getButton(0).setEnabled(true);
        this.setResizable(false);
        
        getButton(1).setVisible(true);
        
        // pack sizes the window from the preferred sizes set above, and setResizable(false) keeps
        // that size.
        this.pack();
    }
    /**
     * Closes the dialog without creating a map.
     */
    @Override
    protected void onCancel() {
        // Records a rejection and closes the window; no map is created.
        setAccepted(false);
    }

    /**
     * Creates the component map from the diagram's cells and the entered server details.
     */
    @Override
    protected void onOk() {
        // Raw List of the diagram's cells, passed unchanged to makeComponentMap.
        List boxes = diagram.getCells();
        
        // Host and port joined by a colon; for example, host "build01" with the default port gives
        // "build01:8080", and two empty fields give ":".
        String location = hostField.getText() + ":" + portField.getText();
        String username = usernameField.getText();
        String password = passwordField.getText();
        // The map is named after the diagram, not after anything typed into the dialog.
        String viewName = diagram.getName();
        String streamName = streamNameField.getText();
        
        // Runs on the calling thread before setAccepted; if it throws, the dialog is not disposed
        // and accepted stays false.
        Branding.getBrand().makeComponentMap(boxes, location, username, password, viewName, streamName);
        setAccepted(true);
    }
    
    /**
     * Shared exit for both buttons: stores the result in the public accepted field, then disposes
     * the window.
     */
    private void setAccepted(boolean a) {
        accepted = a;
        dispose();
    }

    /**
     * Builds a non-editable pane that shows txt with the given content type; putting the caret at
     * 0 and selecting an empty range leaves the view at the top with nothing highlighted.
     */
    private JEditorPane createEditorPane(String txt, String contentType) {
        JEditorPane label = new JEditorPane();
        label.setEditable(false);
        label.setContentType(contentType);
        label.setText(txt);
        label.moveCaretPosition(0);
        label.select(0, 0);
        return label;
    }
    
}
