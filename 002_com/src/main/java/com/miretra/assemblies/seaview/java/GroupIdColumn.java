package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.Project;
import com.miretra.widgets.table.ColumnSpec;

class GroupIdColumn extends ColumnSpec { 
   
    public GroupIdColumn() {     
        super.setTitle("GroupId");
        super.setColumnClass(String.class);
        super.setPreferredWidth(250);
    }

    
    @Override
    public Object getValue(Object obj) { 
        if(obj instanceof Project) {
            // Shows the project's group id; rows that are not Project give null.
            return  ((Project)obj).getGroupId(); 
        }
        
        return null;
    }
}
