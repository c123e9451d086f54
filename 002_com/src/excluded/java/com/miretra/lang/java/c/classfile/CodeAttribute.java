package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.model.CodeParseException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * * Representation of a Code attribute in a Class file.
 */
public class CodeAttribute extends Attribute {

    private final byte[] code;

    private final Set catchTypes;

    private final AttributeTable stackMap;


    /**
     * to construct a Code attribute
     *
     * @param in the DataInputStream to constuct from
     * @param constantPool The ConstantPool of the class file
     * @param name the name of the attribute
     * @throws IOException
     */
    public CodeAttribute(DataInputStream in, ConstantPool constantPool, String name, int length) throws IOException {

        super(in, constantPool, name, length, false);

        // code_length is read as a signed int. Values outside 0..65535 are rejected, so the array
        // below stays bounded.
        in.readUnsignedShort(); // max_stack
        in.readUnsignedShort(); // max_locals
        int codeLength = in.readInt();
        if (codeLength < 0 || codeLength > 65535)
            throw new IOException("Invalid code length " + codeLength + " in attribute " + name);

        code = new byte[codeLength];

        in.readFully(code);

        catchTypes = new java.util.HashSet();

        int exceptionTableLength = in.readUnsignedShort();
        for (int i = 0; i < exceptionTableLength; i++) {
            in.readUnsignedShort(); // start_pc
            in.readUnsignedShort(); // end_pc
            in.readUnsignedShort(); // handler_pc
            int catchType = in.readUnsignedShort();
            // A catch type of 0 marks a handler that catches everything, so there is no class to
            // record.
            if (catchType != 0) {
                ClassEntry ctEntry = (ClassEntry) pool.getEntry(catchType);
                catchTypes.add(new ClassRef(ctEntry));
            }
        }

        // The attributes that follow the exception table are read here. They are kept as the stack
        // map table.
        stackMap = new AttributeTable(in, constantPool);
    }


    /**
     * Assembles a stripped-down representation on the method, for use
     * in some methric-counting functions, plus dependency analysis.
     */
    public MethodCode assembleCode() throws CodeParseException {

        MethodCode result = new MethodCode(true);

        // The walk assumes instructions are laid end to end. Each step moves by the decoded size,
        // so a wrong size desynchronises every later opcode.
        int offset = 0;
        while (offset < code.length) {

            // The mask turns the signed byte into an opcode in 0..255.
            int opCode = code[offset] & 0xFF;

            Instruction inst = InstructionSet.forOpcode(opCode);
            if (inst == null)
                throw new CodeParseException("No instruction for opcode " + Integer.toHexString(opCode));

            inst.parse(opCode, code, offset, pool);

            result.addInstruction(opCode, inst);

            //advance past the current instruction and its operands

            int size = inst.getSize();
            // A size below one would leave the offset unchanged and loop forever.
            if (size < 1)
                throw new CodeParseException("Size error in instruction " + Integer.toHexString(opCode));
                
            offset += size;
        }

        //catch types
        for (Iterator it = catchTypes.iterator(); it.hasNext();)
            result.addEntry((ClassRef) it.next());

        return result;
    }


    public AttributeTable getStackMap() {
        return stackMap;
    }}
