package com.miretra.lang.java.c.classfile;

/**
 * * Abstract base class for a decoded bytecode instruction, holding its size
 * and any class reference found in its operand.
 */
abstract class Instruction {


    protected int opcode;


    private int offset;


    private int start;

    private ClassRef operand;


    Instruction(int opcode) {
        this.opcode = opcode;
    }


    abstract Instruction copy();


    /**
     * Records the positions and decodes the operand once. getOperand then returns that cached
     * result.
     */
    final void parse(int offset, byte[] memberBuffer, int start, ConstantPool constantPool) {
        this.offset = offset;
        this.start = start;
        operand = decode(offset, memberBuffer, start, constantPool);
    }


    /**
     * Decode the instruction's operand.
     *
     * @param start       the position in buffer at which the current Instruction starts.
     * @param constantPool constant pool for the java class containing this instruction.
     * @return the class reference in the operand, or null if there is none.
     */
    abstract ClassRef decode(int offset, byte[] buffer, int start, ConstantPool constantPool);


    /**
     * <p>Get the size of the instruction.
     *
     * @return An int that shows instructions sizes.
     * @see CodeAttribute
     */
    int getSize() {
        if (opcode < 1)
            throw new IllegalStateException("Illegal Size in instruction " + getClass());
        return opcode;
    }


    /**
     * @return the class reference decoded from the operand, or null.
     */
    ClassRef getOperand() {
        return operand;
    }


    /**
     * @return the start position of the instruction, less 8.
     */
    int getLength() {
        return start - 8;

    }


    /**
     * @return the position and mnemonic of this instruction.
     */
    public String toString() {
        return getLength() + " " + OpcodeNames.nameOf(offset);
    }


    /**
     * @param buffer      buffered bytes making up the instruction
     * @param varStart    the position in memberBuffer at which the operand to the Instruction begins.
     * @return a signed integer, representing the four bytes pointed to by buffer.
     */
    int readInt(byte[] buffer, int varStart) {

        // Big-endian read. For example, bytes 00 00 01 02 give 258, and a leading byte of 0x80 or
        // more gives a negative result.
        return
            ((buffer[varStart] & 0xFF) << 24) |
            ((buffer[varStart + 1] & 0xFF) << 16) |
            ((buffer[varStart + 2] & 0xFF) << 8) |
            (buffer[varStart + 3] & 0xFF);
    }


    /**
     * The cast sign-extends the result, so bytes FF FE give -2.
     */
    short readShort(byte[] buffer, int varStart) {
        return (short) (((buffer[varStart] & 0xFF) << 8) | (buffer[varStart + 1] & 0xFF));
    }


    /**
     * <p>Merges a high and a low byte into a single unsigned 16-bit value.
     *
     * @param high is the first byte to pack into a Half word int.
     * @param low  is the second byte to pack into a Half word int.
     * @return an integer created as a result of combining two bytes (stored be an integer).
     */
    int packBytes(int high, int low) {
        // Masking stops negative bytes from sign-extending. For example, high 0x01 and low 0xFF
        // give 511, not a negative number.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }}
