/*
 * A table column titled ArtifactId that shows the artifact id of each Project row as a String.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.pom.Project;
import com.miretra.widgets.table.ColumnSpec;

class ArtifactIdColumn extends ColumnSpec { 
   
    public ArtifactIdColumn() {     
        super.setTitle("ArtifactId");
        super.setColumnClass(String.class);
        super.setPreferredWidth(250);
    }

    
    @Override
    public Object getValue(Object obj) { 
        if(obj instanceof Project) {
            return  ((Project)obj).getArtifactId(); 
        }
        
        // Any other row object gets null here, so no cast is tried on it.
        return null;
    }
}
