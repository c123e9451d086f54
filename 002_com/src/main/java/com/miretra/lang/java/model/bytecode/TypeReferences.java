/*
 * Turns ASM types and descriptors into class references. Arrays reduce to their element type,
 * object types become slash-separated internal names, and primitives yield null, which the add
 * methods skip.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.ReferenceSet;

import org.objectweb.asm.Type;

public class TypeReferences {

   static String toInternalName(final Type t) {

      // For example, [[Ljava/lang/String; reduces to java/lang/String, while an int array reduces
      // to int and gives null.
      if (t.getSort() == Type.ARRAY)
         return toInternalName(t.getElementType());

      if (t.getSort() == Type.OBJECT)
         return t.getClassName().replace('.', '/');

      return null;
   }

   /**
    * The argument must be a descriptor such as Ljava/util/List; rather than a bare internal name.
    */
   static String toInternalName(final String s) {
      return toInternalName(Type.getType(s));
   }

   static void addReference(final ReferenceSet refs, final String internalName) {
      if (internalName != null)
         refs.addClass(internalName);
   }

   static void addReference(final ReferenceSet refs, final Type t) {
      addReference(refs, toInternalName(t));
   }

   static void addDescriptorReference(final ReferenceSet refs, final String desc) {
      addReference(refs, toInternalName(desc));
   }
   
}
