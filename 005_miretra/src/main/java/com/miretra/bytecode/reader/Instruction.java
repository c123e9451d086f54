package com.miretra.bytecode.reader;

/**
 * A decoded bytecode instruction. {@link OpcodeTable} holds one prototype for each opcode and
 * hands out copies; {@link #read(int, byte[], int, ConstantPool)} decodes the operands at a given
 * offset of a method's code and fixes the instruction's size in bytes.
 */
abstract class Instruction {

    /** The total length of the instruction in bytes, opcode included */
    int size;

    /**
     * Fixed-length kinds give their full size here. The switches start at 0 and set their size in
     * read.
     */
    Instruction(int size) {
        this.size = size;
    }

    /**
     * A fresh instruction of the same kind, to be read at another offset.
     */
    abstract Instruction copy();

    /**
     * Decodes the operands of the instruction whose opcode sits at code[offset].
     */
    void read(int opcode, byte[] code, int offset, ConstantPool pool) {
    }

    final int getSize() {
        return size;
    }

    /** Reads the two-byte unsigned big-endian value at code[index] */
    static int readUnsignedShort(byte[] code, int index) {
        // The mask drops the sign of Java bytes. For example, 0x01 0xFF gives 511, not 255.
        return ((code[index] & 0xff) << 8) | (code[index + 1] & 0xff);
    }

    /**
     * An instruction of fixed length whose operands are not looked at.
     */
    static class OperandInstruction extends Instruction {

        OperandInstruction(int size) {
            super(size);
        }

        /**
         * Keeps this prototype's size, so a copy has the same length.
         */
        Instruction copy() {
            return new OperandInstruction(size);
        }
    }

    /**
     * A branch with a two-byte offset.
     */
    static class BranchInstruction extends Instruction {

        BranchInstruction() {
            // The opcode plus a two-byte offset.
            super(3);
        }

        Instruction copy() {
            return new BranchInstruction();
        }
    }

    /**
     * GETFIELD, GETSTATIC, PUTFIELD and PUTSTATIC: a field reference in the constant pool.
     */
    static class FieldInstruction extends Instruction {

        FieldInstruction() {
            super(3);
        }

        Instruction copy() {
            return new FieldInstruction();
        }
    }

    /**
     * INVOKEVIRTUAL, INVOKESPECIAL and INVOKESTATIC: a method reference in the constant pool.
     */
    static class InvokeInstruction extends Instruction {

        private DescriptorRef reference;

        InvokeInstruction() {
            // The opcode plus a two-byte constant pool index.
            this(3);
        }

        InvokeInstruction(int size) {
            super(size);
        }

        Instruction copy() {
            return new InvokeInstruction();
        }

        void read(int opcode, byte[] code, int offset, ConstantPool pool) {
            // The index follows the opcode. An entry that is not a MethodRef throws
            // ClassCastException.
            reference = new DescriptorRef(
                    (ConstantEntry.MethodRef) pool.getEntry(readUnsignedShort(code, offset + 1)));
        }

        /** The invoked method */
        DescriptorRef getReference() {
            return reference;
        }
    }

    /**
     * INVOKEINTERFACE: a method reference followed by an argument count and a zero byte.
     */
    static class InvokeInterfaceInstruction extends InvokeInstruction {

        InvokeInterfaceInstruction() {
            // The opcode, a two-byte index, the count byte and the zero byte.
            super(5);
        }

        Instruction copy() {
            return new InvokeInterfaceInstruction();
        }
    }

    /**
     * NEW, ANEWARRAY and INSTANCEOF: a class reference in the constant pool.
     */
    static class NewInstruction extends Instruction {

        private ClassRef classRef;

        NewInstruction() {
            super(3);
        }

        Instruction copy() {
            return new NewInstruction();
        }

        void read(int opcode, byte[] code, int offset, ConstantPool pool) {
            // An entry that is not a ClassEntry throws ClassCastException.
            classRef = new ClassRef(
                    (ConstantEntry.ClassEntry) pool.getEntry(readUnsignedShort(code, offset + 1)));
        }

        /** The class that is instantiated or tested */
        ClassRef getClassRef() {
            return classRef;
        }
    }

    /**
     * MULTIANEWARRAY: a class reference and a dimension count.
     */
    static class MultiANewArrayInstruction extends Instruction {

        MultiANewArrayInstruction() {
            // The opcode, a two-byte index and one dimension byte.
            super(4);
        }

        Instruction copy() {
            return new MultiANewArrayInstruction();
        }
    }

    /**
     * TABLESWITCH: padding to a four-byte boundary, the default offset, low and high, then one
     * offset for each value from low to high.
     */
    static class TableSwitchInstruction extends Instruction {

        TableSwitchInstruction() {
            // The size is unknown until read finds the padding and the table length.
            super(0);
        }

        Instruction copy() {
            return new TableSwitchInstruction();
        }

        void read(int opcode, byte[] code, int offset, ConstantPool pool) {
            int start = alignedStart(offset);
            int low = AttributeTable.readInt(code, start + 4);
            int high = AttributeTable.readInt(code, start + 8);
            // start - offset covers the opcode and the padding, and 12 covers default, low and
            // high. For example, at offset 1 with low 0 and high 2: 3 + 12 + 4 * 3 = 27.
            size = start - offset + 12 + 4 * (high - low + 1);
        }
    }

    /**
     * LOOKUPSWITCH: padding to a four-byte boundary, the default offset and the pair count, then
     * one match and offset pair each.
     */
    static class LookupSwitchInstruction extends Instruction {

        LookupSwitchInstruction() {
            super(0);
        }

        Instruction copy() {
            return new LookupSwitchInstruction();
        }

        void read(int opcode, byte[] code, int offset, ConstantPool pool) {
            int start = alignedStart(offset);
            int pairs = AttributeTable.readInt(code, start + 4);
            // 8 covers default and count, and each pair takes 8 bytes. For example, at offset 0
            // with 2 pairs: 4 + 8 + 16 = 28.
            size = start - offset + 8 + 8 * pairs;
        }
    }

    /**
     * WIDE: a widened local variable instruction, with a two-byte constant as well for IINC.
     */
    static class WideInstruction extends Instruction {

        WideInstruction() {
            // WIDE, the widened opcode and a two-byte index.
            super(4);
        }

        Instruction copy() {
            return new WideInstruction();
        }

        void read(int opcode, byte[] code, int offset, ConstantPool pool) {
            // IINC adds a two-byte constant after the index, giving 6.
            size = (code[offset + 1] & 0xff) == OpcodeTable.OP_IINC ? 6 : 4;
        }
    }

    /**
     * The operands of the switches start at the first multiple of four after the opcode.
     */
    static int alignedStart(int offset) {
        // Offsets count from the start of the method's code. For example, offset 0 gives 4 (3
        // padding bytes), offset 3 gives 4 (no padding) and offset 5 gives 8.
        return (offset + 4) & ~3;
    }
}
