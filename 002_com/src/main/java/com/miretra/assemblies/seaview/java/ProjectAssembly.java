package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.util.io.FilePaths;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Writes a Java project file for a given set of class folders or archives and source folders, in
 * the form the Java language pack reads back (a "settings" root with a classpath of "lib" and
 * "src" entries, so the classpath is taken as given).
 */
public class ProjectAssembly {

    private final String name;

    private final List<File> classes;

    private final List<File> sources;

    /**
     * @param name the project name, which starts the file's name
     * @param classes class folders and archives, the "lib" entries
     * @param sources source folders, the "src" entries
     */
    public ProjectAssembly(String name, List<File> classes, List<File> sources) {
        this.name = name;
        this.classes = classes;
        this.sources = sources;
    }

    /**
     * Writes the project file into the temporary folder.
     * 
     * @return the file written
     */
    public File generate() throws IOException {

        Element root = new Element("settings");
        Element classpath = XmlUtils.addChildElement(root, "classpath");
        // The "lib" entries are written before the "src" entries, each in the order of its list.
        addEntries(classpath, "lib", classes);
        addEntries(classpath, "src", sources);

        // File.createTempFile throws IllegalArgumentException if name is shorter than three
        // characters. The file name is name, then a random part, then ".java." and the brand's
        // first project extension.
        File file = File.createTempFile(name, ".java." + Branding.getBrand().getProjectExtn()[0]);
        OutputStream out = new FileOutputStream(file);
        try {
            XmlUtils.prettyOutputter.output(new Document(root), out);
        } finally {
            // Closing in finally releases the stream even when output fails. The temporary file
            // stays on disk either way.
            out.close();
        }
        return file;
    }

    private static void addEntries(Element classpath, String kind, List<File> files) {
        for (File f : files) {
            Element entry = XmlUtils.addChildElement(classpath, "classpathentry");
            XmlUtils.setAttribute(entry, "kind", kind);
            // Absolute paths with normalized separators keep the file independent of the working
            // directory.
            XmlUtils.setAttribute(entry, "path", FilePaths.normalizeSeparators(f.getAbsolutePath()));
        }
    }
}
