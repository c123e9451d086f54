package com.miretra.classfile.descriptor;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.keys.InternPool;

/**
 * Reference to a Java class file.
 */
public class ClassName {

    public static final InternPool INTERNER = new InternPool(true);
    
    public static final NameMap NAME_MAP = new NameMap();
   
    private final String internalName;

    /**
     * Mutable flag on a shared, interned instance, so setting it affects every holder.
     */
    private boolean marked = false;

    /**
     * Get (or create) a ClassName in internal format. Always interned
     * so it is safe to use '==' to identify ClassName instances.
     * @param name nested or unnested classname in internal format
     */
    public static ClassName fromInternalName(String name) {
       
        // Every name passes through the global name map before interning, so a mapped name
        // replaces the one in the class file.
        name  = NAME_MAP.map(name);
        
        // Bad names are only logged, still interned and returned.
        if (name.charAt(name.length()-1) == ';') 
            HeadwayLogger.warning(" Bad classname "+name);
        else if (name.indexOf('.') != -1) 
            HeadwayLogger.warning(" Bad classname "+name);
        
        return (ClassName) INTERNER.intern(new ClassName(name));
    }

    /**
     * Get (or create) a ClassName in dotted format. Always interned
     * so it is safe to use '==' to identify ClassName instances.
     */
    public static ClassName fromDottedName(String name) {
        return fromInternalName(name.replace('.', '/'));
    }

    /**
     * Converts an array of names in dotted or internal format to ClassNames.
     */
    public static ClassName[] fromNames(String names[], boolean dotted) {
        // A null array gives an empty result, never null.
        if (names == null) return new ClassName[0];
        ClassName cnames[] = new ClassName[names.length];
        for (int i = 0; i<cnames.length; i++) {
            cnames[i] = dotted ? fromDottedName(names[i]) : fromInternalName(names[i]);
        }

        return cnames;

    }

    private ClassName(String internalName) {
        // Interned instances are compared on the escaped name, so "p/$X" and "p/&X" become equal.
        this.internalName = escapeDollars(internalName);
    }

    /**
     * Special processing for classes whose simple names start or end with "$":
     * such a '$' is replaced by '&'.
     */
    private static String escapeDollars(String internalName) {
        if (internalName.indexOf('$') != -1) {
            char cs[] = internalName.toCharArray();
            int i = internalName.lastIndexOf('/') + 1;
            // Only a '$' at the start or end of the simple name is replaced; inner '$' separators
            // stay, e.g. "p/$A$" becomes "p/&A&".
            if (cs[i] == '$' || cs[cs.length-1] == '$') {
                if (cs[i] == '$') cs[i] = '&';
                if (cs[cs.length-1] == '$') cs[cs.length-1] = '&';
                return new String(cs);
            }
        }
        return internalName;
    }

    public int hashCode() {
        return internalName.hashCode();
    }

    public boolean equals(Object o) {
        return o != null && o instanceof ClassName ? toString().equals(o.toString()) : false;
    }

    /**
     *
     * @return internal class name
     */
    public String toString() {
        return internalName;
    }

    /**
     *
     * @return internal class name in object file format
     */
    public String getInternalName() {
        return internalName;
    }

    /**
     *
     * @return internal class name in source file format
     */
    public String getDottedName() {
        return internalName.replace('/', '.');
    }

    /**
     * Simple name e.g. "SomeClass" from "p1/p2/SomeClass" or "somPrivateClass" from
     * "p1/p2/someOuterClass$somePrivateClass"
     * @return the simple name
     */
    public String getSimpleName() {
        int pos = this.internalName.lastIndexOf('$');
        if (pos == -1) pos = this.internalName.lastIndexOf('/');
        return pos == -1 ? this.internalName : this.internalName.substring(pos+1);
    }

    /**
     * Whether or not this is named like a nested class
     */
    public boolean isNested() {
        return internalName.indexOf('$') != -1;
    }

    public ClassName getOuterClass() {

        int end = internalName.lastIndexOf('$');
        if (end == -1) return null;

        // step back over any run of consecutive '$' characters
        for (int j = end - 1; internalName.charAt(j) == '$'; j--) {
            end--;
        }

        return fromInternalName(internalName.substring(0, end));
    }

    public ClassName getOutermostClass() {

        ClassName outermost = this;

        // Walks one '$' at a time until no '$' remains.
        while (outermost.isNested()) {
            outermost = outermost.getOuterClass();
        }

        return outermost;

    }

    /** The Java package part of this classname in internal format or null if no package */
    public String getPackageInternalName() {
        int pos = internalName.lastIndexOf('/');
        return pos == -1 ? null : internalName.substring(0, pos);
    }

    /** The Java package part of this classname in dotted format or null if no package */
    public String getPackageName() {
        String s = getPackageInternalName();
        return s == null ? null : s.replace('/', '.');
    }

    /** The Java source file name where this class would be declared */
    public String getSourceFileName() {
        if (isNested()) {
            return getOutermostClass().getSourceFileName();
        }
        // Restores '$' escaped as '&' so the file name matches the source class name.
        return internalName.replace('&', '$')+".java";
    }

    public ClassName asClassName() {
        return this;
    }

    /**
     * Unlikely but not impossible in Java - a class whose simple name starts with a digit.
     */
    public boolean startsWithDigit() {
        return Character.isDigit(getSimpleName().charAt(0));
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean getMarked() {
        return marked;
    }
}
