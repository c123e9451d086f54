/*
 * ClassModel built from an ASM ClassReader in a single pass. The constructor reads the header
 * directly, then runs a ClassInfoVisitor over the class. The visitor creates the field and method
 * models, gathers class-level references, and calls back into this object for annotation flags and
 * the source file name. Fields, methods and references are taken from the visitor only after
 * accept returns, so they are complete once construction ends. The field and method lists are
 * exposed read-only.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.model.ClassModel;
import com.miretra.lang.java.model.FieldModel;
import com.miretra.lang.java.model.MethodModel;
import com.miretra.lang.java.model.ReferenceSet;

import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;

public class BytecodeClassModel implements ClassModel {

   private final ClassKey name;

   private final ClassKey superName;

   private final ClassKey[] interfaces;

   private final ReferenceSet references;

   private final int access;

   // can be null.
   String sourceFile;

   private final List fields;

   private final List methods;
   
   protected int flags = 0;
   
   BytecodeClassModel(ClassReader cr) {
      super();

      this.access = cr.getAccess();
      this.name = ClassKey.forName(cr.getClassName());
      // A class with no super class, such as java/lang/Object, leaves superName null, which
      // ReferenceSet.addType skips.
      this.superName = cr.getSuperName() == null ? null : ClassKey.forName(cr.getSuperName());
      this.interfaces = ClassKey.forNames(cr.getInterfaces(), false);

      ClassInfoVisitor cv = new ClassInfoVisitor(this);
      // Flags of 0 means debug information and frames are read too, so local variable types and
      // the source file reach the visitors.
      cr.accept(cv, 0);

      this.fields = Collections.unmodifiableList(cv.fields);
      this.methods = Collections.unmodifiableList(cv.methods);
      this.references = cv.references;
   }
   
   /**
    * Called by ClassInfoVisitor once per class annotation; bits accumulate across annotations.
    */
   protected final void applyAnnotation(String descriptor) {
	  // flag 1 marks deprecated classes, flag 2 classes to be ignored
      if (descriptor != null && descriptor.indexOf("Deprecated") > -1) {
         flags |= 1;
      }
      if (descriptor != null && descriptor.indexOf("Structure101Ignore") > -1) {
         flags |= 2;
      }   
     
  }

   
   public int getFlags() {
      return flags;
   }
   public ClassKey getName() {
      return name;
   }

   public ClassKey getSuperName() {
      return superName;
   }

   public boolean isInterface() {
      if ((this.access & Opcodes.ACC_INTERFACE) != 0)
         return true;
      
      return false;
   }

   public int getAccess() {
      return access;
   }

   public ClassKey[] getInterfaces() {
      return interfaces;
   }

   public ReferenceSet getReferences() {
      return references;
   }

   public int getFieldCount() {
      return fields.size();
   }

   public FieldModel getField(int i) {
      // The cast holds because ClassInfoVisitor only adds BytecodeFieldModel instances; i must lie
      // in 0 to getFieldCount() minus 1.
      return (FieldModel) fields.get(i);
   }

   public int getMethodCount() {
      return methods.size();
   }

   public MethodModel getMethod(int i) {
      return (MethodModel) methods.get(i);
   }

}
