/*
 * ASM field visitor. For each annotation on the field, it sets the field's annotation flags and
 * returns a visitor that records the annotation's referenced classes into the field's own
 * reference set. Other attributes are ignored.
 */
package com.miretra.lang.java.model.bytecode;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

class BytecodeFieldVisitor extends FieldVisitor {

   final BytecodeFieldModel field;

   public BytecodeFieldVisitor(BytecodeFieldModel field) {
      super(Opcodes.ASM9);
      
      this.field = field;
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.FieldVisitor#visitAnnotation(java.lang.String, boolean)
    */
   public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
	  field.applyAnnotation(desc);
	   
      // References go to the field's set, not the class-level set.
      return new AnnotationReferenceVisitor(field.getReferences(), desc);
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.FieldVisitor#visitAttribute(org.objectweb.asm.Attribute)
    */
   public void visitAttribute(Attribute attr) {
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.FieldVisitor#visitEnd()
    */
   public void visitEnd() {
   }

}
