/*
 * Provides the editor panel for exclude patterns in Java pattern syntax, built on the generic
 * PatternListPanel. init(Object) loads a JModelSettings' excludes into the entry editor's model,
 * and commitTo writes the edited entries back, so both need a JModelSettings argument. Reading
 * from a file goes through importEntries. getHelpText supplies an HTML table of example patterns
 * and their meaning.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.xb.JavaPatternSyntax;
import com.miretra.seaview.BrowserModel;
import com.miretra.widgets.patterns.PatternListModel;
import com.miretra.widgets.patterns.PatternListPanel;

import java.util.List;

public class JExcludesPanel extends PatternListPanel {

    /**
     * Creates the panel with file options switched off.
     */
    public JExcludesPanel() {
        this(false);
    }

    /**
     * The same supportsFileOptions flag goes to both the pattern list model and the base panel.
     */
    public JExcludesPanel(boolean supportsFileOptions) {
        super(new PatternListModel(JavaPatternSyntax.getInstance(), supportsFileOptions),
                "excludes",
                supportsFileOptions);
    }

    public String getTitle() {
        return "Excludes";
    }

    public String getDescription() {
        return "Specify the pattern for any classes you wish to exclude from the model, e.g. test or auto-generated classes (remember to include the project/module prefix, e.g. module1.com.x.y.test.*).<br>\t* = one or more tokens (or characters)<br>\t? = one token (or character)<br>\t! = negate (entire pattern only)<br><br>";
    }

    @Override
    protected String getDefaultFileName() {
        return "exclude.txt";
    }

    /**
     * Replaces whatever the editor holds with the settings' current excludes.
     */
    public void init(Object anObject) {
        JModelSettings settings = (JModelSettings) anObject;
        entryEditor.getModel().setEntries(settings.getExcludes());
    }

    /**
     * Always reports success, because no check is made on the edited entries before they are
     * stored.
     */
    public boolean commitTo(Object anObject) {
        JModelSettings settings = (JModelSettings) anObject;
        settings.setExcludes(entryEditor.getModel().getEntries());
        return true;
    }

    /**
     * Only delegates to the base panel.
     */
    public void init(String fileName) {
        super.init(fileName);
    }

    public boolean save(String fileName, boolean quiet) {
        return super.save(fileName, quiet);
    }

    /**
     * File reading is routed to importEntries with the same arguments and result.
     */
    @Override
    protected boolean readEntries(
            BrowserModel model, List entries, boolean showSuccess) {
        return importEntries(model, entries, showSuccess);
    }

    @Override
    protected boolean supportsPatterns() {
        return true;
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected String getHelpText() {

        // Rows are added through addRow; the first row is the bold header. As the "!" row shows,
        // negation makes a pattern exclude everything except what it matches.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");

        buffer.append("<table border=0>");

        addRow(buffer, "<b>Expression</b>", "<b>Meaning</b>");
        addRow(buffer, "mod.*", "Exclude all classes under the 'mod' project or module");
        addRow(buffer, "mod.com.foo.gui.Main", "Exclude the class 'com.foo.gui.Main'");
        addRow(buffer, "mod.com.foo.gui.*", "Exclude all classes from the 'com.foo.gui' subsystem");
        addRow(buffer, "!mod.com.foo.gui.*", "Exclude all classes <b>except</b> the 'com.foo.gui' subsystem");
        addRow(buffer, "mod.com.foo.gui.?", "Exclude all classes from the 'com.foo.gui' package");
        addRow(buffer, "*.Test*", "Exclude all classes whose names begin with 'Test'");

        buffer.append("</table>");

        return buffer.toString();
    }


}
