/*
 * Exports a tab-separated list of moved or renamed transform items to a text file. The constructor
 * walks the item tree once and keeps the matches in depth-first visiting order; count and
 * hasTransformations read that fixed list. export asks for a save location and calls writeFile,
 * which writes one line per item. Write failures are reported in a dialog queued on the Swing
 * event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.TransformItem;
import com.miretra.util.StreamUtils;
import com.miretra.widgets.dialogs.FileChooser;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TransformExporter {

    private final ItemTree repository;
    /**
     * Filled only by the constructor, so items moved or renamed later are not picked up by this
     * exporter.
     */
    private final List transformations = new ArrayList();

    public TransformExporter(ItemTree repository) {

        this.repository = repository;
        collectTransformations(repository.getRoot());
    }

    private void collectTransformations(Item item) {

        // A non-included item ends the walk for its whole subtree, whereas a hidden item is only
        // itself skipped and its children are still visited.
        if (!item.isIncluded()) {
            return;
        }

        if (item instanceof TransformItem && !item.isHidden()) {

            // Both branches add the item, so it is kept when it is moved, renamed, or both.
            if (item.isMoved(true) && !item.isRenamed(true)) {
                transformations.add(item);                
            } else if (item.isRenamed(true)) {
                transformations.add(item);
            }
        }

        for (Iterator itr = item.getChildren().iterator(); itr.hasNext();) {
            collectTransformations((Item)itr.next());
        }
    }

    public boolean hasTransformations() {
        return count() > 0;
    }

    public int count() {
        return transformations.size();
    }

    public void export(final Component parent, FileChooser chooser) {

        chooser.setSaveMode(true);
        // The count in the title equals the number of lines that will be written.
        File file = chooser.chooseFile(parent,
                "Export " + transformations.size() + " transformations");

        // A null file means the chooser was cancelled, and nothing is written.
        if (file != null) {

            try {
                writeFile(file);
            } catch (final Exception ex) {

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(parent,
                                "Error writing file\n\n" + ex,
                                "Export", JOptionPane.ERROR_MESSAGE, null);
                    }
                });
            }
        }
    }

    public void writeFile(File file) throws IOException {


        BufferedWriter writer = null;

        try {

            // FileWriter truncates an existing file and uses the platform's default encoding.
            writer = new BufferedWriter(new FileWriter(file));


            for (int f=0; f<transformations.size(); f++) {
                writer.write(formatTransformation((Item)transformations.get(f)));
                writer.newLine();
            }

            writer.flush();
        } finally {

            // Closing in finally releases the file even when a write throws; the exception still
            // propagates to the caller.
            StreamUtils.closeQuietly(writer);
        }
    }

    private String formatTransformation(Item item) {

        StringBuffer line = new StringBuffer();

        // Each line is the original name, a tab, and then the current full name, both requested
        // with true, as in "OldName<TAB>NewName".
        line.append(item.getOriginalName(true));
        line.append('\t');
        line.append(item.getFullName(true));

        return line.toString();
    }


    private class TransformEntry {

        private final Item node;

        public TransformEntry(Item node) {
            this.node = node;
        }
    }
}
