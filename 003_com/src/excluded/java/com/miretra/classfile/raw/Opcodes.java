/*
 * Names the JVM opcode values and maps each one to a prototype RawInstruction that describes how
 * its operands are laid out. The static block fills a 256-slot table indexed by opcode value.
 * handlerFor looks up the prototype and calls newInstance on it, so a decoder calls it once for
 * each opcode byte it reads from a code array. Most simple opcodes share four width-only
 * prototypes. Branches, switches, wide and pool-referencing opcodes get their own RawInstruction
 * subclasses. Slots for opcodes not listed stay null.
 */
package com.miretra.classfile.raw;

/**
 * Holds constants and other helpful functions related to JVM bytecode.
 */
abstract class Opcodes {

  /**
   * Values are the standard JVM opcode numbers and also serve as HANDLERS indexes, so each must
   * stay within 0..255 and match the byte found in a method's code.
   */
  public static final int OP_AALOAD = 50;

  public static final int OP_AASTORE = 83;

  public static final int OP_ACONST_NULL = 1;

  /**
   * Takes a one-byte local-variable index, hence its BYTE_OPERAND entry. In the JVM format a
   * preceding wide opcode widens that index to two bytes.
   */
  public static final int OP_ALOAD = 25;

  /**
   * The _0 to _3 forms carry the local index in the opcode itself, so they take no operand bytes.
   * The same holds for every load and store family below.
   */
  public static final int OP_ALOAD_0 = 42;

  public static final int OP_ALOAD_1 = 43;

  public static final int OP_ALOAD_2 = 44;

  public static final int OP_ALOAD_3 = 45;

  /**
   * Followed by a two-byte constant-pool index naming the element class, which is why it maps to
   * ClassRefInstruction rather than a plain width.
   */
  public static final int OP_ANEWARRAY = 189;

  public static final int OP_ARETURN = 176;

  public static final int OP_ARRAYLENGTH = 190;

  public static final int OP_ASTORE = 58;

  public static final int OP_ASTORE_0 = 75;

  public static final int OP_ASTORE_1 = 76;

  public static final int OP_ASTORE_2 = 77;

  public static final int OP_ASTORE_3 = 78;

  public static final int OP_ATHROW = 191;

  public static final int OP_BASTORE = 84;

  public static final int OP_BALOAD = 51;

  /**
   * Followed by one signed byte, sign-extended to an int. For example, the operand byte 0xFF
   * pushes -1.
   */
  public static final int OP_BIPUSH = 16;

  public static final int OP_CALOAD = 52;

  public static final int OP_CASTORE = 85;

  // uses a class name: checkcast [cons const]
  public static final int OP_CHECKCAST = 192;

  public static final int OP_D2F = 144;

  public static final int OP_D2I = 142;

  public static final int OP_D2L = 143;

  public static final int OP_DADD = 99;

  public static final int OP_DALOAD = 49;

  public static final int OP_DASTORE = 82;

  /**
   * The G and L forms differ only when an operand is NaN: the G form pushes 1 and the L form
   * pushes -1.
   */
  public static final int OP_DCMPG = 152;

  public static final int OP_DCMPL = 151;

  // loads (none)
  public static final int OP_DCONST_0 = 14;

  public static final int OP_DCONST_1 = 15;

  public static final int OP_DDIV = 111;

  public static final int OP_DLOAD = 24;

  // double loads (none)
  public static final int OP_DLOAD_0 = 38;

  public static final int OP_DLOAD_1 = 39;

  public static final int OP_DLOAD_2 = 40;

  public static final int OP_DLOAD_3 = 41;

  public static final int OP_DMUL = 107;

  public static final int OP_DNEG = 119;

  public static final int OP_DREM = 115;

  public static final int OP_DRETURN = 175;

  public static final int OP_DSTORE = 57;

  // double stores (none)
  public static final int OP_DSTORE_0 = 71;

  public static final int OP_DSTORE_1 = 72;

  public static final int OP_DSTORE_2 = 73;

  public static final int OP_DSTORE_3 = 74;

  public static final int OP_DSUB = 103;

  // simple stack (none)
  public static final int OP_DUP = 89;

  public static final int OP_DUP_X1 = 90;

  public static final int OP_DUP_X2 = 91;

  public static final int OP_DUP2 = 92;

  public static final int OP_DUP2_X1 = 93;

  public static final int OP_DUP2_X2 = 94;

  public static final int OP_F2D = 141;

  public static final int OP_F2I = 139;

  public static final int OP_F2L = 140;

  public static final int OP_FADD = 98;

  public static final int OP_FALOAD = 48;

  public static final int OP_FASTORE = 81;

  public static final int OP_FCMPG = 150;

  public static final int OP_FCMPL = 149;

  // loads (none)
  public static final int OP_FCONST_0 = 11;

  public static final int OP_FCONST_1 = 12;

  public static final int OP_FCONST_2 = 13;

  public static final int OP_FDIV = 110;

  // local float loads -> may read lv
  public static final int OP_FLOAD = 23;

  public static final int OP_FLOAD_0 = 34;

  public static final int OP_FLOAD_1 = 35;

  public static final int OP_FLOAD_2 = 36;

  public static final int OP_FLOAD_3 = 37;

  public static final int OP_FMUL = 106;

  public static final int OP_FNEG = 118;

  public static final int OP_FREM = 114;

  public static final int OP_FRETURN = 174;

  public static final int OP_FSTORE = 56;

  // float stores -> may write to lv
  public static final int OP_FSTORE_0 = 67;

  public static final int OP_FSTORE_1 = 68;

  public static final int OP_FSTORE_2 = 69;

  public static final int OP_FSTORE_3 = 70;

  public static final int OP_FSUB = 102;

  // uses a field name: getfield putstatic
  public static final int OP_GETFIELD = 180;

  /**
   * Like getfield, followed by a two-byte constant-pool index, here naming a field reference.
   */
  public static final int OP_GETSTATIC = 178;

  // goto branches: goto jsr
  public static final int OP_GOTO = 167;

  // goto_w branch: goto_w jsr_w
  public static final int OP_GOTO_W = 200;

  public static final int OP_I2B = 145;

  public static final int OP_I2C = 146;

  // numeric conversions: none
  public static final int OP_I2D = 135;

  public static final int OP_I2F = 134;

  public static final int OP_I2L = 133;

  public static final int OP_I2S = 147;

  // integer arithmetic
  public static final int OP_IADD = 96;

  // integer array loads
  public static final int OP_IALOAD = 46;

  public static final int OP_IAND = 126;

  // integer array stores
  public static final int OP_IASTORE = 79;

  // integer constants -> none
  public static final int OP_ICONST_M1 = 2;

  public static final int OP_ICONST_0 = 3;

  public static final int OP_ICONST_1 = 4;

  public static final int OP_ICONST_2 = 5;

  public static final int OP_ICONST_3 = 6;

  public static final int OP_ICONST_4 = 7;

  public static final int OP_ICONST_5 = 8;

  public static final int OP_IDIV = 108;

  /**
   * Every conditional branch carries a signed 16-bit offset measured from the branch opcode's own
   * address. For example, an offset of 8 at address 10 jumps to 18.
   */
  public static final int OP_IF_ACMPEQ = 165;

  // conditional branches (2byte)
  public static final int OP_IF_ACMPNE = 166;

  public static final int OP_IF_ICMPEQ = 159;

  public static final int OP_IF_ICMPNE = 160;

  public static final int OP_IF_ICMPLT = 161;

  public static final int OP_IF_ICMPGE = 162;

  public static final int OP_IF_ICMPGT = 163;

  public static final int OP_IF_ICMPLE = 164;

  public static final int OP_IFEQ = 153;

  public static final int OP_IFNE = 154;

  public static final int OP_IFLT = 155;

  public static final int OP_IFGE = 156;

  public static final int OP_IFGT = 157;

  public static final int OP_IFLE = 158;

  public static final int OP_IFNONNULL = 199; // (2byte)

  public static final int OP_IFNULL = 198;

  /**
   * Takes two operand bytes, a local index and a signed increment, so SHORT_OPERAND's width covers
   * both even though they are separate values. For example, bytes 132, 3, 255 add -1 to local 3.
   */
  public static final int OP_IINC = 132;

  // local int loads -> may read lv
  public static final int OP_ILOAD = 21;

  public static final int OP_ILOAD_0 = 26;

  public static final int OP_ILOAD_1 = 27;

  public static final int OP_ILOAD_2 = 28;

  public static final int OP_ILOAD_3 = 29;

  public static final int OP_IMUL = 104;

  public static final int OP_INEG = 116;

  // class types: instanceof anewarray [cons const] multianewarray
  public static final int OP_INSTANCEOF = 193;

  // methods types: invokeinterface
  public static final int OP_INVOKEINTERFACE = 185;

  // invokespecial invokestatic invokevirtual
  public static final int OP_INVOKESPECIAL = 183;

  /**
   * Invoke opcodes take a two-byte method-reference index. invokeinterface also has a count byte
   * and a zero byte, four operand bytes in all.
   */
  public static final int OP_INVOKESTATIC = 184;

  public static final int OP_INVOKEVIRTUAL = 182;

  public static final int OP_IOR = 128;

  public static final int OP_IREM = 112;

  public static final int OP_IRETURN = 172;

  public static final int OP_ISHL = 120;

  public static final int OP_ISHR = 122;

  public static final int OP_ISTORE = 54;

  // integer stores -> may write to lv
  public static final int OP_ISTORE_0 = 59;

  public static final int OP_ISTORE_1 = 60;

  public static final int OP_ISTORE_2 = 61;

  public static final int OP_ISTORE_3 = 62;

  public static final int OP_ISUB = 100;

  public static final int OP_IUSHR = 124;

  public static final int OP_IXOR = 130;

  /**
   * jsr takes a 16-bit branch offset and jsr_w a 32-bit one, matching the SHORT and INT widths
   * assigned to them below.
   */
  public static final int OP_JSR = 168;

  public static final int OP_JSR_W = 201;

  public static final int OP_L2D = 138;

  public static final int OP_L2F = 137;

  public static final int OP_L2I = 136;

  public static final int OP_LADD = 97;

  // long array loads
  public static final int OP_LALOAD = 47;

  public static final int OP_LAND = 127;

  // long array stores
  public static final int OP_LASTORE = 80;

  /**
   * Pushes -1, 0 or 1 as the first long is less than, equal to or greater than the second.
   */
  public static final int OP_LCMP = 148;

  // long loads
  public static final int OP_LCONST_0 = 9;

  public static final int OP_LCONST_1 = 10;

  /**
   * ldc has only a one-byte pool index, so it can reach entries 1 to 255. ldc_w and ldc2_w use
   * two-byte indexes, and ldc2_w is the one used for long and double constants.
   */
  public static final int OP_LDC = 18;

  public static final int OP_LDC_W = 19;

  public static final int OP_LDC2_W = 20;

  public static final int OP_LDIV = 109;

  // local long loads -> may read lv
  public static final int OP_LLOAD = 22;

  public static final int OP_LLOAD_0 = 30;

  public static final int OP_LLOAD_1 = 31;

  public static final int OP_LLOAD_2 = 32;

  public static final int OP_LLOAD_3 = 33;

  public static final int OP_LMUL = 105;

  public static final int OP_LNEG = 117;

  /**
   * Variable length: 0 to 3 padding bytes to a 4-byte boundary, then a default offset, a pair
   * count and that many 8-byte match/offset pairs. No fixed-width prototype can describe it.
   */
  public static final int OP_LOOKUPSWITCH = 171;

  public static final int OP_LOR = 129;

  public static final int OP_LREM = 113;

  public static final int OP_LRETURN = 173;

  public static final int OP_LSHL = 121;

  public static final int OP_LSHR = 123;

  public static final int OP_LSTORE = 55;

  // local long stores -> may write to lv
  public static final int OP_LSTORE_0 = 63;

  public static final int OP_LSTORE_1 = 64;

  public static final int OP_LSTORE_2 = 65;

  public static final int OP_LSTORE_3 = 66;

  public static final int OP_LSUB = 101;

  public static final int OP_LUSHR = 125;

  public static final int OP_LXOR = 131;

  public static final int OP_MONITORENTER = 194;

  public static final int OP_MONITOREXIT = 195;

  public static final int OP_MULTIANEWARRAY = 197; //  ( 4byte)

  /**
   * Followed by a two-byte constant-pool index of the class to instantiate.
   */
  public static final int OP_NEW = 187;

  // new_array: (byte as qualifier) none
  public static final int OP_NEWARRAY = 188;

  /**
   * One of the many opcodes with no operands, mapped to the shared one-byte NO_OPERANDS prototype.
   */
  public static final int OP_NOP = 0;

  public static final int OP_POP = 87;

  public static final int OP_POP2 = 88;

  public static final int OP_PUTFIELD = 181;

  public static final int OP_PUTSTATIC = 179;

  /**
   * Takes a one-byte local index holding the return address saved by jsr.
   */
  public static final int OP_RET = 169;

  public static final int OP_RETURN = 177;

  public static final int OP_SALOAD = 53;

  public static final int OP_SASTORE = 86;

  /**
   * Followed by a signed 16-bit value pushed as an int, two operand bytes in all.
   */
  public static final int OP_SIPUSH = 17;

  public static final int OP_SWAP = 95;

  /**
   * Variable length: padding to a 4-byte boundary, then default, low and high values, then high -
   * low + 1 jump offsets. For example, low 0 and high 2 give three offsets.
   */
  public static final int OP_TABLESWITCH = 170;

  /**
   * Prefixes another opcode and widens its local index to two bytes. For iinc it also widens the
   * increment, so the whole instruction is 4 or 6 bytes.
   */
  public static final int OP_WIDE = 196;

  /**
   * Prototype per opcode value. Width-only prototypes are shared by many slots, while the
   * class-specific ones are distinct objects per slot.
   */
  private static RawInstruction[] HANDLERS;

  /**
   * The four width-only prototypes pass the total instruction length: one opcode byte plus 0, 1, 2
   * or 4 operand bytes gives 1, 2, 3 and 5.
   */
  private static RawInstruction NO_OPERANDS = new RawInstruction.UnknownInstruction(1);

  private static RawInstruction BYTE_OPERAND = new RawInstruction.UnknownInstruction(2);

  private static RawInstruction SHORT_OPERAND = new RawInstruction.UnknownInstruction(3);

  private static RawInstruction INT_OPERAND = new RawInstruction.UnknownInstruction(5);

  /**
   * Callers must pass only an opcode that has a handler below. A value outside 0..255 fails on the
   * array index, and an unlisted slot such as 186 holds null.
   */
  public static RawInstruction handlerFor(int opcode) {
    return HANDLERS[opcode].newInstance();
  }

  static {
    // Static initialisation runs in textual order, so this block has to stay after the prototype
    // fields. If it ran earlier, it would store nulls for NO_OPERANDS and the other width
    // prototypes.
    HANDLERS = new RawInstruction[256];
    HANDLERS[OP_AALOAD] = NO_OPERANDS;
    HANDLERS[OP_AASTORE] = NO_OPERANDS;
    HANDLERS[OP_ACONST_NULL] = NO_OPERANDS;
    HANDLERS[OP_ALOAD] = BYTE_OPERAND;
    HANDLERS[OP_ALOAD_0] = NO_OPERANDS;
    HANDLERS[OP_ALOAD_1] = NO_OPERANDS;
    HANDLERS[OP_ALOAD_2] = NO_OPERANDS;
    HANDLERS[OP_ALOAD_3] = NO_OPERANDS;
    // Opcodes that name a class in the constant pool get a ClassRefInstruction, as instanceof and
    // new do below.
    HANDLERS[OP_ANEWARRAY] = new RawInstruction.ClassRefInstruction();
    HANDLERS[OP_ARETURN] = NO_OPERANDS;
    HANDLERS[OP_ARRAYLENGTH] = NO_OPERANDS;
    HANDLERS[OP_ASTORE] = BYTE_OPERAND;
    HANDLERS[OP_ASTORE_0] = NO_OPERANDS;
    HANDLERS[OP_ASTORE_1] = NO_OPERANDS;
    HANDLERS[OP_ASTORE_2] = NO_OPERANDS;
    HANDLERS[OP_ASTORE_3] = NO_OPERANDS;
    HANDLERS[OP_ATHROW] = NO_OPERANDS;
    HANDLERS[OP_BALOAD] = NO_OPERANDS;
    HANDLERS[OP_BASTORE] = NO_OPERANDS;
    HANDLERS[OP_BIPUSH] = BYTE_OPERAND;
    HANDLERS[OP_CALOAD] = NO_OPERANDS;
    HANDLERS[OP_CASTORE] = NO_OPERANDS;
    HANDLERS[OP_CHECKCAST] = SHORT_OPERAND;
    HANDLERS[OP_D2F] = NO_OPERANDS;
    HANDLERS[OP_D2I] = NO_OPERANDS;
    HANDLERS[OP_D2L] = NO_OPERANDS;
    HANDLERS[OP_DADD] = NO_OPERANDS;
    HANDLERS[OP_DASTORE] = NO_OPERANDS;
    HANDLERS[OP_DALOAD] = NO_OPERANDS;
    HANDLERS[OP_DCMPG] = NO_OPERANDS;
    HANDLERS[OP_DCMPL] = NO_OPERANDS;
    HANDLERS[OP_DCONST_0] = NO_OPERANDS;
    HANDLERS[OP_DCONST_1] = NO_OPERANDS;
    HANDLERS[OP_DDIV] = NO_OPERANDS;
    HANDLERS[OP_DLOAD] = BYTE_OPERAND;
    HANDLERS[OP_DLOAD_0] = NO_OPERANDS;
    HANDLERS[OP_DLOAD_1] = NO_OPERANDS;
    HANDLERS[OP_DLOAD_2] = NO_OPERANDS;
    HANDLERS[OP_DLOAD_3] = NO_OPERANDS;
    HANDLERS[OP_DMUL] = NO_OPERANDS;
    HANDLERS[OP_DNEG] = NO_OPERANDS;
    HANDLERS[OP_DREM] = NO_OPERANDS;
    HANDLERS[OP_DRETURN] = NO_OPERANDS;
    HANDLERS[OP_DSTORE] = BYTE_OPERAND;
    HANDLERS[OP_DSTORE_0] = NO_OPERANDS;
    HANDLERS[OP_DSTORE_1] = NO_OPERANDS;
    HANDLERS[OP_DSTORE_2] = NO_OPERANDS;
    HANDLERS[OP_DSTORE_3] = NO_OPERANDS;
    HANDLERS[OP_DSUB] = NO_OPERANDS;
    HANDLERS[OP_DUP] = NO_OPERANDS;
    HANDLERS[OP_DUP_X1] = NO_OPERANDS;
    HANDLERS[OP_DUP_X2] = NO_OPERANDS;
    HANDLERS[OP_DUP2] = NO_OPERANDS;
    HANDLERS[OP_DUP2_X1] = NO_OPERANDS;
    HANDLERS[OP_DUP2_X2] = NO_OPERANDS;
    HANDLERS[OP_F2D] = NO_OPERANDS;
    HANDLERS[OP_F2I] = NO_OPERANDS;
    HANDLERS[OP_F2L] = NO_OPERANDS;
    HANDLERS[OP_FADD] = NO_OPERANDS;
    HANDLERS[OP_FALOAD] = NO_OPERANDS;
    HANDLERS[OP_FASTORE] = NO_OPERANDS;
    HANDLERS[OP_FCMPG] = NO_OPERANDS;
    HANDLERS[OP_FCMPL] = NO_OPERANDS;
    HANDLERS[OP_FCONST_0] = NO_OPERANDS;
    HANDLERS[OP_FCONST_1] = NO_OPERANDS;
    HANDLERS[OP_FCONST_2] = NO_OPERANDS;
    HANDLERS[OP_FDIV] = NO_OPERANDS;
    HANDLERS[OP_FLOAD] = BYTE_OPERAND;
    HANDLERS[OP_FLOAD_0] = NO_OPERANDS;
    HANDLERS[OP_FLOAD_1] = NO_OPERANDS;
    HANDLERS[OP_FLOAD_2] = NO_OPERANDS;
    HANDLERS[OP_FLOAD_3] = NO_OPERANDS;
    HANDLERS[OP_FMUL] = NO_OPERANDS;
    HANDLERS[OP_FNEG] = NO_OPERANDS;
    HANDLERS[OP_FREM] = NO_OPERANDS;
    HANDLERS[OP_FRETURN] = NO_OPERANDS;
    HANDLERS[OP_FSTORE] = BYTE_OPERAND;
    HANDLERS[OP_FSTORE_0] = NO_OPERANDS;
    HANDLERS[OP_FSTORE_1] = NO_OPERANDS;
    HANDLERS[OP_FSTORE_2] = NO_OPERANDS;
    HANDLERS[OP_FSTORE_3] = NO_OPERANDS;
    HANDLERS[OP_FSUB] = NO_OPERANDS;
    HANDLERS[OP_GETFIELD] = new RawInstruction.MethodInstruction();
    HANDLERS[OP_GETSTATIC] = new RawInstruction.MethodInstruction();
    HANDLERS[OP_GOTO] = SHORT_OPERAND;
    HANDLERS[OP_GOTO_W] = INT_OPERAND;
    HANDLERS[OP_I2B] = NO_OPERANDS;
    HANDLERS[OP_I2C] = NO_OPERANDS;
    HANDLERS[OP_I2D] = NO_OPERANDS;
    HANDLERS[OP_I2F] = NO_OPERANDS;
    HANDLERS[OP_I2L] = NO_OPERANDS;
    HANDLERS[OP_I2S] = NO_OPERANDS;
    HANDLERS[OP_IADD] = NO_OPERANDS;
    HANDLERS[OP_IALOAD] = NO_OPERANDS;
    HANDLERS[OP_IAND] = NO_OPERANDS;
    HANDLERS[OP_IASTORE] = NO_OPERANDS;
    HANDLERS[OP_ICONST_M1] = NO_OPERANDS;
    HANDLERS[OP_ICONST_0] = NO_OPERANDS;
    HANDLERS[OP_ICONST_1] = NO_OPERANDS;
    HANDLERS[OP_ICONST_2] = NO_OPERANDS;
    HANDLERS[OP_ICONST_3] = NO_OPERANDS;
    HANDLERS[OP_ICONST_4] = NO_OPERANDS;
    HANDLERS[OP_ICONST_5] = NO_OPERANDS;
    HANDLERS[OP_IDIV] = NO_OPERANDS;
    // Each branch opcode gets its own BranchInstruction object instead of a shared prototype.
    HANDLERS[OP_IF_ACMPEQ] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ACMPNE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPEQ] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPNE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPLT] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPGE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPGT] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IF_ICMPLE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFEQ] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFNE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFLT] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFGE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFGT] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFLE] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFNONNULL] = new RawInstruction.BranchInstruction();
    HANDLERS[OP_IFNULL] = new RawInstruction.BranchInstruction();
    // SHORT_OPERAND here stands for two one-byte operands, the local index and the increment.
    HANDLERS[OP_IINC] = SHORT_OPERAND;
    HANDLERS[OP_ILOAD] = BYTE_OPERAND;
    HANDLERS[OP_ILOAD_0] = NO_OPERANDS;
    HANDLERS[OP_ILOAD_1] = NO_OPERANDS;
    HANDLERS[OP_ILOAD_2] = NO_OPERANDS;
    HANDLERS[OP_ILOAD_3] = NO_OPERANDS;
    HANDLERS[OP_IMUL] = NO_OPERANDS;
    HANDLERS[OP_INEG] = NO_OPERANDS;
    HANDLERS[OP_INSTANCEOF] = new RawInstruction.ClassRefInstruction();
    HANDLERS[OP_INVOKEINTERFACE] = new RawInstruction.InvokeInstruction2();
    HANDLERS[OP_INVOKESPECIAL] = new RawInstruction.FieldInstruction2();
    HANDLERS[OP_INVOKESTATIC] = new RawInstruction.FieldInstruction2();
    HANDLERS[OP_INVOKEVIRTUAL] = new RawInstruction.FieldInstruction2();
    HANDLERS[OP_IOR] = NO_OPERANDS;
    HANDLERS[OP_IREM] = NO_OPERANDS;
    HANDLERS[OP_IRETURN] = NO_OPERANDS;
    HANDLERS[OP_ISHL] = NO_OPERANDS;
    HANDLERS[OP_ISHR] = NO_OPERANDS;
    HANDLERS[OP_ISTORE] = BYTE_OPERAND;
    HANDLERS[OP_ISTORE_0] = NO_OPERANDS;
    HANDLERS[OP_ISTORE_1] = NO_OPERANDS;
    HANDLERS[OP_ISTORE_2] = NO_OPERANDS;
    HANDLERS[OP_ISTORE_3] = NO_OPERANDS;
    HANDLERS[OP_ISUB] = NO_OPERANDS;
    HANDLERS[OP_IUSHR] = NO_OPERANDS;
    HANDLERS[OP_IXOR] = NO_OPERANDS;
    HANDLERS[OP_JSR] = SHORT_OPERAND;
    HANDLERS[OP_JSR_W] = INT_OPERAND;
    HANDLERS[OP_L2D] = NO_OPERANDS;
    HANDLERS[OP_L2F] = NO_OPERANDS;
    HANDLERS[OP_L2I] = NO_OPERANDS;
    HANDLERS[OP_LADD] = NO_OPERANDS;
    HANDLERS[OP_LALOAD] = NO_OPERANDS;
    HANDLERS[OP_LAND] = NO_OPERANDS;
    HANDLERS[OP_LASTORE] = NO_OPERANDS;
    HANDLERS[OP_LCMP] = NO_OPERANDS;
    HANDLERS[OP_LCONST_0] = NO_OPERANDS;
    HANDLERS[OP_LCONST_1] = NO_OPERANDS;
    HANDLERS[OP_LDC] = BYTE_OPERAND;
    HANDLERS[OP_LDC_W] = SHORT_OPERAND;
    HANDLERS[OP_LDC2_W] = SHORT_OPERAND;
    HANDLERS[OP_LDIV] = NO_OPERANDS;
    HANDLERS[OP_LLOAD] = BYTE_OPERAND;
    HANDLERS[OP_LLOAD_0] = NO_OPERANDS;
    HANDLERS[OP_LLOAD_1] = NO_OPERANDS;
    HANDLERS[OP_LLOAD_2] = NO_OPERANDS;
    HANDLERS[OP_LLOAD_3] = NO_OPERANDS;
    HANDLERS[OP_LMUL] = NO_OPERANDS;
    HANDLERS[OP_LNEG] = NO_OPERANDS;
    // Both switch opcodes get dedicated handlers because their length depends on alignment and on
    // table contents.
    HANDLERS[OP_LOOKUPSWITCH] = new RawInstruction.LookupSwitchInstruction();
    HANDLERS[OP_LOR] = NO_OPERANDS;
    HANDLERS[OP_LREM] = NO_OPERANDS;
    HANDLERS[OP_LRETURN] = NO_OPERANDS;
    HANDLERS[OP_LSHL] = NO_OPERANDS;
    HANDLERS[OP_LSHR] = NO_OPERANDS;
    HANDLERS[OP_LSTORE] = BYTE_OPERAND;
    HANDLERS[OP_LSTORE_0] = NO_OPERANDS;
    HANDLERS[OP_LSTORE_1] = NO_OPERANDS;
    HANDLERS[OP_LSTORE_2] = NO_OPERANDS;
    HANDLERS[OP_LSTORE_3] = NO_OPERANDS;
    HANDLERS[OP_LSUB] = NO_OPERANDS;
    HANDLERS[OP_LUSHR] = NO_OPERANDS;
    HANDLERS[OP_LXOR] = NO_OPERANDS;
    HANDLERS[OP_MONITORENTER] = NO_OPERANDS;
    HANDLERS[OP_MONITOREXIT] = NO_OPERANDS;
    HANDLERS[OP_MULTIANEWARRAY] = new RawInstruction.FourByteInstruction();
    HANDLERS[OP_NEW] = new RawInstruction.ClassRefInstruction();
    HANDLERS[OP_NEWARRAY] = BYTE_OPERAND;
    HANDLERS[OP_NOP] = NO_OPERANDS;
    HANDLERS[OP_POP] = NO_OPERANDS;
    HANDLERS[OP_POP2] = NO_OPERANDS;
    HANDLERS[OP_PUTFIELD] = new RawInstruction.MethodInstruction();
    HANDLERS[OP_PUTSTATIC] = new RawInstruction.MethodInstruction();
    HANDLERS[OP_RET] = BYTE_OPERAND;
    HANDLERS[OP_RETURN] = NO_OPERANDS;
    HANDLERS[OP_SALOAD] = NO_OPERANDS;
    HANDLERS[OP_SASTORE] = NO_OPERANDS;
    HANDLERS[OP_SIPUSH] = SHORT_OPERAND;
    HANDLERS[OP_SWAP] = NO_OPERANDS;
    HANDLERS[OP_TABLESWITCH] = new RawInstruction.TableSwitchInstruction();
    // wide gets its own handler because its length depends on the opcode that follows it.
    HANDLERS[OP_WIDE] = new RawInstruction.WideInstruction();
  }

}
