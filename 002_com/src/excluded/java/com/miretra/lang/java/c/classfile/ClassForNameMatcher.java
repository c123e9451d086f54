package com.miretra.lang.java.c.classfile;

import com.miretra.logging.HeadwayLogger;

/**
 * Counts the fifteen-opcode sequence from getstatic through athrow that loads a class via forName
 * and wraps failure in NoClassDefFoundError.
 */
class ClassForNameMatcher extends BytecodePatternMatcher {
  ClassForNameMatcher(MethodCode mc) {
    super(mc);
  }

  public void processOpcode(int opcode, Instruction instruction) {
    try{
      // Any getstatic restarts matching, even partway through a sequence.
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
      else if(state==4 && opcode==184){ //invokestatic
        //now we have the method ref
        MemberRefOpcode mro=(MemberRefOpcode) instruction;
        MethodReference x=(MethodReference) mro.getOperand();
        String name = x.getName2();
        // Only a call named forName continues the match.
        if("forName".equals(name))state++;
        else state=-1;
      }
      else if(state==5 && opcode==89){ //dup
        state++;
      }
      else if(state==6 && opcode==179){ //putstatic
        state++;
      }
      else if(state==7 && opcode==167){ //goto
        state++;
      }
      else if(state==8 && opcode==187){ //new
        //check if we are throwing NoClassDefFoundError
        LdcClassInstruction ldi=(LdcClassInstruction)instruction;
        if("java/lang/NoClassDefFoundError".equals(ldi.getOperand().getType().getName2()))
          {
            state++;
          } else state=-1;
      }
      else if(state==9  && opcode==90){ //dup_x1
        state++;
      }
      else if(state==10  && opcode==95){ //swap
        state++;
      }
      else if(state==11  && opcode==182){ //invokevirtual
        state++;
      }
      else if(state==12  && opcode==183){ //invokespecial
        MemberRefOpcode inst = (MemberRefOpcode) instruction;
        MethodReference m= (MethodReference) inst.getOperand();
        if("java/lang/NoClassDefFoundError".equals(m.getType().getName2()))
          {
            state++;
          } else state=-1;
      }
      else if(state==13  && opcode==191){ //athrow
        //if we get to this point then this is definitely a call to Class.forName()
        super.reset();
      }
      else state=-1;
    }catch(Exception e){
      // Any error abandons the current attempt only; count is kept.
      state=-1;
      HeadwayLogger.warning("Non-critical rrror in bytecode pattern matching. Ignoring...");
      HeadwayLogger.logStackTrace(e);
    }
  }

  /**
   * Each match moves offsets back 2 bytes; with 3 matches, offset 40 becomes 34.
   */
  int adjustOffset(int offset) {
    return offset-count*2;
  }

  /**
   * Each match removes 13 from the length; with 2 matches, 100 becomes 74.
   */
  int adjustLength(int length) {
    return length - (count*13);
  }
}
