/*
 * Holds a File value for a property table row, checks it against a mode string read from Settings,
 * and prepares a static chooser as the row's cell editor. The mode ("dirOnly", "fileOnly", or
 * anything else) drives both isValid and the chooser's selection mode, so what the user can pick
 * matches what counts as valid. Nothing is cached, so a change in Settings applies at the next
 * validation or edit.
 */
package com.miretra.widgets.table;

import com.miretra.util.config.Settings;
import com.miretra.widgets.table2.FileChooser;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;

public class FileProperty extends Property {
  /**
   * One chooser is shared by all FileProperty instances, so getEditor resets every option
   * each time.
   */
  private static FileChooser chooser = new FileChooser();
  private static String modeKey = "mode";
  private static String showAllKey = "show-all-files-filter";
  private static String dirOnlyValue = "dirOnly";
  private static String fileOnlyValue = "fileOnly";
  private File file = null;
  private Settings settings = null;
  private List filters = null;

  public FileProperty(String label, Settings settings, List filters) {
    super(label);
    this.settings = settings;
    this.filters = filters;
  }
  
  public Object getValue() {
    return file;
  }
  
  public void setValue(Object o) {
    // Values of other types are converted through toString, so the String "/tmp/a" becomes new
    // File("/tmp/a").
    if(o instanceof File) file = (File)o;
    else if(o==null) file = null;
    else file = new File(o.toString());
  }

  /**
   * A set file must exist and fit the mode. A null file passes only when the property is optional.
   * If the superclass check fails, the result is false whatever the file is.
   */
  public boolean isValid() {
    if(super.isValid()) {
      if(file !=null) {
        if(dirOnlyValue.equals(settings.getString(modeKey))) 
          return file.exists() && file.isDirectory();
        else if (fileOnlyValue.equals(settings.getString(modeKey)))
          return file.exists() && file.isFile();
        else
          return file.exists();
        
      }
      else if(isOptional()) return true;
    }

    return false;
  }

  public TableCellEditor getEditor(JTable table) {
    if(dirOnlyValue.equals(settings.getString(modeKey)))
      chooser.getOptions().setMode(JFileChooser.DIRECTORIES_ONLY);
    else if(fileOnlyValue.equals(settings.getString(modeKey)))
      chooser.getOptions().setMode(JFileChooser.FILES_ONLY);
    else
      chooser.getOptions().setMode(JFileChooser.FILES_AND_DIRECTORIES);
      
    chooser.getOptions().setShowHidden(false);
    chooser.getOptions().clearFilters();
    // A null filter list leaves the chooser with no filters once clearFilters has run.
    for(int i = 0; filters!=null && i<filters.size(); i++)
      chooser.getOptions().addFilter((FileFilter)filters.get(i));
    
    String showAll = settings.getString(showAllKey);
    // Only the exact string "true" turns on the show-all filter; null, "TRUE" or a missing key
    // turn it off.
    chooser.getOptions().setShowAll("true".equals(showAll)? true : false);    
    
    // An existing directory opens as the current directory with nothing selected, and an existing
    // file is preselected. A missing or null file resets both options, so nothing is left over
    // from another row.
    if(file!=null && file.exists()) {
      if(file.isDirectory()) {
        chooser.getOptions().setCurrentDirectory(file);
        chooser.getOptions().setSelectedFile((File)null);
      }      
      else {
        chooser.getOptions().setCurrentDirectory(null);
        chooser.getOptions().setSelectedFile(file);
      }        
    }    
    else {
      chooser.getOptions().setCurrentDirectory(null);
      chooser.getOptions().setSelectedFile((File)null);
    }    
    
    chooser.setTitle(getTitle());
    return chooser;
  }


  

}
