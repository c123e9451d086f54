/*
 * Prompts for a name and adds a new folder or entity with that name. The new child goes under each
 * selected cell's item, or under the current view's root item when nothing is selected. execute()
 * builds the target items, then asks for a name until one passes isValidName or the dialog is
 * cancelled. It then runs one add command per target through the host's command manager. Targets
 * of successful commands go into the inherited results list, and failures are shown in dialogs
 * queued on the Swing event thread. RenameAction reuses isValidName and nameRuleMessage for its
 * own prompt.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.AddCommand;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class AddAction extends CodeMapAction {

    private final RegionalController window;

    private final List nodes;

    /**
     * When true, execute() creates folders and titles the dialog with the language's first
     * add-folder string; when false, it does the same for entities.
     */
    private final boolean folder;

    AddAction(RegionalController window, List nodes, Container2 layer, boolean folder) {

        super(layer);
        this.window = window;
        this.nodes = nodes;
        this.folder = folder;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void execute() {

        try {

            Item[] items = null;

            // Each selected node is cast to Cell, so a node of any other type throws here and the
            // catch below handles it.
            if (nodes != null && nodes.size() > 0) {

                items = new Item[nodes.size()];

                for (int f=0; f<items.length; f++) {
                    items[f] = ((Cell)nodes.get(f)).getPattern().getItem();
                }
            } else {

                // An empty or null selection still yields exactly one target, the root item of the
                // current view.
                items = new Item[1];
                items[0] = window.getCurrentView().getRootItem();
            }

            window.getHost().getProject().getLanguage();

            String title = (folder) ?
                    "Add " + window.getHost().getProject().getLanguage().getAddFolderStrings()[0] :
                    "Add " + window.getHost().getProject().getLanguage().getAddEntityStrings()[0];

            String name = null;

            // Loops until the user cancels (null) or enters a name that is valid for the view
            // builder's separator; each rejected entry shows the naming rule and asks again.
            while (true) {
                name = JOptionPane.showInputDialog(
                        window.getHost().getUI().getFrame(),
                        "Name", title, JOptionPane.INFORMATION_MESSAGE);

                if (name == null || isValidName(name, window.getViewBuilder().getSeparator())) {
                    break;
                }

                JOptionPane.showMessageDialog(
                        window.getHost().getUI().getFrame(),
                        nameRuleMessage(), title, JOptionPane.ERROR_MESSAGE
                );
            }

            if (name != null) {

                int added = 0;

                for (int f=0; f<items.length; f++) {
                    final AddCommand act;
                    if (folder) {
                        act = CommandFactory.createAddFolder(items[f], name);
                    } else {
                        act = CommandFactory.createAddEntity(items[f], name);
                    }

                    // A non-null string from the command manager is an error message; its dialog
                    // is queued with invokeLater, so the loop goes on to the remaining targets.
                    String err = window.getHost().getCommandManager().execute(act);

                    if (err != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(
                                        window.getHost().getUI().getFrame(),
                                        err, "Add", JOptionPane.ERROR_MESSAGE);
                            }
                        });

                    } else {
                        results.add(act.getTarget());
                        added++;
                    }
                }
                // The inherited valid flag is set when no add succeeded, just as it is below when
                // the prompt is cancelled.
                if (!(added > 0)) {
                    valid = true;
                }

            } else {
                valid = true;
            }
        } catch (final Exception ex) {

            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                            window.getHost().getUI().getFrame(),
                            ex.getMessage(), "Add", JOptionPane.ERROR_MESSAGE
                    );
                }
            });

        }
    }

    /**
     * A name is valid only if it is non-empty and every character is a letter, a digit, '_', '-',
     * '(', ')', or a '.' when the separator is not '.'; any occurrence of the separator fails it.
     * With separator '/', "a.b" and "Main(2)" pass while "a/b" and "a b" fail; with separator '.',
     * "a.b" fails.
     */
    static boolean isValidName(String name, char sep) {

        boolean valid = false;

        if (name != null && name.length() > 0) {

            valid = true;

            for (int j=0; j<name.length(); j++) {

                char c = name.charAt(j);

                if (c == sep) {
                    valid = false;
                    break;
                }

                // Accepted characters fall through the empty branch; any other character ends the
                // scan as invalid.
                if ((c == '.' && sep != '.') ||
                        Character.isLetterOrDigit(c) ||
                        c == '_' || c == '-' || c == '(' || c == ')') {
                } else {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }

    static String nameRuleMessage() {
        return "A name may only alphanumeric and can include chars \"( - _ )\".";
    }
}
