package com.miretra.widgets.layout;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

/**
 * Abstract node that holds a link to a lightweight object.
 */
public abstract class BaseOverviewNode extends PNode implements Styleable {    
    
    public abstract void updateBounds(PBounds bounds);
    
    public abstract PAffineTransform getLayoutTransform();
    
    /**
     * Relies on getObject(), which must not return null.
     */
    public String getDescription() {
    	return getObject().toString();
    }
    
}
