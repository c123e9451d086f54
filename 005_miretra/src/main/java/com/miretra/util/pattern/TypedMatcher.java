package com.miretra.util.pattern;

/**
 * A Matcher which treats named variable tokens like * wildcards, so that the
 * text matched by each named variable can be compared with the text matched
 * by the same variable in another TypedMatcher.
 */
public class TypedMatcher extends Matcher {

    @Override
    protected int typeOf(Pattern.Token2 token) {
        
        if (token.type == Pattern.TYPE_NAMED_VAR) {
            // A named variable that fills a whole path element behaves like a terminated *.
            // Otherwise it behaves like a plain *.
            boolean b = isOptionalSlot(token.previous) && isOptionalSlot(token.next);
            return b ? Pattern.TYPE_MULTI_WILD_TERMINATED : Pattern.TYPE_MULTI_WILD;
        }
        
        return super.typeOf(token);    
    }
    
    private boolean isOptionalSlot(Pattern.Token2 token) {
        return token == null || token.type == Pattern.TYPE_ANY;
    }

    public TypedMatcher(SimplePattern pattern, CharSequence input) {
        super(pattern, input);
    }
    
    public boolean matchesBindings(TypedMatcher other) {
        // Both matchers must have matched; a null other gives false.
        if(other == null || !other.matches() || !matches())
            return false;
        
        Segment s = match;
        while(s!=null) {
            if(s.token.type == Pattern.TYPE_NAMED_VAR) {
                Segment otherSegment = other.findVariable(s.token.variableName());
                // Each named variable here must occur in other with equal text. Variables only in
                // other are not checked, and the equals call compares the CharSequence objects
                // returned by text().
                if(otherSegment==null || !s.text().equals(otherSegment.text()))
                    return false;
            }
            s = s.next;
        }
        
        return true;
    }

    public Segment findVariable(String name) {
        Segment s = match;
        while(s!=null) {
            // Returns the first segment with this name, in pattern order.
            if(s.token.type == Pattern.TYPE_NAMED_VAR && s.token.variableName().equals(name))
                return s;
            s = s.next;
        }
        return null;
    }
     
}
