/*
 * Accumulates per-method statistics as instructions are passed to analyze one at a time. It keeps
 * a raw instruction count, branch and switch counts, and the class and member references carried
 * by operands, and it feeds every instruction to two pattern matchers. The adjusted getters derive
 * instruction and constant counts, each reduced by the matchers' recorded patterns; both return 0
 * unless the analyzer was built as extended. The static countOnly flag, shared by all instances,
 * switches branch and switch counting from distinct targets to raw totals.
 */
package com.miretra.classfile.raw;

import com.miretra.analysis.model.classfile.References;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects counts and references from the instructions of a method body.
 */
public class CodeAnalyzer 
{
	/**
	 * Static and read at call time, so changing it affects every analyzer, including one part-way
	 * through a method.
	 */
	public static boolean countOnly = 
		false;
	
	private final boolean extended;

	/**
	 * Keyed by each reference's getKey(); a repeated key keeps the latest reference.
	 */
	private final Map classMap = new HashMap();

	private final References targetSet = new References();
	
	/**
	 * Every instruction is fed to both matchers, and their adjustments are chained in this order.
	 */
	private final PatternMatcher[] FiboMatchers = new PatternMatcher[] {
		new BytecodePatternMatcher(this),
		new ClassLiteralMatcher(this)};

	private int instructionCount = 0;

	/**
	 * Distinct branch target offsets; the constant count uses this unless countOnly is set.
	 */
	private Set branchTargets = new HashSet();

	private int branchCount = 0;

	private int tableSwitchCount = 0;

	private int switchCaseCount = 0;

	private int extraClassCount;

	CodeAnalyzer(boolean extended) { this.extended = extended; }
	

	void analyze(int index, RawInstruction ins) 
	{
		instructionCount++;
		
		countInstruction(index, ins);
		
		// Null when the instruction refers to no class or member.
		ClassRefInfo jump = ins.getOperand();
		if (jump != null) 
		{
			classMap.put(jump.getKey(), jump);
			targetSet.add(jump.toReference());
		}
		
		for (int i = 0; i < FiboMatchers.length; i++)
			FiboMatchers[i].match(index, ins);
	}
	
	void addClass(ClassRefInfo ref) {
		classMap.put(ref.getKey(), ref);
		targetSet.add(ref.toReference());
		
		// Counted on every call, even when the key was already in the map.
		extraClassCount++;
	}
	
	private void countInstruction(int index, RawInstruction ins)
	{
		// index is used as the opcode. Values 153 to 166, 198 and 199 must come with a
		// BranchInstruction, and 170 and 171 with a SwitchInstruction, or the cast throws.
		switch (index)
		{
			case 153:
			case 154:
			case 155:
			case 156:
			case 157:
			case 158:
			case 159:
			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166: 
			
			case 198:
			case 199:
			{
				branchCount++;
				
				int target = 
					((RawInstruction.BranchInstruction) ins).getTarget();
	
				// A target reached by several branches is stored only once.
				branchTargets.add(new Integer(target));
				break;
			}
		
			case 170:
			case 171:
			{
				tableSwitchCount ++;
				
				switchCaseCount +=
					countSwitchEntries(
						((RawInstruction.SwitchInstruction) ins));

				break;
			}
			
		}
	}
	
	
	/**
	 * Counts the distinct targets of a switch other than the default one,
	 * or all targets if {@link #countOnly} is set.
	 */
	private int countSwitchEntries(RawInstruction.SwitchInstruction ins)
	{
		int[] targets = ins.getTargets();
		
		if (countOnly)
			return targets.length;
		
		Set cached = new HashSet(targets.length);
		cached.add(new Integer(ins.getDefaultOffset()));
		for (int i = 0; i < targets.length; i++)
			cached.add(new Integer(targets[i]));
		
		// The default is added first and removed by the -1, so a target equal to the default does
		// not count and duplicates count once. With default 40 and targets 20, 30, 20, 40, the set
		// is {40, 20, 30} and the result is 2.
		return cached.size() - 1;
	}
	

	public boolean isExtended()
	{
		return extended;
	}

	public Map getClassMap()
	{
		// A read-only view that still reflects later additions.
		return Collections.unmodifiableMap(classMap);
	}

	public List getClasses()
	{
		// A snapshot list; later additions do not appear in it.
		return new ArrayList(classMap.values());
	}

	public int getBranchCount() 
	{
		return !extended ? 0 : branchCount;
	}

	public int getExtraClassCount() 
	{
		return extraClassCount;
	}

	public int getAdjustedInstructionCount() 
	{
		int ni = 0;
		
		if (extended) 
		{
			ni = instructionCount;
			
			// With 20 instructions and one class-literal match, the count drops to 13 if the other
			// matcher leaves it unchanged; a result of 0 or less is rejected and the raw count
			// kept.
			int adj = ni;
			// Each matcher's adjustment is applied to the count left by the previous one.
			for (int i = 0; i < FiboMatchers.length; i++)
				adj = FiboMatchers[i].adjustInstructionCount(adj);
			
			// Some basic sanity-checking.
			if (adj > 0)
				ni = adj;
			else
				System.out.print(
					"Logic error in pattern-driven NI adjustment. Ignoring...");
		}
		
		return ni;
	}
	
	
	
	/**
	 * Compute adjusted constant count.
	 * 
	 * @param useTableSwitchCount `true' if CC should count each switch
	 * instruction once; `false' if it should use the counted switch cases
	 */
	public int getAdjustedConstantCount(boolean useTableSwitchCount) 
	{
		int cc = 0;
		
		if (extended) 
		{
			// With 3 distinct branch targets, 1 extra class and 2 switch cases, this gives 3 + 1 +
			// 2 = 6, and the increment below makes it 7.
			cc = cc 
				+ ((countOnly ? branchCount : branchTargets.size()))
				+ extraClassCount
				+ (useTableSwitchCount 
					? tableSwitchCount 
					: switchCaseCount);
			
			// A method with no branches, extra classes or switches therefore starts at 1 before
			// adjustment.
			cc++;

			int adj = cc;
			for (int i = 0; i < FiboMatchers.length; i++)
				adj = FiboMatchers[i].adjustConstantCount(adj);
			
			// Some basic sanity-checking.
			if (adj > 0)
				cc = adj;
			else
				System.out.print(
					"Logic error in pattern-driven CC adjustment. Ignoring...");
		}
		
		return cc;
	}

	
	public References getBranchTargets()
	{
		// Despite the name, this returns the live References of operand and added class
		// references, not branch offsets.
		return targetSet;
	}

}
