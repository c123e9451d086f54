package com.miretra.util;

/**
 * Pairs a name, a description and an argument list in a printable structure
 */
public class NamedSignature {

    private String name, args[], description;
    private boolean parameterless;

    /**
     * Standard constructor
     * @param name
     * @param description
     * @param args
     */
    public NamedSignature(String name, String description, String args[]) {
        // The three-argument constructor always counts as having arguments, even for a null or
        // empty array, so ("run", "go", new String[0]) prints "run():go".
        this.name=name;
        this.description=description;
        this.args=args;
        parameterless=false;
    }
    /**
     * Constructor for parameterless commands - no need to "()" 
     * @param name
     * @param description
     */
    public NamedSignature(String name, String description) {
        // The parameterless form prints without parentheses, as "run:go".
        this.name=name;
        this.description=description;
        this.args=new String[0];
        parameterless=true;
    }
    /**
     * @return the command name
     */
    public String getName() {
        return name;
    }
    /**
     * This method determines if this command 
     * should be printed with a "()" or not.
     * @return whether there are no arguments
     */
    public boolean isParameterless() {
        return parameterless;
    }
    /**
     * The opposite of <i>isParameterless</i>
     * @return whether there are any arguments
     */
    public boolean hasArguments() {
        return !parameterless;
    }
    /**
     * How many arguments?
     * @return the argument count
     */
    public int getArgCount() {
        // A null argument array counts as zero arguments.
        return args==null ? 0 : args.length;
    }
    /**
     * Get the i-th argument.
     * @param i
     * @return the i-th argument
     */
    public String getArg(int i) {
        return args[i];
    }
    /**
     * @return something like "cmd(arg, arg):description"
     */
    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb.append(name);
        if(hasArguments()) {
            sb.append("(");
            for(int i=0;i<getArgCount();i++) {
                if(i>0)
                    sb.append(", ");
                sb.append(getArg(i));
            }
            sb.append(")");
        }
        sb.append(":");
        sb.append(description);
        return sb.toString();
    }
    public boolean equals(Object o) {
        // Equality compares rendered text, so any object whose toString matches, including a plain
        // String, is equal.
        return o==null ? false : toString().equals(o.toString());
    }
    public int hashCode() {
        return toString().hashCode();
    }
    

}
