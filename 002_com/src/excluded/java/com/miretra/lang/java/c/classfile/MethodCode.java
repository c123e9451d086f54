package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.model.SymbolTable;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stripped-down view of a method's code, used for metrics counting and
 * dependency analysis.
 */
public class MethodCode {

    /**
     * When set, branches are counted per instruction and switch targets per
     * table entry; otherwise only unique targets are counted.
     */
    public static boolean strictSizing = false;

    /**
     * When this is false, getInstructionCount and getCodeCount both return 0.
     */
    private final boolean patternDriven;

    /**
     * Entries are keyed by class name, so a later reference with the same name replaces the
     * earlier one.
     */
    private final Map entriesByName = new HashMap();

    private final SymbolTable symbolTable = new SymbolTable();

    /**
     * pattern-driven metrics adjustment classes; their results are used when patternDriven is set.
     */
    private final MetricAdjuster [] adjusters = new MetricAdjuster[]{
        new ClassLiteralPatternAdjuster(this),
        new SyncPatternAdjuster(this)};

    private int instructionCount = 0;

    /**
     * This is a set, so several branches to the same offset count once unless strictSizing is on.
     */
    private Set branchTargets = new HashSet();

    private int branchCount = 0;

    private int switchCount = 0;

    private int switchTargets = 0;

    /**
     * number of class references added through addEntry, e.g. from the exception table.
     */
    private int extraEntries;


    MethodCode(boolean patternDriven) {
        this.patternDriven = patternDriven;
    }


    /**
     * Add an instruction to the code dump.
     */
    void addInstruction(int opcode, Instruction elem) {

        instructionCount++;
        recordInstruction(opcode, elem);

        //add info (ClassRef for instance) to the symbol table
        ClassRef operand = elem.getOperand();
        if (operand != null) {
            entriesByName.put(operand.getName(), operand);
            symbolTable.add(operand.toClassRef());
        }

        //run adjusters as necessary
        for (int i = 0; i < adjusters.length; i++)
            adjusters[i].onInstruction(opcode, elem);
    }


    /**
     * Add a class reference (e.g. from exception table info) to the code dump.
     */
    void addEntry(ClassRef classRef) {

        entriesByName.put(classRef.getName(), classRef);
        symbolTable.add(classRef.toClassRef());

        extraEntries++;
    }


    /**
     * Counts up special dimensions for metrics calculation. At the moment relevant
     * dimensions are only branches and switches.
     */
    private void recordInstruction(int opcode, Instruction elem) {

        switch (opcode) {

            //branches

            case 0x99://"ifeq":
            case 0x9A://"ifne":
            case 0x9B://"iflt":
            case 0x9C://"ifge":
            case 0x9D://"ifgt":
            case 0x9E://"ifle":
            case 0x9F://"if_icmpeq":
            case 0xA0://"if_icmpne":
            case 0xA1://"if_icmplt":
            case 0xA2://"if_icmpge":
            case 0xA3://"if_icmpgt":
            case 0xA4://"if_icmple":
            case 0xA5://"if_acmpeq":
            case 0xA6://"if_acmpne":
            case 0xC6://"ifnull":
            case 0xC7://"ifnonnull":
                
            {
                branchCount++;
                int jumpTarget = ((BranchInstruction) elem).getTarget();
                // Targets are boxed so that identical offsets collapse in the set.
                branchTargets.add(new Integer(jumpTarget));
                break;
            }

            //switches are counted separately from branches

            case 0xAA://"tableswitch":
            case 0xAB://"lookupswitch":
                switchCount++;
                switchTargets +=
                    countSwitchTargets((SwitchInstruction) elem);
                break;

            default:
                //other opcodes - don't care;
                break;
        }
    }


    /**
     * Counts the targets of a switch. Unless strictSizing is set, only unique
     * jump locations are counted, less one.
     */
    private int countSwitchTargets(SwitchInstruction switchElem) {

        int [] targets = switchElem.getTargets();

        // Strict mode counts every table entry, even when entries share a target or match the
        // default. For example, targets {20,20,10} give 3.
        if (strictSizing)
            return targets.length;
        else {
            Set uniqueTargets = new HashSet(targets.length);

            // The default target is added to the set, and the final minus one removes it. With
            // default 10 and targets {20,20,10}, the set is {10,20}, so the result is 1.
            uniqueTargets.add(new Integer(switchElem.getDefaultTarget()));
            for (int tx = 0; tx < targets.length; tx++)
                uniqueTargets.add(new Integer(targets[tx]));

            return uniqueTargets.size() - 1;
        }
    }


    /**
     * @return the number of instructions, adjusted by patterns
     */
    public int getInstructionCount() {

        int result = 0;
        if (patternDriven) {
            result = instructionCount;

            //start with simple instruction count, and adjust
            //dependent on which patterns are present
            int adjustedNI = result;
            for (int i = 0; i < adjusters.length; i++)
                adjustedNI = adjusters[i].adjustInstructionCount(adjustedNI);

            // A non-positive adjusted count is not used; the plain instruction count is returned
            // instead.
            if (adjustedNI > 0)
                result = adjustedNI;
            else
                HeadwayLogger.info("Logic error in pattern-driven NI adjustment. Ignoring...");

            return result;
        } else
            return result;
    }


    /**
     * @param wcex if true, each switch counts once; otherwise its targets are counted
     */
    public int getCodeCount(boolean wcex) {

        int result = 0;
        if (patternDriven) {

            // Example: 2 unique branch targets, 1 extra entry and 1 switch target give 4, and the
            // increment below makes 5.
            result += (strictSizing ? branchCount : branchTargets.size()) + extraEntries + (wcex ? switchCount : switchTargets);

            result++;   //add 1, for the method entry

            //start with simple CC count, and adjust
            //dependent on which patterns are present
            int adjustedCC = result;
            for (int i = 0; i < adjusters.length; i++)
                adjustedCC = adjusters[i].adjustCodeCount(adjustedCC);

            // As with the instruction count, a non-positive adjustment is logged and the
            // unadjusted value is kept.
            if (adjustedCC > 0)
                result = adjustedCC;
            else
                HeadwayLogger.info("Logic error in pattern-driven CC adjustment. Ignoring...");
            return result;
        } else
            return result;
    }


    /**
     * @return the symbol table built from the code
     */
    public SymbolTable getSymbols() {
        return symbolTable;
    }}
