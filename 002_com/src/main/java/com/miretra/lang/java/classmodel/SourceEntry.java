/*
 * Holds one entry found while walking parsed Java source: its signature key, start line, syntax
 * node and doc comment, tied to the structure that created it.
 */
package com.miretra.lang.java.classmodel;

import com.brix.jsrcparser.ASTNode;
import com.miretra.util.NamedSignature;

/**
 * Reference to a section of java source code.
 *
 */
public class SourceEntry {

    public NamedSignature key;

    public int line;

    public ASTNode node;

    public String docComment;
    
    final SourceStructure owner;


    SourceEntry(SourceStructure container,
                NamedSignature key,
                int line,
                ASTNode node,
                String docComment) {
        
        this.owner = container;
        
        this.key = key;
        this.line = line;
        this.node = node;
        this.docComment = docComment;
        
    }

    public String toString() {
         // Appends the special token that precedes the node's first token.
         return key.toString() + "-" + node.getFirstToken().specialToken;
    }
    

}
