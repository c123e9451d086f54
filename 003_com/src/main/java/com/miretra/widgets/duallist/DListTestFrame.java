/*
 * Opens a window holding a DualListPanel filled with every file found under a root directory, each
 * named by its path relative to that root. The walk runs in the constructor before the panel gets
 * the list, so all entries start in the left list.
 */
package com.miretra.widgets.duallist;

import com.miretra.widgets.WidgetSetup;

import java.io.File;

import javax.swing.JFrame;

/**
 * Test app for the DualListPanel.
 */
public class DListTestFrame extends JFrame {

    private final ItemList items;

    public DListTestFrame(File root) {
        setSize(600, 400);
        WidgetSetup.centerWindow(this);
        setTitle("DList Test App");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        items = new ItemList();
        addFiles(root, "");

        DualListPanel listPanel = new DualListPanel();
        listPanel.setItems(items);

        setContentPane(listPanel);
    }

    private void addFiles(File root, String path) {
        File[] files = root.listFiles();
        // listFiles gives null when root is not a directory or cannot be read, so such a branch
        // adds nothing.
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                addFiles(files[i], path + "/" + files[i].getName());
            else
                items.add(path + "/" + files[i].getName());
        }
    }

    public static void main(String[] args) {
        WidgetSetup.applyDefaultLookAndFeel();
        new DListTestFrame(new File("c:/temp")).setVisible(true);
    }
}
