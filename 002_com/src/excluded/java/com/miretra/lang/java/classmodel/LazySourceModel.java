package com.miretra.lang.java.classmodel;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.c.classfile.ClassFileReader;
import com.miretra.lang.java.c.classfile.CodeAttribute;
import com.miretra.lang.java.c.classfile.MethodInfo;
import com.miretra.util.sources.ListItem;

import java.io.InputStream;

/**
 * Special model class that lazily loads out the content of a source file; operates
 * by parsing its structure when one or more requests for line numbers 
 * associated with symbols in the file are submitted.
 *
 */
public class LazySourceModel {

    // class model holding the parsed class files
    private final ClassModel owner;

    /**
     * Source file whose structure this model wraps.
     */
    private final ListItem sourceFile;
    
    /**
     * Contains the structure of the source file owned by this model, once read
     * in.
     */
    private SourceStructure structure;
    
    /**
     * Once set, getStructure stops retrying, so a missing source file is only tried once.
     */
    private Exception loadError;

    /**
     * Builds a lazy source model loader.
     * 
     * @param owner Class model using this source model
     * @param sourceFile Source file this model wraps.
     */
    public LazySourceModel(ClassModel owner, ListItem sourceFile) {
        this.owner = owner;
        this.sourceFile = sourceFile;
    }
    
    public String toString(){
        return sourceFile.toString();
    }

    /**
     * Looks for a position in the source code for this model.
     * @param key Class to look for.
     * @param afferent Member to look for, or null for the class itself.
     * @return Line number associated with the key. -1 if none was found.
     */
    public int findLine(ClassKey key, MemberRef afferent){

        // -1 means no line was found.
        int line = -1;
        
        // for methods, try the parsed class file first.
        if (afferent != null && afferent.isMethod()){
            MethodDescriptor md = (MethodDescriptor) afferent.getType();
            // For methods, the line from the parsed class file is preferred over the source
            // structure.
            line = findMemberLine(key, afferent.getName(), md);
        }


        // if that is not appropriate, or if we got no line, we fall back
        // to the parsed source structure.
        if (line == -1 && getStructure() != null) {

            // find the entry for this key...
            ClassEntry keyEntry = structure.findMember(key);
            // A key not declared in this source file leaves line at -1.
            if (keyEntry != null){

                // default is the line of the class entry
                line = keyEntry.modifiers;
                
                // if a member was given, use its line if it is found.
                if (afferent != null) {

                    // The member is looked up by its key form. If it is not found, the class
                    // entry's value is kept.
                    SourceEntry afferentEntry = keyEntry.findMember(afferent.toKey());
                    if (afferentEntry != null){
                        line = afferentEntry.line;
                    }

                }
                
            }
            
        }
        
        
        // for a method result, move the line up by one.
        if (line > 0 && afferent != null && afferent.isMethod())
            --line;
        
        // For example, a method found at 10 returns 9. Values of 0 or -1 are returned unchanged.
        return line;
    }
    
    
    /**
     * Returns the line number recorded in byte code for a given method.
     * 
     * @param key Key of the class declaring the method.
     * @param name Name of member to look for.
     * @param fieldType The method descriptor to look for.
     * 
     * @return Line associated with the method as parsed. -1 if not available.
     */   
    public int findMemberLine(ClassKey key, String name, MethodDescriptor fieldType) {

        int retval = -1;
        
        // Only classes parsed by the owning ClassModel can be found. Any other class gives -1.
        ClassFileReader classReader = owner.getParsedClass(key);
        
        if (classReader != null){
            MethodInfo targetMethod = classReader.findMethod(name, fieldType);

            if (targetMethod != null){
                CodeAttribute codeAttr = targetMethod.getCodeAttribute();

                if (codeAttr != null){
                    // A method without a Code attribute, such as an abstract one, keeps -1.
                    retval = codeAttr.getStackMap().getLine();
                }
            }                
        }

        return retval;
    }
    

    /**
     * Returns a loaded source model, if possible.
     */
    public SourceStructure getStructure() {
        
        // Loads at most once. Both the structure and the error are cached.
        if (structure == null && loadError == null){

            InputStream r = null;

            try {
                r = sourceFile.open();
                // SourceStructure closes the stream itself.
                structure = new SourceStructure(r);

            } catch (Exception e) {
                // failed to read - probably missing source file.
                loadError = e;
            } finally {
                try {
                    r.close();
                } catch (Exception ignored) { }
            }            
                
        }
        
        return structure;
    }


}
