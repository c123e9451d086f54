/*
 * A named module of some kind with a list of requirements, identified by the key name;kind.
 * addRequires keeps that list free of duplicates. The module can be converted to and from a
 * "module" XML element.
 */
package com.miretra.foundation.modules;

import com.miretra.util.keys.Keyed;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MSModule implements Keyed {

    public static final String MK_IDE_TEST = "ide-test";
    public static final String MK_IDE_PROJECT = "ide-project";
    public static final String MK_IDE_LIBRARY = "ide-library";

    public final String name;
    public final String kind;

    protected final List<MSRequires> requires = new ArrayList<MSRequires> ();

    public MSModule(String name, String kind) {
        // Dots become "___", spaces are dropped, and a null kind becomes "?"; for example, name
        // "com.foo bar" with kind null gives name "com___foobar" and key "com___foobar;?".
        this.name = name.replace(".", "___").replace(" ", "");
        this.kind = kind != null ? kind : "?";        
    }

    /**
     * As above, with the names' own separator (a dot for Java) in place of the dot.
     */
    public MSModule(String name, String kind, char separator) {
        this.name = name.replace(String.valueOf(separator), "___").replace(" ", "");
        this.kind = kind != null ? kind : "?";
    }
    
    @Override
    public Object getKey() {
        return name + ";" + kind;
    }
    
    @Override
    public String toString() {
        // For example, that module with two requirements prints as "com___foobar;?;2".
        return name + ";" + kind + ";" + requires.size();
    }
    
    public void addRequires(MSRequires req) {
                
        // A requirement with the same name and kind as one already held is ignored.
        for (MSRequires r : requires) {
            if (r.name.equals(req.name) && r.kind.equals(req.kind)) {
                return;
            }
        }
        
        requires.add(req);        
    }
    
    public List<MSRequires> getRequires() {
        // Returns the live list, so changes made by callers alter this module.
        return requires;
    }
    
    public MSModule(Element el) {
        // XML values are taken as written, without the renaming or the "?" default; requirements
        // are added directly, so duplicates in the XML are kept.
        name = el.getAttributeValue("name");
        kind = el.getAttributeValue("kind");
        for (Element rel : el.getChildren("requires")) {
            requires.add(new MSRequires(rel));
        }
    }
        
    public Element toElement() {
        Element el = new Element("module");
        el.setAttribute("name", name);
        el.setAttribute("kind", kind);
        
        for (MSRequires req : requires) {
            el.addContent(req.toElement());
        }
        
        return el;
    }

}
