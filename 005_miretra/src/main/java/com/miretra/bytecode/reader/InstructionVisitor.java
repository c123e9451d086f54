package com.miretra.bytecode.reader;

/**
 * Base class of state machines that match a sequence of instructions.
 */
abstract class InstructionVisitor {

    /**
     * The current state of the match, -1 when no match is in progress.
     */
    int state = -1;

    /**
     * The number of completed matches.
     */
    int depth = 0;

    final InstructionList instructions;

    InstructionVisitor(InstructionList instructionList) {
        this.instructions = instructionList;
    }

    /**
     * Count a completed match and reset the visitor to its starting state.
     */
    void reset() {
        // Depth keeps counting across matches; nothing here lowers it.
        depth++;
        state = -1;
    }

    /**
     * Feed the next instruction to the state machine.
     *
     * @param opcode the instruction opcode
     * @param ins the instruction
     */
    abstract void visit(int opcode, Instruction ins);

    /**
     * Implementations combine the argument with the number of completed matches.
     */
    abstract int getPushOffset(int depth);

    abstract int getPopOffset(int depth);

}
