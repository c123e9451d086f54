/*
 * A layering-model command named "set-color" that carries a color string and a foreground flag for
 * whatever executes it.
 */
package com.brivimex.api.commands.layeringModel;

/**
 * Set the color of the model element(s).
 */
public class LMSetColorCommand extends LMCommand {

    public static final String COMMAND_NAME = "set-color";
    
    /**
     * The color starts null and foreGround starts false, and those values stay until a setter
     * changes them.
     */
    protected String color = null;
    protected boolean foreGround = false;    

    /**
     * Default constructor
     */
    public LMSetColorCommand() {
    	super(COMMAND_NAME);
	}
    
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isForeGround() {
        return foreGround;
    }

    public void setForeGround(boolean foreGround) {
        this.foreGround = foreGround;
    }
}
