/*
 * Field model created while reading bytecode; its visitor feeds annotation flags and annotation
 * references back into this model.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.FieldModel;

import org.objectweb.asm.FieldVisitor;

public class BytecodeFieldModel extends FieldModel {

   BytecodeFieldModel(int access, String name, String desc) {
      super(access, name, desc);
   }

   FieldVisitor createFieldVisitor() {
      return new BytecodeFieldVisitor(this);
   }

}
