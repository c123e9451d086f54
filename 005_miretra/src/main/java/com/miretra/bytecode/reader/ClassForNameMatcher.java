package com.miretra.bytecode.reader;

import com.miretra.logging.HeadwayLogger;

/**
 * Matches the pattern:
 * <p>
 * {@code
 * getstatic <class field>
 * dup
 * ifnonnull <label>
 * pop
 * ldc <class name>
 * invokestatic forName
 * dup
 * putstatic <class field>
 * goto <label>
 * new java/lang/NoClassDefFoundError
 * dup_x1
 * swap
 * invokevirtual
 * invokespecial java/lang/NoClassDefFoundError
 * athrow
 * }
 * </p>
 */
class ClassForNameMatcher extends InstructionVisitor {

	ClassForNameMatcher (InstructionList instructionList) {
		super (instructionList);
	}

	/**
	 * A getstatic always restarts the match at state 0, even in mid-match; any unexpected opcode
	 * drops to -1 until the next getstatic.
	 */
	@Override
	public void visit (int opcode, Instruction ins) {
		try {

			// getstatic <class field>
			if (opcode == 178) {
				state = 0;
			}

			else if (state < 0) {
				// While idle, every instruction except getstatic is ignored.
				return;
			}

			// dup
			else if (state == 0 && opcode == 89) {
				state++;
			}

			// ifnonnull <label>
			else if (state == 1 && opcode == 199) {
				state++;
			}

			// pop
			else if (state == 2 && opcode == 87) {
				state++;
			}

			// ldc <class name>
			else if (state == 3 && opcode == 18) {
				state++;
			}

			// invokestatic forName
			else if (state == 4 && opcode == 184) {
				if ("forName".equals(((Instruction.InvokeInstruction)ins).getReference().getName3())) {
					state++;    
				}

				else {    
					state = -1;
				}
			}

			// dup
			else if (state == 5 && opcode == 89) {
				state++; 
			}

			// putstatic <class field>
			else if (state == 6 && opcode == 179) {
				state++; 
			}

			// goto <label>
			else if (state == 7 && opcode == 167) {
				state++;
			}

			// new java/lang/NoClassDefFoundError
			else if (state == 8 && opcode == 187) {
				if ("java/lang/NoClassDefFoundError".equals(((Instruction.NewInstruction)ins).getClassRef().getType().getInternalName())) {
					state++; 
				}

				else {    
					state = -1;
				}
			}

			// dup_x1
			else if (state == 9 && opcode == 90) {
				state++; 
			}

			// swap
			else if (state == 10 && opcode == 95) {
				state++;
			}

			// invokevirtual
			else if (state == 11 && opcode == 182) {
				state++; 
			}

			// invokespecial java/lang/NoClassDefFoundError
			else if (state == 12 && opcode == 183) {

				if ("java/lang/NoClassDefFoundError".equals (
						((Instruction.InvokeInstruction)ins).getReference().getType().getInternalName())) {
					state++; 
				}

				else {    
					state = -1;
				}
			}

			// athrow: the whole pattern matched
			else if (state == 13 && opcode == 191) {
				// A complete match is counted in depth and the machine returns to idle.
				super.reset();
			}

			// reset state machine
			else {    
				state = -1;
			}
		}

		catch (Exception e) {
			// Any failure, such as an instruction of an unexpected class, abandons only the
			// current match; the scan goes on.
			state = -1;
			HeadwayLogger.warning ("Non-critical rrror in bytecode pattern matching. Ignoring...");
			HeadwayLogger.logStackTrace (e);
		}
	}
	
	@Override
	int getPushOffset (int opcode) {
		// Example: after 3 matches, an argument of 20 gives 14.
		return (opcode - 2 * depth);
	}
	
	@Override
	int getPopOffset (int opcode) {
		// Example: after 1 match, an argument of 20 gives 7.
		return (opcode - 13 * depth);
	}	
}
