/*
 * Wraps a single windowlet in a frame. loadChildren asks the factory for the windowlet named by
 * the one windowlet child element. On any exception it builds an error windowlet that shows the
 * stack trace in a scrolling red-on-white label, and it then wraps whichever content it has in a
 * WindowletFrameComponent. getComponent and getContent throw IllegalStateException until that has
 * run, and visibility changes are passed on to the wrapper.
 */
package com.miretra.widgets.frames;

import com.miretra.util.ClassNames;
import com.miretra.widgets.windowlet.ErrorWindowlet;
import com.miretra.widgets.windowlet.Windowlet;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdom2.Element;

/**
 * Wrapper for windowlets
 */
public class WindowletFrame extends FrameEvent {

    /**
     * Display content
     */
    private Windowlet content;

    private WindowletFrameComponent wrapper;

    /**
     * Constructor
     */
    public WindowletFrame(Element element, BaseFrame parent, FrameFactoryInterface factory) {
        super(element, parent, false);
        //
        init(factory);
    }

    /**
     * Overridden -- load content now
     */
    @Override
    protected void loadChildren(FrameFactoryInterface factory) {
        java.util.List elements = super.selectElements("windowlet", 1, 1, "Windowlet frames require a single child windowlet element");

        try {
            content = factory.createWindowlet((Element) elements.get(0));
        } catch (Exception ex) { // show the stack trace in place of the windowlet
            // Prints the stack trace into memory so its text can go into the label's HTML.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(bos));
            StringBuffer sb = new StringBuffer();
            sb.append("<html><b>Error loading component. Stack trace follows<b><p><small<<pre>");
            sb.append(bos.toString());
            sb.append("/pre>");

            JLabel errLabel = new JLabel(sb.toString());
            errLabel.setBackground(Color.white);
            errLabel.setForeground(Color.red);
            errLabel.setOpaque(true);
            errLabel.setVerticalAlignment(SwingConstants.TOP);
            //
            JScrollPane jsp = new JScrollPane(errLabel);
            content = new ErrorWindowlet(jsp, "Error");
        }
        wrapper = new WindowletFrameComponent(this, content);

    }

    @Override
    public Component getComponent() {
        if (wrapper == null) {
            throw new IllegalStateException();
        }
        return wrapper;
    }

    public Windowlet getContent() {
        if (content == null) {
            throw new IllegalStateException();
        }
        return content;
    }

    @Override
    protected String getTypeName() {
        // Lower-cased simple class name with a trailing windowlet (9 characters) cut off, so a
        // class named NotesWindowlet gives notes.
        if (content != null) {
            String s = ClassNames.simpleName(content).toLowerCase();
            if (s.endsWith("windowlet")) {
                s = s.substring(0, s.length() - 9);
            }
            return s;
        } else {
            return super.getTypeName();
        }
    }

    @Override
    protected void registerWithContent() {
        // Tells the windowlet the id it is installed under; content must already be set, or this
        // throws NullPointerException.
        content.onInstalled(getId2());
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        // The wrapper is null until loadChildren runs, so earlier visibility changes reach only
        // the base class.
        if (wrapper != null) {
            wrapper.setFrameVisible(isVisible);
        }
    }

    @Override
    public boolean isWindowlet() {
        // SplitFrame checks this to give the frame's component a grey line border.
        return true;
    }

}
