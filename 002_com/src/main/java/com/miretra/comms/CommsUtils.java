/*
 * Two static helpers. One reads a single Java-serialized object from a file. The other walks
 * directories depth-first and collects the paths of files ending in .class.
 */
package com.miretra.comms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class CommsUtils {

    /**
     * The cast to T is unchecked, so a type mismatch shows up as a ClassCastException where the
     * caller assigns the result. Any failure is printed to stderr and rethrown, and the stream is
     * closed in finally.
     */
    public static <T> T getRemoteReference(String registryPath) throws IOException,
            ClassNotFoundException {
        ObjectInputStream oin = null;
        try {
            oin = new ObjectInputStream(new FileInputStream(
                    registryPath));
            return (T) oin.readObject();
           
        } catch (Exception e) {
            System.err.println("Error connecting to server instance" + e.toString());
            throw e;
        } finally {
            try {
                if (oin != null) {
                    oin.close();
                }
            } catch( Exception e) {
                throw e;
            }
        }
    }
    
	public static void listf(String directoryName, ArrayList<String> files) {
	    // A location that does not exist is skipped without changing the list. Subdirectories are
	    // searched with their absolute paths, while matching files are added as File.toString
	    // gives them.
	    File directory = new File(directoryName);
	   if (!directory.exists()) {
	       return;
	   }
	    // get all the files from a directory
	    File[] fList = directory.listFiles();
	    for (File file : fList) {
	        if (file.isFile() && file.getName().endsWith(".class")) {
	            files.add(file.toString());
	        } else if (file.isDirectory()) {
	            listf(file.getAbsolutePath(), files);
	        }
	    }
	}

    /**
     * Given an array of locations, loops through all of them (including subfolders) and returns the class files found
     */
    public static String[] listFiles(String[] locations) {
        // Null or empty input gives an empty array. Each location is collected into its own list
        // and then appended, so results follow the order of the locations and overlapping
        // locations give duplicates.
        if (locations==null || locations.length==0) {
            return new String[0];
        }
        List<String> classes = new ArrayList<String>();
        for (String location : locations) {
            ArrayList<String> l = new ArrayList<String>();
            listf(location,l);
            if (l!=null) {
                classes.addAll(l);
            }
        }
        
        return classes.toArray(new String[classes.size()]);
    }
}
