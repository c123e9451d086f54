/*
 * Maps each JVM opcode byte to a prototype Instruction chosen by that instruction's operand
 * layout. The OP_ constants give the opcode values, the static block fills a 256-slot table with
 * either a shared fixed-length prototype or a dedicated Instruction subclass for opcodes whose
 * operands have their own structure, and forOpcode returns copy() of the slot's prototype. The
 * fixed-length prototypes are shared by many opcodes, so every instruction that differs only in
 * how many operand bytes follow it goes through the same object.
 */
package com.miretra.bytecode.reader;

/**
 * Holds only static members; callers reach it through forOpcode.
 */
abstract class OpcodeTable {

    /**
     * Values are the opcodes of the JVM instruction set, listed alphabetically by mnemonic rather
     * than numerically; the static block uses each one as an index into opcodeTable.
     */
    public final static int OP_AALOAD = 0x32;
    public final static int OP_AASTORE = 0x53;
    public final static int OP_ACONST_NULL = 0x01;
    public final static int OP_ALOAD = 0x19;
    /**
     * The _0 to _3 variants encode the local variable slot in the opcode itself, which is why the
     * table gives them no operand bytes; the same holds for the other load and store families
     * below.
     */
    public final static int OP_ALOAD_0 = 0x2a;
    public final static int OP_ALOAD_1 = 0x2b;
    public final static int OP_ALOAD_2 = 0x2c;
    public final static int OP_ALOAD_3 = 0x2d;
    public final static int OP_ANEWARRAY = 0xbd;
    public final static int OP_ARETURN = 0xb0;
    public final static int OP_ARRAYLENGTH = 0xbe;
    public final static int OP_ASTORE = 0x3a;
    public final static int OP_ASTORE_0 = 0x4b;
    public final static int OP_ASTORE_1 = 0x4c;
    public final static int OP_ASTORE_2 = 0x4d;
    public final static int OP_ASTORE_3 = 0x4e;
    public final static int OP_ATHROW = 0xbf;
    public final static int OP_BALOAD = 0x33;
    public final static int OP_BASTORE = 0x54;
    public final static int OP_BIPUSH = 0x10;
    public final static int OP_CALOAD = 0x34;
    public final static int OP_CASTORE = 0x55;
    public final static int OP_CHECKCAST = 0xc0;
    public final static int OP_D2F = 0x90;
    public final static int OP_D2I = 0x8e;
    public final static int OP_D2L = 0x8f;
    public final static int OP_DADD = 0x63;
    public final static int OP_DALOAD = 0x31;
    public final static int OP_DASTORE = 0x52;
    public final static int OP_DCMPG = 0x98;
    public final static int OP_DCMPL = 0x97;
    public final static int OP_DCONST_0 = 0x0e;
    public final static int OP_DCONST_1 = 0x0f;
    public final static int OP_DDIV = 0x6f;
    public final static int OP_DLOAD = 0x18;
    public final static int OP_DLOAD_0 = 0x26;
    public final static int OP_DLOAD_1 = 0x27;
    public final static int OP_DLOAD_2 = 0x28;
    public final static int OP_DLOAD_3 = 0x29;
    public final static int OP_DMUL = 0x6b;
    public final static int OP_DNEG = 0x77;
    public final static int OP_DREM = 0x73;
    public final static int OP_DRETURN = 0xaf;
    public final static int OP_DSTORE = 0x39;
    public final static int OP_DSTORE_0 = 0x47;
    public final static int OP_DSTORE_1 = 0x48;
    public final static int OP_DSTORE_2 = 0x49;
    public final static int OP_DSTORE_3 = 0x4a;
    public final static int OP_DSUB = 0x67;
    public final static int OP_DUP = 0x59;
    public final static int OP_DUP_X1 = 0x5a;
    public final static int OP_DUP_X2 = 0x5b;
    public final static int OP_DUP2 = 0x5c;
    public final static int OP_DUP2_X1 = 0x5d;
    public final static int OP_DUP2_X2 = 0x5e;
    public final static int OP_F2D = 0x8d;
    public final static int OP_F2I = 0x8b;
    public final static int OP_F2L = 0x8c;
    public final static int OP_FADD = 0x62;
    public final static int OP_FALOAD = 0x30;
    public final static int OP_FASTORE = 0x51;
    public final static int OP_FCMPG = 0x96;
    public final static int OP_FCMPL = 0x95;
    public final static int OP_FCONST_0 = 0x0b;
    public final static int OP_FCONST_1 = 0x0c;
    public final static int OP_FCONST_2 = 0x0d;
    public final static int OP_FDIV = 0x6e;
    public final static int OP_FLOAD = 0x17;
    public final static int OP_FLOAD_0 = 0x22;
    public final static int OP_FLOAD_1 = 0x23;
    public final static int OP_FLOAD_2 = 0x24;
    public final static int OP_FLOAD_3 = 0x25;
    public final static int OP_FMUL = 0x6a;
    public final static int OP_FNEG = 0x76;
    public final static int OP_FREM = 0x72;
    public final static int OP_FRETURN = 0xae;
    public final static int OP_FSTORE = 0x38;
    public final static int OP_FSTORE_0 = 0x43;
    public final static int OP_FSTORE_1 = 0x44;
    public final static int OP_FSTORE_2 = 0x45;
    public final static int OP_FSTORE_3 = 0x46;
    public final static int OP_FSUB = 0x66;
    public final static int OP_GETFIELD = 0xb4;
    public final static int OP_GETSTATIC = 0xb2;
    public final static int OP_GOTO = 0xa7;
    public final static int OP_GOTO_W = 0xc8;
    public final static int OP_I2B = 0x91;
    public final static int OP_I2C = 0x92;
    public final static int OP_I2D = 0x87;
    public final static int OP_I2F = 0x86;
    public final static int OP_I2L = 0x85;
    public final static int OP_I2S = 0x93;
    public final static int OP_IADD = 0x60;
    public final static int OP_IALOAD = 0x2e;
    public final static int OP_IAND = 0x7e;
    public final static int OP_IASTORE = 0x4f;
    /**
     * ICONST_M1 through ICONST_5 are consecutive, 0x02 to 0x08, pushing the constants -1 to 5 with
     * no operand.
     */
    public final static int OP_ICONST_M1 = 0x02;
    public final static int OP_ICONST_0 = 0x03;
    public final static int OP_ICONST_1 = 0x04;
    public final static int OP_ICONST_2 = 0x05;
    public final static int OP_ICONST_3 = 0x06;
    public final static int OP_ICONST_4 = 0x07;
    public final static int OP_ICONST_5 = 0x08;
    public final static int OP_IDIV = 0x6c;
    public final static int OP_IF_ACMPEQ = 0xa5;
    public final static int OP_IF_ACMPNE = 0xa6;
    public final static int OP_IF_ICMPEQ = 0x9f;
    public final static int OP_IF_ICMPNE = 0xa0;
    public final static int OP_IF_ICMPLT = 0xa1;
    public final static int OP_IF_ICMPGE = 0xa2;
    public final static int OP_IF_ICMPGT = 0xa3;
    public final static int OP_IF_ICMPLE = 0xa4;
    /**
     * The conditional branches fill 0x99 to 0xa6 together with the IF_ICMP and IF_ACMP forms, plus
     * IFNULL and IFNONNULL at 0xc6 and 0xc7; each carries a two-byte signed offset.
     */
    public final static int OP_IFEQ = 0x99;
    public final static int OP_IFNE = 0x9a;
    public final static int OP_IFLT = 0x9b;
    public final static int OP_IFGE = 0x9c;
    public final static int OP_IFGT = 0x9d;
    public final static int OP_IFLE = 0x9e;
    public final static int OP_IFNONNULL = 0xc7;
    public final static int OP_IFNULL = 0xc6;
    public final static int OP_IINC = 0x84;
    public final static int OP_ILOAD = 0x15;
    public final static int OP_ILOAD_0 = 0x1a;
    public final static int OP_ILOAD_1 = 0x1b;
    public final static int OP_ILOAD_2 = 0x1c;
    public final static int OP_ILOAD_3 = 0x1d;
    public final static int OP_IMUL = 0x68;
    public final static int OP_INEG = 0x74;
    public final static int OP_INSTANCEOF = 0xc1;
    public final static int OP_INVOKEINTERFACE = 0xb9;
    public final static int OP_INVOKESPECIAL = 0xb7;
    public final static int OP_INVOKESTATIC = 0xb8;
    public final static int OP_INVOKEVIRTUAL = 0xb6;
    public final static int OP_IOR = 0x80;
    public final static int OP_IREM = 0x70;
    public final static int OP_IRETURN = 0xac;
    public final static int OP_ISHL = 0x78;
    public final static int OP_ISHR = 0x7a;
    public final static int OP_ISTORE = 0x36;
    public final static int OP_ISTORE_0 = 0x3b;
    public final static int OP_ISTORE_1 = 0x3c;
    public final static int OP_ISTORE_2 = 0x3d;
    public final static int OP_ISTORE_3 = 0x3e;
    public final static int OP_ISUB = 0x64;
    public final static int OP_IUSHR = 0x7c;
    public final static int OP_IXOR = 0x82;
    public final static int OP_JSR = 0xa8;
    public final static int OP_JSR_W = 0xc9;
    public final static int OP_L2D = 0x8a;
    public final static int OP_L2F = 0x89;
    public final static int OP_L2I = 0x88;
    public final static int OP_LADD = 0x61;
    public final static int OP_LALOAD = 0x2f;
    public final static int OP_LAND = 0x7f;
    public final static int OP_LASTORE = 0x50;
    public final static int OP_LCMP = 0x94;
    public final static int OP_LCONST_0 = 0x09;
    public final static int OP_LCONST_1 = 0x0a;
    /**
     * LDC takes a one-byte constant-pool index, reaching entries up to 255, while LDC_W and LDC2_W
     * take two bytes and reach up to 65535.
     */
    public final static int OP_LDC = 0x12;
    public final static int OP_LDC_W = 0x13;
    public final static int OP_LDC2_W = 0x14;
    public final static int OP_LDIV = 0x6d;
    public final static int OP_LLOAD = 0x16;
    public final static int OP_LLOAD_0 = 0x1e;
    public final static int OP_LLOAD_1 = 0x1f;
    public final static int OP_LLOAD_2 = 0x20;
    public final static int OP_LLOAD_3 = 0x21;
    public final static int OP_LMUL = 0x69;
    public final static int OP_LNEG = 0x75;
    public final static int OP_LOOKUPSWITCH = 0xab;
    public final static int OP_LOR = 0x81;
    public final static int OP_LREM = 0x71;
    public final static int OP_LRETURN = 0xad;
    public final static int OP_LSHL = 0x79;
    public final static int OP_LSHR = 0x7b;
    public final static int OP_LSTORE = 0x37;
    public final static int OP_LSTORE_0 = 0x3f;
    public final static int OP_LSTORE_1 = 0x40;
    public final static int OP_LSTORE_2 = 0x41;
    public final static int OP_LSTORE_3 = 0x42;
    public final static int OP_LSUB = 0x65;
    public final static int OP_LUSHR = 0x7d;
    public final static int OP_LXOR = 0x83;
    public final static int OP_MONITORENTER = 0xc2;
    public final static int OP_MONITOREXIT = 0xc3;
    public final static int OP_MULTIANEWARRAY = 0xc5;
    public final static int OP_NEW = 0xbb;
    public final static int OP_NEWARRAY = 0xbc;
    public final static int OP_NOP = 0x00;
    public final static int OP_POP = 0x57;
    public final static int OP_POP2 = 0x58;
    public final static int OP_PUTFIELD = 0xb5;
    public final static int OP_PUTSTATIC = 0xb3;
    public final static int OP_RET = 0xa9;
    public final static int OP_RETURN = 0xb1;
    public final static int OP_SALOAD = 0x35;
    public final static int OP_SASTORE = 0x56;
    public final static int OP_SIPUSH = 0x11;
    public final static int OP_SWAP = 0x5f;
    public final static int OP_TABLESWITCH = 0xaa;
    /**
     * WIDE is a prefix that widens the local index of the instruction after it, so its length
     * depends on that next opcode.
     */
    public final static int OP_WIDE = 0xc4;

    /**
     * Prototype instruction for each opcode, indexed by opcode.
     */
    private static Instruction[] opcodeTable = new Instruction[0x100];


    /**
     * Indexes by opcode and returns the prototype's copy(); an opcode outside 0 to 255 throws
     * ArrayIndexOutOfBoundsException, and one whose slot was never assigned throws
     * NullPointerException.
     */
    public static Instruction forOpcode(int opcode) {
        return opcodeTable[opcode].copy();
    }


    // shared prototypes, by total instruction length in bytes
    private static Instruction NO_OPERANDS = new Instruction.OperandInstruction(
            1);
    /**
     * The constructor argument counts the opcode byte too: one operand byte makes a 2-byte
     * instruction, as with BIPUSH 0x10 followed by its value.
     */
    private static Instruction ONE_BYTE_OPERAND = new Instruction.OperandInstruction(
            2);
    /**
     * Three bytes in all, the opcode and a two-byte operand such as SIPUSH's value, GOTO's branch
     * offset, or IINC's one-byte slot plus one-byte increment.
     */
    private static Instruction TWO_BYTE_OPERAND = new Instruction.OperandInstruction(
            3);
    /**
     * Five bytes in all, for the four-byte offsets of GOTO_W and JSR_W.
     */
    private static Instruction FOUR_BYTE_OPERAND = new Instruction.OperandInstruction(
            5);
    static {
        // The shared prototypes are declared above this block and static initializers run in
        // textual order, so they already exist here; moving their declarations below the block
        // would fill the table with nulls.
        opcodeTable[OP_AALOAD] = NO_OPERANDS;
        opcodeTable[OP_AASTORE] = NO_OPERANDS;
        opcodeTable[OP_ACONST_NULL] = NO_OPERANDS;
        // The plain load and store forms take a one-byte local variable index and share
        // ONE_BYTE_OPERAND; a two-byte index only occurs after WIDE, which has its own prototype.
        opcodeTable[OP_ALOAD] = ONE_BYTE_OPERAND;
        opcodeTable[OP_ALOAD_0] = NO_OPERANDS;
        opcodeTable[OP_ALOAD_1] = NO_OPERANDS;
        opcodeTable[OP_ALOAD_2] = NO_OPERANDS;
        opcodeTable[OP_ALOAD_3] = NO_OPERANDS;
        // ANEWARRAY, INSTANCEOF and NEW each get their own NewInstruction, matching their shared
        // layout of a two-byte constant-pool class index after the opcode.
        opcodeTable[OP_ANEWARRAY] = new Instruction.NewInstruction();
        opcodeTable[OP_ARETURN] = NO_OPERANDS;
        opcodeTable[OP_ARRAYLENGTH] = NO_OPERANDS;
        opcodeTable[OP_ASTORE] = ONE_BYTE_OPERAND;
        opcodeTable[OP_ASTORE_0] = NO_OPERANDS;
        opcodeTable[OP_ASTORE_1] = NO_OPERANDS;
        opcodeTable[OP_ASTORE_2] = NO_OPERANDS;
        opcodeTable[OP_ASTORE_3] = NO_OPERANDS;
        opcodeTable[OP_ATHROW] = NO_OPERANDS;
        opcodeTable[OP_BALOAD] = NO_OPERANDS;
        opcodeTable[OP_BASTORE] = NO_OPERANDS;
        opcodeTable[OP_BIPUSH] = ONE_BYTE_OPERAND;
        opcodeTable[OP_CALOAD] = NO_OPERANDS;
        opcodeTable[OP_CASTORE] = NO_OPERANDS;
        // CHECKCAST is three bytes: the opcode plus a two-byte constant-pool index.
        opcodeTable[OP_CHECKCAST] = TWO_BYTE_OPERAND;
        opcodeTable[OP_D2F] = NO_OPERANDS;
        opcodeTable[OP_D2I] = NO_OPERANDS;
        opcodeTable[OP_D2L] = NO_OPERANDS;
        opcodeTable[OP_DADD] = NO_OPERANDS;
        opcodeTable[OP_DASTORE] = NO_OPERANDS;
        opcodeTable[OP_DALOAD] = NO_OPERANDS;
        opcodeTable[OP_DCMPG] = NO_OPERANDS;
        opcodeTable[OP_DCMPL] = NO_OPERANDS;
        opcodeTable[OP_DCONST_0] = NO_OPERANDS;
        opcodeTable[OP_DCONST_1] = NO_OPERANDS;
        opcodeTable[OP_DDIV] = NO_OPERANDS;
        opcodeTable[OP_DLOAD] = ONE_BYTE_OPERAND;
        opcodeTable[OP_DLOAD_0] = NO_OPERANDS;
        opcodeTable[OP_DLOAD_1] = NO_OPERANDS;
        opcodeTable[OP_DLOAD_2] = NO_OPERANDS;
        opcodeTable[OP_DLOAD_3] = NO_OPERANDS;
        opcodeTable[OP_DMUL] = NO_OPERANDS;
        opcodeTable[OP_DNEG] = NO_OPERANDS;
        opcodeTable[OP_DREM] = NO_OPERANDS;
        opcodeTable[OP_DRETURN] = NO_OPERANDS;
        opcodeTable[OP_DSTORE] = ONE_BYTE_OPERAND;
        opcodeTable[OP_DSTORE_0] = NO_OPERANDS;
        opcodeTable[OP_DSTORE_1] = NO_OPERANDS;
        opcodeTable[OP_DSTORE_2] = NO_OPERANDS;
        opcodeTable[OP_DSTORE_3] = NO_OPERANDS;
        opcodeTable[OP_DSUB] = NO_OPERANDS;
        opcodeTable[OP_DUP] = NO_OPERANDS;
        opcodeTable[OP_DUP_X1] = NO_OPERANDS;
        opcodeTable[OP_DUP_X2] = NO_OPERANDS;
        opcodeTable[OP_DUP2] = NO_OPERANDS;
        opcodeTable[OP_DUP2_X1] = NO_OPERANDS;
        opcodeTable[OP_DUP2_X2] = NO_OPERANDS;
        opcodeTable[OP_F2D] = NO_OPERANDS;
        opcodeTable[OP_F2I] = NO_OPERANDS;
        opcodeTable[OP_F2L] = NO_OPERANDS;
        opcodeTable[OP_FADD] = NO_OPERANDS;
        opcodeTable[OP_FALOAD] = NO_OPERANDS;
        opcodeTable[OP_FASTORE] = NO_OPERANDS;
        opcodeTable[OP_FCMPG] = NO_OPERANDS;
        opcodeTable[OP_FCMPL] = NO_OPERANDS;
        opcodeTable[OP_FCONST_0] = NO_OPERANDS;
        opcodeTable[OP_FCONST_1] = NO_OPERANDS;
        opcodeTable[OP_FCONST_2] = NO_OPERANDS;
        opcodeTable[OP_FDIV] = NO_OPERANDS;
        opcodeTable[OP_FLOAD] = ONE_BYTE_OPERAND;
        opcodeTable[OP_FLOAD_0] = NO_OPERANDS;
        opcodeTable[OP_FLOAD_1] = NO_OPERANDS;
        opcodeTable[OP_FLOAD_2] = NO_OPERANDS;
        opcodeTable[OP_FLOAD_3] = NO_OPERANDS;
        opcodeTable[OP_FMUL] = NO_OPERANDS;
        opcodeTable[OP_FNEG] = NO_OPERANDS;
        opcodeTable[OP_FREM] = NO_OPERANDS;
        opcodeTable[OP_FRETURN] = NO_OPERANDS;
        opcodeTable[OP_FSTORE] = ONE_BYTE_OPERAND;
        opcodeTable[OP_FSTORE_0] = NO_OPERANDS;
        opcodeTable[OP_FSTORE_1] = NO_OPERANDS;
        opcodeTable[OP_FSTORE_2] = NO_OPERANDS;
        opcodeTable[OP_FSTORE_3] = NO_OPERANDS;
        opcodeTable[OP_FSUB] = NO_OPERANDS;
        // The four field access opcodes each get a separate FieldInstruction, followed in the code
        // by a two-byte field reference index.
        opcodeTable[OP_GETFIELD] = new Instruction.FieldInstruction();
        opcodeTable[OP_GETSTATIC] = new Instruction.FieldInstruction();
        // GOTO and JSR take a two-byte signed offset and use the generic three-byte prototype,
        // while the conditional branches get BranchInstruction.
        opcodeTable[OP_GOTO] = TWO_BYTE_OPERAND;
        opcodeTable[OP_GOTO_W] = FOUR_BYTE_OPERAND;
        opcodeTable[OP_I2B] = NO_OPERANDS;
        opcodeTable[OP_I2C] = NO_OPERANDS;
        opcodeTable[OP_I2D] = NO_OPERANDS;
        opcodeTable[OP_I2F] = NO_OPERANDS;
        opcodeTable[OP_I2L] = NO_OPERANDS;
        opcodeTable[OP_I2S] = NO_OPERANDS;
        opcodeTable[OP_IADD] = NO_OPERANDS;
        opcodeTable[OP_IALOAD] = NO_OPERANDS;
        opcodeTable[OP_IAND] = NO_OPERANDS;
        opcodeTable[OP_IASTORE] = NO_OPERANDS;
        opcodeTable[OP_ICONST_M1] = NO_OPERANDS;
        opcodeTable[OP_ICONST_0] = NO_OPERANDS;
        opcodeTable[OP_ICONST_1] = NO_OPERANDS;
        opcodeTable[OP_ICONST_2] = NO_OPERANDS;
        opcodeTable[OP_ICONST_3] = NO_OPERANDS;
        opcodeTable[OP_ICONST_4] = NO_OPERANDS;
        opcodeTable[OP_ICONST_5] = NO_OPERANDS;
        opcodeTable[OP_IDIV] = NO_OPERANDS;
        // Each conditional branch gets its own BranchInstruction instance rather than one shared
        // object, though all have the same opcode plus two-byte offset layout.
        opcodeTable[OP_IF_ACMPEQ] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ACMPNE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPEQ] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPNE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPLT] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPGE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPGT] = new Instruction.BranchInstruction();
        opcodeTable[OP_IF_ICMPLE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFEQ] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFNE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFLT] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFGE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFGT] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFLE] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFNONNULL] = new Instruction.BranchInstruction();
        opcodeTable[OP_IFNULL] = new Instruction.BranchInstruction();
        // IINC is three bytes, a one-byte local index and a one-byte signed increment, so the
        // two-byte prototype covers its length.
        opcodeTable[OP_IINC] = TWO_BYTE_OPERAND;
        opcodeTable[OP_ILOAD] = ONE_BYTE_OPERAND;
        opcodeTable[OP_ILOAD_0] = NO_OPERANDS;
        opcodeTable[OP_ILOAD_1] = NO_OPERANDS;
        opcodeTable[OP_ILOAD_2] = NO_OPERANDS;
        opcodeTable[OP_ILOAD_3] = NO_OPERANDS;
        opcodeTable[OP_IMUL] = NO_OPERANDS;
        opcodeTable[OP_INEG] = NO_OPERANDS;
        opcodeTable[OP_INSTANCEOF] = new Instruction.NewInstruction();
        // INVOKEINTERFACE is five bytes, a two-byte index, a count byte and a zero byte, so it
        // gets its own class instead of the three-byte InvokeInstruction used by the other invoke
        // opcodes.
        opcodeTable[OP_INVOKEINTERFACE] = new Instruction.InvokeInterfaceInstruction();
        opcodeTable[OP_INVOKESPECIAL] = new Instruction.InvokeInstruction();
        opcodeTable[OP_INVOKESTATIC] = new Instruction.InvokeInstruction();
        opcodeTable[OP_INVOKEVIRTUAL] = new Instruction.InvokeInstruction();
        opcodeTable[OP_IOR] = NO_OPERANDS;
        opcodeTable[OP_IREM] = NO_OPERANDS;
        opcodeTable[OP_IRETURN] = NO_OPERANDS;
        opcodeTable[OP_ISHL] = NO_OPERANDS;
        opcodeTable[OP_ISHR] = NO_OPERANDS;
        opcodeTable[OP_ISTORE] = ONE_BYTE_OPERAND;
        opcodeTable[OP_ISTORE_0] = NO_OPERANDS;
        opcodeTable[OP_ISTORE_1] = NO_OPERANDS;
        opcodeTable[OP_ISTORE_2] = NO_OPERANDS;
        opcodeTable[OP_ISTORE_3] = NO_OPERANDS;
        opcodeTable[OP_ISUB] = NO_OPERANDS;
        opcodeTable[OP_IUSHR] = NO_OPERANDS;
        opcodeTable[OP_IXOR] = NO_OPERANDS;
        opcodeTable[OP_JSR] = TWO_BYTE_OPERAND;
        opcodeTable[OP_JSR_W] = FOUR_BYTE_OPERAND;
        opcodeTable[OP_L2D] = NO_OPERANDS;
        opcodeTable[OP_L2F] = NO_OPERANDS;
        opcodeTable[OP_L2I] = NO_OPERANDS;
        opcodeTable[OP_LADD] = NO_OPERANDS;
        opcodeTable[OP_LALOAD] = NO_OPERANDS;
        opcodeTable[OP_LAND] = NO_OPERANDS;
        opcodeTable[OP_LASTORE] = NO_OPERANDS;
        opcodeTable[OP_LCMP] = NO_OPERANDS;
        opcodeTable[OP_LCONST_0] = NO_OPERANDS;
        opcodeTable[OP_LCONST_1] = NO_OPERANDS;
        // Example: LDC 0x12 followed by index 0x05 is two bytes, while LDC_W 0x13 0x00 0x05 is
        // three.
        opcodeTable[OP_LDC] = ONE_BYTE_OPERAND;
        opcodeTable[OP_LDC_W] = TWO_BYTE_OPERAND;
        opcodeTable[OP_LDC2_W] = TWO_BYTE_OPERAND;
        opcodeTable[OP_LDIV] = NO_OPERANDS;
        opcodeTable[OP_LLOAD] = ONE_BYTE_OPERAND;
        opcodeTable[OP_LLOAD_0] = NO_OPERANDS;
        opcodeTable[OP_LLOAD_1] = NO_OPERANDS;
        opcodeTable[OP_LLOAD_2] = NO_OPERANDS;
        opcodeTable[OP_LLOAD_3] = NO_OPERANDS;
        opcodeTable[OP_LMUL] = NO_OPERANDS;
        opcodeTable[OP_LNEG] = NO_OPERANDS;
        // Switch instructions have no fixed length because padding aligns their operands to a
        // four-byte boundary from the start of the code. A LOOKUPSWITCH at offset 1 with two pairs
        // takes 1 opcode byte, 2 padding bytes to reach offset 4, 8 bytes for the default offset
        // and pair count, and two 8-byte pairs: 27 bytes.
        opcodeTable[OP_LOOKUPSWITCH] = new Instruction.LookupSwitchInstruction();
        opcodeTable[OP_LOR] = NO_OPERANDS;
        opcodeTable[OP_LREM] = NO_OPERANDS;
        opcodeTable[OP_LRETURN] = NO_OPERANDS;
        opcodeTable[OP_LSHL] = NO_OPERANDS;
        opcodeTable[OP_LSHR] = NO_OPERANDS;
        opcodeTable[OP_LSTORE] = ONE_BYTE_OPERAND;
        opcodeTable[OP_LSTORE_0] = NO_OPERANDS;
        opcodeTable[OP_LSTORE_1] = NO_OPERANDS;
        opcodeTable[OP_LSTORE_2] = NO_OPERANDS;
        opcodeTable[OP_LSTORE_3] = NO_OPERANDS;
        opcodeTable[OP_LSUB] = NO_OPERANDS;
        opcodeTable[OP_LUSHR] = NO_OPERANDS;
        opcodeTable[OP_LXOR] = NO_OPERANDS;
        opcodeTable[OP_MONITORENTER] = NO_OPERANDS;
        opcodeTable[OP_MONITOREXIT] = NO_OPERANDS;
        // MULTIANEWARRAY is four bytes, a two-byte class index and a one-byte dimension count, a
        // length none of the shared prototypes has.
        opcodeTable[OP_MULTIANEWARRAY] = new Instruction.MultiANewArrayInstruction();
        opcodeTable[OP_NEW] = new Instruction.NewInstruction();
        // NEWARRAY's single operand byte is the primitive element type code, not a pool index.
        opcodeTable[OP_NEWARRAY] = ONE_BYTE_OPERAND;
        opcodeTable[OP_NOP] = NO_OPERANDS;
        opcodeTable[OP_POP] = NO_OPERANDS;
        opcodeTable[OP_POP2] = NO_OPERANDS;
        opcodeTable[OP_PUTFIELD] = new Instruction.FieldInstruction();
        opcodeTable[OP_PUTSTATIC] = new Instruction.FieldInstruction();
        // RET takes a one-byte index of the local variable holding the return address.
        opcodeTable[OP_RET] = ONE_BYTE_OPERAND;
        opcodeTable[OP_RETURN] = NO_OPERANDS;
        opcodeTable[OP_SALOAD] = NO_OPERANDS;
        opcodeTable[OP_SASTORE] = NO_OPERANDS;
        opcodeTable[OP_SIPUSH] = TWO_BYTE_OPERAND;
        opcodeTable[OP_SWAP] = NO_OPERANDS;
        // A TABLESWITCH at code offset 0 with low 0 and high 2 takes 1 opcode byte, 3 padding
        // bytes, 12 bytes for default, low and high, and three four-byte offsets: 28 bytes.
        opcodeTable[OP_TABLESWITCH] = new Instruction.TableSwitchInstruction();
        // WIDE gets its own prototype because its total length depends on the following opcode:
        // four bytes before a load, store or RET, six before IINC.
        opcodeTable[OP_WIDE] = new Instruction.WideInstruction();

    }

}
