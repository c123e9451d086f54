/*
 * Settings panel that shows a rule table with a button column on the right and
 * activate/deactivate-all links below it. The buttons depend on the format. Single-field rules get
 * add, edit and remove, plus examples, import and export when the subclass switches these on.
 * Other formats also get move up and move down, and import and export in every case. Subclasses
 * customise the panel through hasExamples2, getExamplesText2, hasImportExport and getExportName,
 * while the SettingsPanel methods return fixed defaults.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.actions.LinkLabel;
import com.miretra.widgets.carousel.ButtonBoxes;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class RulesPanel extends SettingsPanel {

    public final RuleTable ruleTable;

    private final FilePicker fileDialog;

    protected final JPanel mainPanel;

    /**
     * 
     * @param table the RuleTable to be put on the left-hand side
     * @param fileDialogKey the string used to retrieve a consistent {@link FilePicker} from the FilePickerFactory
     */

    public RulesPanel(RuleTable table, String fileDialogKey) {

        super(true);

        // The key selects a picker from the factory, and the import and export actions built here
        // share it.
        fileDialog = FilePickerFactory.getInstance().createPickerFor(fileDialogKey);

        this.ruleTable = table;

        mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(table.createScrollPane(), BorderLayout.CENTER);

        // buildButtonBar runs inside this constructor, so subclass overrides of buildButtons,
        // hasExamples2, hasImportExport or getExportName run before the subclass's own fields are
        // initialised.
        mainPanel.add(buildButtonBar(), BorderLayout.EAST);

        mainPanel.add(buildBottomPanel(), BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);

    }

    /**
     * 
     * Builds the button bar component on the right-hand side of the panel.
     * 
     */

    protected Box buildButtonBar() {

        List buttonList = buildButtons();

        // Null entries added by buildButtons are kept in the array as they are.
        JButton[] buttons = new JButton[buttonList.size()];
        buttonList.toArray(buttons);

        return ButtonBoxes.createBox(buttons);

    }

    /**
     * Returns the buttons in display order; overrides can add or drop entries before the bar is
     * built.
     */
    protected List buildButtons() {

        List buttons = new ArrayList();

        buttons.add(ruleTable.addAction.getButton());
        buttons.add(ruleTable.editAction.getButton());
        buttons.add(ruleTable.removeAction.getButton());

        if (ruleTable.getRuleModel().spec.getFieldCount() == 1) {

            if (hasExamples2()) {
                buttons.add(null);
                buttons.add(new ExamplesAction(this).getButton());
                // Only reached when hasExamples2 is also true.
                if (hasImportExport()) {
                    buttons.add(new ImportAction(fileDialog, ruleTable, "Import").getButton());
                    buttons.add(new ExportAction(fileDialog, ruleTable, "Export", getExportName()).getButton());
                }
            }

        }
        else {

            // Moving rows applies only to formats with more than one field.
            buttons.add(ruleTable.moveUpAction.getButton());
            buttons.add(ruleTable.moveDownAction.getButton());

            buttons.add(null);

            if (hasExamples2())
                buttons.add(new ExamplesAction(this).getButton());

            buttons.add(new ImportAction(fileDialog, ruleTable, "Import").getButton());
            buttons.add(new ExportAction(fileDialog, ruleTable, "Export", getExportName()).getButton());

        }

        return buttons;

    }

    protected JPanel buildBottomPanel() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // The links run the table's bulk toggle actions, which RuleTableListener enables once
        // rules exist.
        panel.add(new LinkLabel(ruleTable.activateAllAction));
        panel.add(new LinkLabel(ruleTable.deactivateAllAction));

        return panel;

    }

    /**
     * 
     * Override this to return <code>true</code> to add an Examples button,
     * and override getExamplesText2() as well.
     * 
     */

    protected boolean hasExamples2() {

        return false;

    }

    /**
     * 
     * Override this to include import/export buttons for single-pattern rules.
     * 
     */

    protected boolean hasImportExport() {
        return false;
    }

    /**
     * 
     * Override this to provide HTML examples if hasExamples2() is set to return
     * <code>true</code>.
     * 
     */

    protected String getExamplesText2() {

        // Used only when hasExamples2 returns true and no override supplies the real text.
        return "If you override hasExamples(), you should override getExamplesText() as well!";

    }

    protected void appendRow(StringBuffer sb, String a, String b) {

        // Adds one two-cell HTML row without escaping; a="x", b="y" gives
        // <tr><td>x</td><td>y</td></tr>.
        sb.append("<tr><td>").append(a).append("</td><td>").append(b).append("</td></tr>");

    }

    @Override
    public String getTitle() {
        return "Rules";
    }

    @Override
    public String getDescription() {
        return "Subclasses really ought to override getDescription() to indicate what the feck this panel is for";
    }

    /**
     * By default there are no settings to load.
     */
    @Override
    public void load(Object helper) {
    }

    @Override
    public String getError() {
        // Null means the panel reports no error.
        return null;
    }

    @Override
    public boolean apply(Object helper) {
        // Reports success without applying anything.
        return true;
    }

    /**
     * Null leaves the export dialog with no preselected file name.
     */
    protected String getExportName() { return null; }

}
