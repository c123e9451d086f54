/*
 * Wraps one windowlet, a TitledItem made by the factory from the single windowlet child element,
 * in a WindowletFrameComponent that serves as this frame's component. If creation fails, an
 * 'Error' item showing the stack trace takes its place, so the frame tree still builds. Once a
 * frame id is assigned it becomes the windowlet's title, and selecting the frame also highlights
 * the component.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.util.ClassNames;
import com.miretra.widgets.titled.SimpleTitledItem;
import com.miretra.widgets.titled.TitledItem;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdom.Element;

/**
 * Frame whose child is a {@link com.miretra.widgets.titled.TitledItem}; windowlet. This class is front end to the windowlet.
 */
public class WindowletFrame extends SelectableFrame {

    private TitledItem windowlet;

    private WindowletFrameComponent windowletComponent;

    public WindowletFrame(Element element,ParentFrame parent,FrameFactory factory) throws ElementNodeException {
        super(element,parent,false);
        load(factory);
    }

    protected void buildChildren(FrameFactory factory) throws ElementNodeException {
        List children = super.getValues("windowlet",1,1,"Windowlet frames require a single child windowlet element");

        // Any exception, wrapped or not, becomes the error item below instead of being passed up.
        try {
            this.windowlet = factory.createWindowlet((Element)children.get(0));
        } catch (Exception e) {

            //if there was an error constructing the windowlet then
            //create a 'windowlet' which prints the stack trace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(out));

            StringBuffer msg = new StringBuffer();
            msg.append("<html><b>Error loading component. Stack trace follows<b><p><small<<pre>");
            msg.append(out.toString());
            msg.append("/pre>");

            final JLabel msgLabel = new JLabel(msg.toString());

            msgLabel.setBackground(Color.WHITE);
            msgLabel.setForeground(Color.RED);
            msgLabel.setOpaque(true);
            msgLabel.setVerticalAlignment(SwingConstants.TOP);

            windowlet = new SimpleTitledItem(new JScrollPane(msgLabel),"Error");
        }
        this.windowletComponent = new WindowletFrameComponent(this,windowlet);
    }

    public Component getComponent() {
        // Null until buildChildren has run.
        if(windowletComponent==null)
            throw new IllegalStateException();
        return windowletComponent;
    }

    public TitledItem getWindowlet() {
        if(windowlet==null)
            throw new IllegalStateException();
        return windowlet;
    }

    /**{@inheritDoc}*/
    protected String getTypeName() {
        if(windowlet!=null) {
            // Lowercased class name with a trailing 'windowlet' (9 characters) cut off; e.g. if
            // classNameOf gives 'NotesWindowlet', the result is 'notes'. With no windowlet yet,
            // the inherited name is used.
            String classname = ClassNames.classNameOf(windowlet).toLowerCase();
            if(classname.endsWith("windowlet")) {
                classname = classname.substring(0,classname.length() - 9);
            }
            return classname;
        }
        return super.getTypeName();
    }

    /**{@inheritDoc}*/
    protected void onFrameIdSet() {
        //whenever the id is set, set the title of the windowlet
        windowlet.setTitle(getFrameId());
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guarded because the component is null until buildChildren has run.
        if(windowletComponent!=null) {
            windowletComponent.setHighlighted(selected);
        }
    }

    /**{@inheritDoc}*/
    public Object findByType(Class type) {
        // The inherited search comes first; the windowlet is returned only if nothing else matched
        // and it is an instance of the type.
        Object found = super.findByType(type);
        if(found==null) {
            //if windowlet matches, it is the default
            if(type.isInstance(windowlet))
                found = windowlet;
        }
        return found;
    }
    
}
