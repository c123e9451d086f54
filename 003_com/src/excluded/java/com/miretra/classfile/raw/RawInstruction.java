package com.miretra.classfile.raw;

import com.miretra.analysis.model.ClassName;
import com.miretra.analysis.model.TypeDescriptor;

/**
 * A base class for an object representation of a single byte code instruction.
 */
abstract class RawInstruction 
{
	protected int size;

	private int position;

	private ClassRefInfo operand;
	
	private int opcode;


	/**
	 * Just pass along the size: we'll work out details in parseOperands().
	 * 
	 * @param size the size of the instruction in the byte code.
	 */
	RawInstruction(int size) { this.size = size; }

	/**
	 * @return a fresh instance of the same kind of instruction.
	 */
	abstract RawInstruction newInstance();

	/**
	 * Records the opcode and position, then parses the operands held in the
	 * byte array supplied.
	 * 
	 * @param opcode the opcode.
	 * @param meths the byte code.
	 * @param position the instruction's position in the byte code.
	 * @param pool the constant pool.
	 */
	final void parseInstruction(
		int opcode,
		byte[] meths,
		int position,
		ConstantPool pool)
	{
		this.opcode = opcode;
		this.position = position;
		operand = parseOperands(opcode, meths, position, pool);
	}

	/**
	 * Override to analyse a particular instruction.
	 * 
	 * @param opcode the opcode.
	 * @param meths the byte code.
	 * @param position the instruction's position in the byte code.
	 * @param pool the constant pool.
	 * @return a reference if the instruction refers to another
	 * type. Null otherwise.
	 */
	abstract ClassRefInfo
		parseOperands(int opcode, byte[] meths, int position, ConstantPool pool);

	/**
	 * Throws IllegalStateException for a variable-length instruction whose parseOperands has not
	 * yet set the size.
	 */
	int getSize()
	{
		if (size < 1)
			throw new IllegalStateException("Illegal Size in instruction "+ getClass());
		
		return size;
	}

	ClassRefInfo getOperand() { return operand; }

	int getOpcode() { return opcode; }

	/**
	 * @return the instruction's offset, i.e. its position minus 8.
	 */
	int getOffset() { return position - 8; }

	@Override
	public String toString() { return getOffset() + " " + Opcodes.getName(opcode); }

	/**
	 * Reads four bytes big-endian; for example, 00 00 01 02 gives 258.
	 */
	int readInt(byte[] meths, int ms)
	{
		return 
			(meths[ms + 0] & 0xFF) << 24
				| (meths[ms + 1] & 0xFF) << 16
				| (meths[ms + 2] & 0xFF) << 8
				| (meths[ms + 3] & 0xFF);
	}

	short readShort(byte[] meths, int ms)
	{
		// The cast keeps the sign, so FF FE reads as -2 and a backward branch works.
		return (short) ((meths[ms + 0] & 0xFF) << 8 | (meths[ms + 1] & 0xFF));
	}

	/**
	 * Both bytes are masked first, so sign-extended bytes still pack to 0 to 65535.
	 */
	int packShort(int ms, int mete)
	{
		return ((ms & 0xFF) << 8) | (mete & 0xFF);
	}

	/**
	 * An instruction with a two-byte branch offset.
	 */
	static class BranchInstruction extends RawInstruction 
	{
		private int target;

		BranchInstruction() { super(3); }

		@Override
		RawInstruction newInstance()
		{
			return new BranchInstruction();
		}
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			short offset = super.readShort(meths, position + 1);
			// The branch offset counts from the opcode, so target = this offset + offset; for
			// example, 10 + (-4) gives 6.
			target = getOffset() + offset;
			return null;
		}

		@Override
		public String toString() { return super.toString() + " " + target; }
		
		public int getTarget() { return target; }

	}

	/**
	 * A wide instruction: six bytes for a wide iinc, four otherwise.
	 */
	static class WideInstruction extends RawInstruction 
	{
		/**
		 * Size 0 until parseOperands sets it; getSize throws before then.
		 */
		WideInstruction() { super(0); }

		@Override
		RawInstruction newInstance()
		{
			return new WideInstruction();
		}
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			// If the next opcode is 132 (iinc), the instruction is wide iinc at 6 bytes; any other
			// wide form is 4 bytes.
			if ((meths[position + 1] & 0xFF) == 132)
				size = 6;
			else
				size = 4;
			return null;
		}
		
	}

	/**
	 * A tableswitch instruction.
	 */
	static class TableSwitchInstruction extends SwitchInstruction 
	{
		private int padding = 0;
		private int high = 0;
		private int low = 0;
		private int defaultOffset = 0;
		private int[] targets = null;

		@Override
		RawInstruction newInstance()
		{
			return new TableSwitchInstruction();
		}
		
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			// Padding is counted from the byte after the opcode so that the operands begin on a
			// 4-byte boundary; for example, after position 5 it is (4 - 6 % 4) % 4 = 2.
			position++;
			padding = (4 - position % 4) % 4;
			defaultOffset = getOffset() + super.readInt(meths, position + padding);
			low = super.readInt(meths, position + padding + 4);
			high = super.readInt(meths, position + padding + 8);
			// Computed in long so that high - low cannot overflow; a negative count or a table
			// running past the array is rejected.
			long count = (long) high - (long) low + 1L;
			if (count < 0
				|| position + padding + 12 + count * 4 > meths.length)
				throw new IllegalStateException(
					"Illegal tableswitch bounds in instruction " + getClass());
			targets = new int[(int) count];
			for (int i = 0; i < targets.length; i++)
				targets[i] = 
					getOffset()
						+ super.readInt(
							meths,
							position + padding + 12 + i * 4);
			// The opcode, the padding, the default, low and high, then 4 bytes per entry; for
			// example, low 0 and high 2 with padding 3 gives 1+3+12+12 = 28.
			size = 1 + padding + 4 + 4 + 4 + ((high - low + 1) * 4);
			return null;
		}
		
		
		/**
		 * Number of table items (entries).
		 * @return Number of table items
		 */
		int getCount() { return high - low + 1; }
		
		/**
		 * Right boundary.
		 * @return Right boundary of matches
		 */
		public int getHigh() { return high; }
			
		/**
		 * Left boundary.
		 * @return Left boundary of matches
		 */
		public int getLow() { return low; }
		
		/**
		 * Default branch offset.
		 * @return Default branch
		 */
		@Override
		public int getDefaultOffset() { return defaultOffset; }
		
		/**
		 * Table of jump addresses.
		 * @return Jump table
		 */
		@Override
		public int[] getTargets() { return targets; }
		
		
		@Override
		public String toString() 
		{
			StringBuffer buf = 
				new StringBuffer(super.toString());
			
			buf.append(" ");
			buf.append(low);
			buf.append(" to ");
			buf.append(high);
			buf.append(": default=");
			buf.append(defaultOffset);
			
			buf.append(" <");
			
			for (int i = 0; i < targets.length; i++) 
			{
				if (i > 0) 
					buf.append(",");
				
				buf.append(targets[i]);
			}
			
			buf.append(">");
			return buf.toString();
		}
		
	}

	/**
	 * A lookupswitch instruction.
	 */
	static class LookupSwitchInstruction extends SwitchInstruction 
	{
		private int npairs = 0;
		private int defaultOffset;
		private int[] matches;
		private int[] targets;
		
		@Override
		RawInstruction newInstance()
		{
			return new LookupSwitchInstruction();
		}

		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			position++;
			int padding = (4 - position % 4) % 4;
			
			// The layout is the default, npairs, then npairs pairs of match and offset, 8 bytes
			// each.
			defaultOffset = getOffset() + super.readInt(meths, position + padding);
			npairs = super.readInt(meths, position + padding + 4);
			// The long cast keeps npairs * 8 from overflowing before the bounds check.
			if (npairs < 0
				|| position + padding + 8 + (long) npairs * 8 > meths.length)
				throw new IllegalStateException(
					"Illegal lookupswitch size in instruction " + getClass());
			
			size = 1 + padding + 4 + 4 + 8 * npairs;
			
			matches = new int[npairs];
			targets = new int[npairs];
			
			for (int i = 0; i < npairs; i++) 
			{
				matches[i] = super.readInt(meths, position + padding + 8 + i * 8);
				targets[i] = 
					getOffset()
						+ super.readInt(
							meths,
									position + padding + 8 + 4 + i * 8);
			}
			
			return null;
		}
		
		
		@Override
		public int getDefaultOffset() { return defaultOffset; }
		
		/**
		 * Number of table items (entries).
		 * @return Number of table items
		 */ 
		int getNpairs() { return npairs; }
		
		/**
		 * Table of matches.
		 * @return Table of matches
		 */
		public int[] getMatches() {  return matches; }
		
		/**
		 * Table of branch targets.
		 * @return jump targets
		 */
		@Override
		public int[] getTargets() { return targets; }
		
		
		@Override
		public String toString() 
		{
			StringBuffer buf = 
				new StringBuffer(super.toString());
			
			buf.append(" ");
			buf.append(npairs);
			buf.append(": default=");
			buf.append(defaultOffset);
			
			buf.append(" <");
			
			for (int i = 0; i < npairs; i++) 
			{
				if (i > 0) 
					buf.append("; ");
				
				buf.append(matches[i]);
				buf.append(":");
				buf.append(targets[i]);
			}
			
			buf.append(">");
			return buf.toString();
		}
		
	}

	/**
	 * Base class for LookupSwitch and TableSwitch instructions.
	 */
	abstract static class SwitchInstruction extends RawInstruction 
	{
		SwitchInstruction() { super(0); }
		
		abstract int getDefaultOffset();
		
		abstract int[] getTargets();

	}

	/**
	 * The operands are never read; it only sets the size to 4.
	 */
	static class FourByteInstruction extends RawInstruction 
	{
		FourByteInstruction() { super(0); }

		@Override
		RawInstruction newInstance()
		{
			return new FourByteInstruction();
		}
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			size = 4;
			return null;
		}
		
	}

	static class InvokeInstruction2 extends RawInstruction 
	{
		/**
		 * Five bytes: the opcode, a two-byte pool index and two more operand bytes.
		 */
		InvokeInstruction2() { super(5); }

		@Override
		RawInstruction newInstance()
		{
			return new InvokeInstruction2();
		}
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			
			// Now add a ref for the called method.
			Constant ic = 
				pool.get(super.packShort(meths[position + 1], meths[position + 2]));
			
			Constant.FieldRefConstant cr =  null;
			
			// Depending on the pool entry, this gives a field or a method reference; any other
			// entry gives null.
			if (ic instanceof Constant.FieldRefConstant) 
			{
				return new FieldRefInfo(
					(Constant.FieldRefConstant) ic);
			}
			else if (ic instanceof Constant.MethodRefConstant) 
			{
				return new MethodRefInfo(
					(Constant.MethodRefConstant) ic);
			}

			return null;
		}
		
	}

	
	static class FieldInstruction2 extends RawInstruction 
	{
		FieldInstruction2() { super(3); }

		@Override
		RawInstruction newInstance()
		{
			return new FieldInstruction2();
		}
		
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			// Now add a ref for the called method.
			Constant.FieldRefConstant cr =  
				(Constant.FieldRefConstant) pool.get(
					super.packShort(meths[position + 1], meths[position + 2]));

			return new FieldRefInfo(cr);
		}
		
	}

	static class MethodInstruction extends RawInstruction 
	{
		MethodInstruction() { super(3); }
		
		@Override
		RawInstruction newInstance()
		{
			return new MethodInstruction();
		}
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			Constant.MethodRefConstant cr =  
				(Constant.MethodRefConstant) pool.get(
					super.packShort(meths[position + 1], meths[position + 2]));
			
			return new MethodRefInfo(cr);
		}
		
	}

	static class ClassRefInstruction extends RawInstruction 
	{
		ClassRefInstruction() { super(3); }
		
		@Override
		RawInstruction newInstance()
		{
			return new ClassRefInstruction();
		}
		
		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			Constant.ClassConstant cr =  
				(Constant.ClassConstant) pool.get(
					super.packShort(meths[position + 1], meths[position + 2]));
			
			// Array types are parsed as descriptors; arrays of basic
			// types yield no reference.
			String str = cr.toString();
			
			ClassName ref;
			// Array class names are descriptors such as [Ljava/lang/String;, so they are parsed
			// for their element type.
			if (str.startsWith("[")) 
			{
				TypeDescriptor elt = 
					TypeDescriptor.parse(str);
				if (elt.isPrimitive())
					return null;
				else
					ref = elt.getClassName();
				
			}
			else
				ref = ClassName.valueOf(str);
			
			return new ClassRefInfo(ref);
		}
		
	}
	static final class UnknownInstruction extends RawInstruction 
	{
		UnknownInstruction(int size)
		{
			super(size);
		}

		@Override
		RawInstruction newInstance() { return this; }

		@Override
		ClassRefInfo parseOperands(
			int opcode,
			byte[] meths,
			int position,
			ConstantPool pool)
		{
			return null;
		}
		
	}

}
