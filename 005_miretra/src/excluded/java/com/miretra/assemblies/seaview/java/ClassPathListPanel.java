/*
 * Shows a class path as a one-column table: setClassPath builds a new list model whose rows are
 * the path's entries, shown through FilesColumn, and swaps it into the scrolling table view.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JPanel;

import com.miretra.lang.java.classpath.ClassPath;

public class ClassPathListPanel extends JPanel {
  private com.miretra.widgets.table.TableView fileView = new com.miretra.widgets.table.TableView(false);
  
  public ClassPathListPanel() {
    super(new BorderLayout());
    add(fileView.getScrollPane(), BorderLayout.CENTER);

  }

  public void setClassPath(ClassPath classPath) {
    com.miretra.widgets.table.ListTableModel model = new com.miretra.widgets.table.ListTableModel(true);    
    model.addColumn(new FilesColumn());
    model.setRows(Arrays.asList(classPath.getEntries()));
    fileView.setModel(model);  

  }
}
