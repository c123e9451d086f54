/*
 * Table model for a repository's projects, with five columns: project, version, date, class count
 * and snapshot count. loadRepository copies each project in index order into a fresh row list, and
 * a null repository empties the table.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Repository;
import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

public class RepositoryTableModel extends SortableTableModel {


  public RepositoryTableModel(ProjectContext context) {
    
    super(true);
    
    addColumn(new ProjectColumn(context));
    addColumn(new VersionColumn());
    addColumn(new DateColumn());
    addColumn(new ClassCountColumn());
    addColumn(new SnapshotCountColumn());
    
  }
  
  public void loadRepository(Repository repository) {
    
    List projects = new ArrayList();
    
    if(repository!=null) {
      for(int i=0; i<repository.count(); i++) {
        projects.add(repository.getProject(i));
      }
    }
    
    super.setRows(projects);
    
  }  

}
