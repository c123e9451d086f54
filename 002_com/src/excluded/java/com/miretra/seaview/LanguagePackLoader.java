/*
 * Lazily creates and caches one Application language pack. It reads a class object from the
 * LANGUAGE_PACK static field of an environment class looked up by name, then instantiates that
 * class reflectively; later calls return the cached instance.
 */
package com.miretra.seaview;

/**
 * Loads the language pack identified by the static field in S101Environment
 */
public class LanguagePackLoader {

    private static Application instance = null;
    
    public static Application getLanguagePack() {
        if (instance == null) {
            //	get the class name first
            String className = null;            
            try {
                Class envClass = Class.forName("com.miretra.assemblies.seaview.S101Environment");
                // Any failure here is swallowed and leaves className null, so the instantiation
                // step below fails and reports it as a RuntimeException.
                className = ((Class)envClass.getField("LANGUAGE_PACK").get(null)).getName();
            } catch (Throwable t) {
            }
            try {
                instance = (Application)(Class.forName(className).newInstance());
            } catch (Throwable t) {                
                t.printStackTrace();
                throw new RuntimeException("Failed to instantiate language pack in S101: >>" + className + t.getMessage());
            }            
        }
        return instance;
    }
}
