/*
 * Recognises one fixed opcode sequence in the stream fed by CodeAnalyzer and counts its
 * occurrences, so the analyzer can discount them from its instruction and constant counts.
 */
package com.miretra.classfile.raw;

/**
 * Matches the compiler-generated class literal sequence
 * (getstatic, ..., invokestatic class$, dup, putstatic).
 */
class ClassLiteralMatcher extends PatternMatcher
{
	ClassLiteralMatcher(CodeAnalyzer analysis)
	{
		super(analysis);
	}

	@Override
	public void match(int opcode, RawInstruction ins)
	{
		try 
		{
			// Opcode 178 restarts matching at state 0 from any state; after a mismatch the state
			// is -1 and stays idle until the next 178.
			if (opcode == 178)
				state = 0;
			else if (state >= 0) 
			{
				final int initialState = 0;
				if (state == initialState && opcode == 89)
					state++;
				else if (state == 1 && opcode == 199)
					state++;
				else if (state == 2 && opcode == 87)
					state++;
				else if (state == 3 && opcode == 18)
					state++;	
				else if (state == 4 && opcode == 3)
					state++;
				else if (state == 5 && opcode == 184)
				{
					// Make sure it's referencing class$().
					if ("class$".equals(
							((FieldRefInfo) ((RawInstruction.FieldInstruction2) ins)
								.getOperand()).getMemberName()))
						state++;
					else
						state = -1;
				}
				else if (state == 6 && opcode == 89)
					state++;
				else if (state == 7 && opcode == 179)
				{
					// The state is left at 7, so any opcode other than 178 that follows resets it
					// to -1.
					super.recordMatch();
				}
				else
					state = -1;
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as an operand of an unexpected type at state 5, abandons the
			// current match but leaves later matching running.
			state = -1;
			System.err.println("Non-critical rrror in bytecode pattern matching. Ignoring...");
			ex.printStackTrace();
		}
	}

	@Override
	int adjustConstantCount(int i)
	{
		// One constant is discounted per recorded match.
		return i - matchCount * 1;
	}

	@Override
	int adjustInstructionCount(int i)
	{
		// Each match spans nine instructions, so subtracting 7 leaves two counted per match; 50
		// with two matches becomes 36.
		return i - matchCount * 7;
	}
}
