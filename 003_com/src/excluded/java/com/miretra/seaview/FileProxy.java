package com.miretra.seaview;

import java.io.File;

/**
 * Proxy for a project stored in a local file.
 */
public class FileProxy extends ProjectProxy {

    public final File file;
  
    FileProxy(File file) {
      this.file = file;
    }
    
    public String toString() {
      return file.getAbsolutePath();  
    }
    
    public String describe() {
        return toString();  
      }
    
    /**
     * Two proxies are equal when their File values are equal; hashCode follows the file.
     */
    public boolean equals(Object o) {
        if(o instanceof FileProxy) {
            return file.equals(((FileProxy)o).file);
        }
        
        return false;
    }

    public int hashCode() {
        return file.hashCode();
    }
}
