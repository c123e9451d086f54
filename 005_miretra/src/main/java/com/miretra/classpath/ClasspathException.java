package com.miretra.classpath;

import com.miretra.classfile.descriptor.ClassName;

import java.io.File;

/**
 * Signals a mismatch between the class name expected for a classpath entry
 * and the class name actually found in it.
 */
public class ClasspathException extends Exception {
    private final ClassFile entry;

    private final ClassName actual;

    private final ClassName expected;

    /**
     * Constructor for ClasspathException.
     * @param expected
     * @param actual
     */
    public ClasspathException(ClassFile entry, ClassName expected, ClassName actual) {
        this.entry = entry;
        this.expected = expected;
        this.actual = actual;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("There appears to be a problem with one of the classpath entries:");
        buff.append("\n   ").append(entry);
        buff.append("\n   ").append("Expecting ").append(expected);
        buff.append("\n   ").append("But got ").append(actual);
        buff.append("\n   ").append("Suggestion ").append(getSuggestion());

        return buff.toString();
    }

    /**
     * Returns the actual.
     * @return ClassName
     */
    public ClassName getActual() {
        return actual;
    }

    /**
     * Returns the expected.
     * @return ClassName
     */
    public ClassName getExpected() {
        return expected;
    }

    /**
     * Returns the entry.
     * @return ClassFile
     */
    public ClassFile getEntry() {
        return entry;
    }

    /**
     * Method getSuggestion.
     * @return String
     */
    public String getSuggestion() {
        // Suggests the directory that should be on the classpath for the class actually found. It
        // gives null when the entry has no file, the layout does not match, the directory is
        // missing, or anything throws.
        try {
            if (entry.getFile() == null)
                return null;

            // Separators become '/' so the path can be compared with the slash-separated package
            // name.
            String actualDir = entry.getFile().getParentFile().getAbsolutePath().replace(File.separatorChar, '/');
            String packageName = actual.getPackageInternalName();

            // The parent directory must end with the package path of the actual class.
            if (!actualDir.endsWith(packageName))
                return null;

            // E.g. "/src/x/com/foo" less "com/foo" gives "/src/x/", the directory to suggest.
            File f = new File(actualDir.substring(0, actualDir.length() - packageName.length()));

            if (!f.exists() || !f.isDirectory())
                return null;

            return f.getAbsolutePath();

        } catch (Exception ex) {
            return null;
        }
    }

}
