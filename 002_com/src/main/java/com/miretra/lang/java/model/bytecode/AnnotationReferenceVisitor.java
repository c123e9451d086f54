/*
 * ASM annotation visitor that records the classes an annotation mentions into a given reference
 * set: the annotation type itself, class literals, enum types and nested annotation types. Nested
 * annotations and arrays are handled by this same instance, so everything lands in the one set. A
 * descriptor that fails to resolve is logged and skipped, and reading the class continues.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class AnnotationReferenceVisitor extends AnnotationVisitor {

   private final ReferenceSet references;
   
   /**
    * A null descriptor is allowed, as for annotation default values, and then no outer annotation
    * type is recorded.
    */
   public AnnotationReferenceVisitor(ReferenceSet references, final String descriptor) {
      super(Opcodes.ASM9);
      this.references = references;
      
      if (descriptor != null)
         this.addClassReference(descriptor, "(outer)");
   }

   /**
    * annName only feeds the warning text.
    */
   private void addClassReference(String clsName, String annName) {
      try {
         TypeReferences.addDescriptorReference(this.references, clsName);
      } catch (Exception e) {
         HeadwayLogger.warning("Error in AnnotationsHandler: " + "Failed to add class reference for " + clsName + " (annotation name = '" + annName + "'");
      }

   }
   
   
   /* (non-Javadoc)
    * @see org.objectweb.asm.AnnotationVisitor#visit(java.lang.String, java.lang.Object)
    */
   public void visit(String name, Object value) {
      // A class literal arrives as a Type and names a referenced class.
      if (value instanceof Type)
         this.addClassReference(((Type) value).getDescriptor(), name);
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.AnnotationVisitor#visitEnum(java.lang.String, java.lang.String, java.lang.String)
    */
   public void visitEnum(String name, String desc, String value) {
	// Only the enum's type is recorded; the constant's name is not.
	this.addClassReference(desc, name);
  }

   /* (non-Javadoc)
    * @see org.objectweb.asm.AnnotationVisitor#visitAnnotation(java.lang.String, java.lang.String)
    */
   public AnnotationVisitor visitAnnotation(String name, String desc) {
      this.addClassReference(desc, name);
      
      // Returning this sends the nested annotation's elements to the same reference set.
      return this;
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.AnnotationVisitor#visitArray(java.lang.String)
    */
   public AnnotationVisitor visitArray(String name) {
      // Array elements come back through visit, visitEnum or visitAnnotation on this instance, so
      // their types are recorded in the same way.
      return this;
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.AnnotationVisitor#visitEnd()
    */
   public void visitEnd() {
   }

}
