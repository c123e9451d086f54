package com.miretra.lang.java.c.classfile;

import com.miretra.logging.HeadwayLogger;

/**
 * Counts the nine-opcode sequence getstatic, dup, ifnonnull, pop, ldc, iconst_0, invokestatic
 * class$, dup, putstatic.
 */
class ClassLiteralMatcher extends BytecodePatternMatcher {
  ClassLiteralMatcher(MethodCode mc) {
    super(mc);
  }

  public void processOpcode(int opcode, Instruction instruction) {
    try{
      if(opcode==178){//find first getstatic
        state=0;
      }
      else if(state<0){
        //do nothing if pattern not matched yet
      }
      else if(state==0 && opcode==89){ //dup
        state++;
      }
      else if(state==1 && opcode==199){ //ifnonnull
        state++;
      }
      else if(state==2 && opcode==87){ //pop
        state++;
      }
      else if(state==3 && opcode==18){ //ldc
        state++;
      }
      else if(state==4 && opcode==3){ //iconst_0
        state++;
      }
      else if(state==5 && opcode==184){ //invokestatic
        //now we have the method ref
        MemberRefOpcode mro=(MemberRefOpcode) instruction;
        MethodReference x=(MethodReference) mro.getOperand();
        String name = x.getName2();
        // Only a call named class$ continues the match.
        if("class$".equals(name))state++;
        else state=-1;
      }
      else if(state==6  && opcode==89){ //dup
        state++;
      }
      else if(state==7  && opcode==179){ //putstatic
        //if we get to this point then this is definitely a class literal lookup via class$()
        super.reset();
      }
      else state=-1;
    }catch(Exception e){
      // An error drops the partial match; earlier matches stay counted.
      state=-1;
      HeadwayLogger.warning("Non-critical rrror in bytecode pattern matching. Ignoring...");
      HeadwayLogger.logStackTrace(e);
    }
  }

  int adjustOffset(int offset) {
    // One byte per match; with 3 matches, offset 40 becomes 37.
    return offset-count*1;
  }

  int adjustLength(int length) {
    // Seven bytes per match; with 2 matches, length 100 becomes 86.
    return length - (count*7);
  }
}
