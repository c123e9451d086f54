package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.model.MethodRef;
import com.miretra.lang.java.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Collects one method body's references, instruction count and branching counts for complexity.
 */
class BytecodeMethodVisitor extends MethodVisitor {

   boolean hasCode = false;
   ReferenceSet references = new ReferenceSet();
   /**
    * A shared empty-set sentinel, swapped for a HashSet on the first conditional jump and compared
    * by identity.
    */
   Set jumpLabels = Collections.emptySet();
   int instructions;
   int handlers;
   int switchCount;
   int switchExtra;

   final BytecodeMethodModel owner;
   
   public BytecodeMethodVisitor(BytecodeMethodModel owner) {
      super(Opcodes.ASM9);
      this.owner = owner;
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.MethodVisitor#visitAnnotationDefault()
    */
   public AnnotationVisitor visitAnnotationDefault() {
      // An annotation default has no annotation type, so null is passed and only nested values add
      // references.
      return new AnnotationReferenceVisitor(owner.getReferences(), null);
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.MethodVisitor#visitAnnotation(java.lang.String, boolean)
    */
   public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
      owner.applyAnnotation(desc);
      
      return new AnnotationReferenceVisitor(owner.getReferences(), desc);
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.MethodVisitor#visitAttribute(org.objectweb.asm.Attribute)
    */
   public void visitAttribute(Attribute attr) {
      // NO-OP
   }

   /* (non-Javadoc)
    * @see org.objectweb.asm.MethodVisitor#visitCode()
    */
   public void visitCode() {
      hasCode = true;
   }

   public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
	   return new AnnotationReferenceVisitor(owner.getReferences(), desc);
   }

   
   
   public void visitEnd() {
      // Body metrics are final only after the last instruction, so they are handed over here.
      owner.applyBodyInfo(this);
   }
   
   /* (non-Javadoc)
    * @see org.objectweb.asm.MethodVisitor#visitInvokeDynamicInsn(java.lang.String, java.lang.String, org.objectweb.asm.Handle, java.lang.Object[])
    */
   public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... bsmArgs) {
       // Only the first method Handle among the bootstrap arguments is recorded; invokedynamic adds
       // nothing to the instruction count.
       try {
           // Parse out the method handle from the bootstrap arguments to build the method reference
           for (int i=0; i<bsmArgs.length; i++) {
               Object arg = bsmArgs[i];
               // a field handle (a record's accessors: H_GETFIELD ...) has no method descriptor
               if (arg instanceof Handle && ((Handle) arg).getTag() >= Opcodes.H_INVOKEVIRTUAL) {
                   Handle h = (Handle)arg;
                   String targetName = h.getName();
                   String targetOwner = h.getOwner();
                   String targetDesc = h.getDesc();

                   ClassKey cls = ClassKey.forName(targetOwner);
                   MethodDescriptor d = MethodDescriptor.parse(targetDesc);

                   this.references.add(new MethodRef(cls, targetName, d));
                   return;
               }
           }
       } catch(Exception ex) {
           // a reference parsing error is logged rather than aborting the parse
           HeadwayLogger.info("Error visitDynamic " + ex);
       }
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitInsn(int)
    */
   public void visitInsn(int opcode) {
      instructions++;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitFieldInsn(int,
    *      java.lang.String, java.lang.String, java.lang.String)
    */
   public void visitFieldInsn(int opcode, String owner, String name, String desc) {
      instructions++;
      // An owner starting with '[' is an array type; no field reference is recorded for it.
      if (!owner.startsWith("[")) {
         this.references.addField(toInternalName(owner), name, desc);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitIntInsn(int, int)
    */
   public void visitIntInsn(int opcode, int operand) {
      // operand is the byte value itself. also NEWARRAY type
      instructions++;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitJumpInsn(int,
    *      org.objectweb.asm.Label)
    */
   public void visitJumpInsn(int opcode, Label label) {
      instructions++;
      // Only conditional branches count; GOTO and JSR do not, and branches to one label count
      // once.
      switch (opcode) {
      case Opcodes.IFEQ:
      case Opcodes.IFNE:
      case Opcodes.IFLT:
      case Opcodes.IFGE:
      case Opcodes.IFGT:
      case Opcodes.IFLE:
      case Opcodes.IF_ICMPEQ:
      case Opcodes.IF_ICMPNE:
      case Opcodes.IF_ICMPLT:
      case Opcodes.IF_ICMPGE:
      case Opcodes.IF_ICMPGT:
      case Opcodes.IF_ICMPLE:
      case Opcodes.IF_ACMPEQ:
      case Opcodes.IF_ACMPNE:
      case Opcodes.IFNULL:
      case Opcodes.IFNONNULL:
         if (this.jumpLabels == Collections.emptySet())
            this.jumpLabels = new HashSet();
         this.jumpLabels.add(label);
         break;
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitTypeInsn(int, java.lang.String)
    */
   public void visitTypeInsn(int opcode, final String type) {
      instructions++;
      // Array type operands are descriptors and reduce to their element class; primitive arrays
      // add nothing.
      if (type.charAt(0) == '[')
         TypeReferences.addDescriptorReference(this.references, type);
      else
         TypeReferences.addReference(this.references, type);
   }

   public void visitVarInsn(int opcode, int var) {
      instructions++;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitMethodInsn(int,
    *      java.lang.String, java.lang.String, java.lang.String, boolean)
    */
   public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
      instructions++;
      // An owner starting with '[' is an array type; no method reference is recorded for it.
      if (!owner.startsWith("[")) {
         this.references.addMethod(toInternalName(owner), name, desc);
      }
   }
   
   
   /**
    * Owners in descriptor form "Lpkg/Name;" become "pkg/Name"; plain internal names pass through.
    */
   private String toInternalName(String type) {
	   return type.endsWith(";") ? TypeReferences.toInternalName(type) : type;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitIincInsn(int, int)
    */
   public void visitIincInsn(int var, int increment) {
      instructions++;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitLdcInsn(java.lang.Object)
    */
   public void visitLdcInsn(Object cst) {
      instructions++;

      // Only class-literal constants add a reference; numbers and strings do not.
      if (cst instanceof Type)
         TypeReferences.addReference(this.references, (Type) cst);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitMultiANewArrayInsn(java.lang.String,
    *      int)
    */
   public void visitMultiANewArrayInsn(String desc, int dims) {
      instructions++;
      TypeReferences.addDescriptorReference(this.references, desc);
   }

   public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
      countSwitchTargets(labels, null);
   }

   public void visitTableSwitchInsn(int min, int max, Label dflt, Label labels[]) {
      countSwitchTargets(labels, dflt);
   }

   /**
    * Example: tableswitch targets L1, L2, L1 with default D give {D, L1, L2}, adding 2;
    * lookupswitch passes a null default, so the null entry is what the minus one removes.
    */
   private void countSwitchTargets(Label[] labels, Label dflt) {
      instructions++;
      switchCount++;

      // we also need to add extras for any targets:
      final Set targets = new HashSet();
      targets.add(dflt);
      for (int t = 0; t < labels.length; t++) {
         targets.add(labels[t]);
      }
      switchExtra += (targets.size() - 1);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitLabel(org.objectweb.asm.Label)
    */
   public void visitLabel(Label label) {
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitLocalVariable(java.lang.String,
    *      java.lang.String, java.lang.String, org.objectweb.asm.Label,
    *      org.objectweb.asm.Label, int)
    */
   public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
      // local variable types count as references too
      TypeReferences.addDescriptorReference(this.references, desc);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitLineNumber(int,
    *      org.objectweb.asm.Label)
    */
   public void visitLineNumber(int line, Label start) {
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitTryCatchBlock(org.objectweb.asm.Label,
    *      org.objectweb.asm.Label, org.objectweb.asm.Label, java.lang.String)
    */
   public void visitTryCatchBlock(Label start, Label end, Label handler, final String type) {
      // A null type marks a catch-all such as a finally block; it is not counted and adds no
      // reference.
      if (type != null)
         handlers++;
      TypeReferences.addReference(this.references, type);
}

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitMaxs(int, int)
    */
   public void visitMaxs(int maxStack, int maxLocals) {
      // NO-OP
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.objectweb.asm.MethodVisitor#visitFrame(int, int,
    *      java.lang.Object[], int, java.lang.Object[])
    */
   public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
      // frames are ignored when generating models
   }

}
