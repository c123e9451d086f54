package com.miretra.widgets.duallist;

import com.miretra.widgets.SwingUtil;

import java.io.File;

import javax.swing.JFrame;

/**
 * A demo app for the dual list panel
 */
public class DualListDemo extends JFrame {

  private final ItemList items;
  
  public DualListDemo(File dir) {
    
    // setup the frame
    setSize(600, 400);
    SwingUtil.centerOnScreen(this);
    setTitle("DList Test App");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    
    // populate the file list
    items = new ItemList();
    // addFiles needs items to exist already, because it adds to the list directly. The empty
    // starting path gives entries relative to dir, such as "/sub/a.txt".
    addFiles(dir, "");
    
    // create the GUI and set up the model
    DualListPanel list = new DualListPanel();
    list.setItems(items);
    setContentPane(list);
    
  }
  
  /**
   * Recurses depth first in listFiles order. Directories get no entry of their own; only files are
   * added, each as its path below the root with a leading "/".
   */
  private void addFiles(File dir, String path) {
    
    // list of files in this dir    
    File[] files = dir.listFiles();
    if(files == null)
      return;
    for(int i=0; i<files.length; i++) {
      
      // add directories to path
      if(files[i].isDirectory())
        addFiles(files[i], path + "/" + files[i].getName());
      
      // prepend path to non-dirs
      else
        items.add(path + "/" + files[i].getName());
      
    }
    
  }
  
  public static void main(String[] args) {
    
    // setup LNF
    SwingUtil.useDefaultLookAndFeel();
    
    // build list for everything in c:/temp
    File dir = new File("c:/temp");
    DualListDemo demo = new DualListDemo(dir);
    demo.setVisible(true);
    
  }
  
}
