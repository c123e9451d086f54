package com.miretra.bytecode.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * The instructions of a method's code in order, with the types that its exception handlers catch.
 */
class InstructionList {

    /** Whether the instructions themselves are kept, or only their opcodes */
    private final boolean keepInstructions;

    private final List opcodes = new ArrayList();

    private final List instructions = new ArrayList();

    private final List exceptionTypes = new ArrayList();

    InstructionList(boolean keepInstructions) {
        this.keepInstructions = keepInstructions;
    }

    void addInstruction(int opcode, Instruction ins) {
        // Every opcode is recorded even when the instruction is dropped.
        opcodes.add(Integer.valueOf(opcode));
        // A null stands in for a dropped instruction, so index i still matches opcode i in both
        // lists.
        instructions.add(keepInstructions ? ins : null);
    }

    void addExceptionType(ClassRef type) {
        exceptionTypes.add(type);
    }
}
