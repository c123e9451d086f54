/*
 * Converts dependency-graph nodes to and from an XB base, choosing the format by node kind. The
 * writer stores a type key plus identifying values for each kind (jar, pom, method, field, class),
 * then writes numeric flags and counters as attributes. The reader works in two passes:
 * readElement creates the node from its identifying values, and parseElement restores the numeric
 * state onto that node. Both sides must use the same keys. Note that "ni" holds a method's
 * totalCount but a class's innerFlags.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classfile.descriptor.TypeDescriptor;
import com.miretra.classpath.ClassPath;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.XbReader;
import com.miretra.foundation.xb.XbSession;
import com.miretra.foundation.xb.XbWriter;
import com.miretra.util.io.FilePath;
import com.miretra.util.options.Options;
import com.miretra.util.xml.XmlWriter2;

import java.io.File;

public class NodeFactory implements XbSession {

  public XbWriter newWriter() {
    return new NodeWriter();
  }

  /**
   * Calls isNested on the ClassName interner before returning the reader and discards the result.
   */
  public XbReader newReaderWithInit() {
    
    ClassName.INTERNER.isNested();
    
    return new NodeReader();
    
  }
  
  public XbReader newReader() {
    return new NodeReader();
  }
  
  // writes the graph elements into the base
  private class NodeWriter extends XbWriter {
    
    // writes the element properties into the options, depending on the element type
    @Override
    public Options buildProperties(Options options, ViewOptions vo) throws Exception {
      
      // A node matching none of the first four kinds falls to the last branch and is cast to
      // ClassNode.
      DependencyNode node = (DependencyNode) vo;
      
      if(node instanceof ClassNodeRef) {
        ClassNodeRef cnr = (ClassNodeRef) node;
        
        options.setValue("type", "jar");
        // Stored as text and read back through File and FilePath.of.
        options.setValue("location", cnr.getLocation().toString());
        
        if(cnr.getLabel() != null) {
          // Written only when a label exists; the reader uses the optional getString, so a missing
          // version is accepted.
          options.setValue("version", cnr.getLabel()); 
        }
        
      }
      else if(node instanceof PomDependencyNode) {
        PomDependencyNode pdn = (PomDependencyNode) node;
        
        options.setValue("type", "pom");
        options.setValue("name", pdn.toString());
        
        if(pdn.getArtifactId() != null) {
          // The artifact id is stored under "version" and comes back as the second constructor
          // argument of PomDependencyNode.
          options.setValue("version", pdn.getArtifactId()); 
        }
        
      } 
      else if(node instanceof TypeDependencyNode) {
        TypeDependencyNode mdn = (TypeDependencyNode) node;
        
        options.setValue("classname", node.getTypeRef());
        options.setValue("type", "method");
        options.setValue("descriptor", mdn.getDescriptor());
        options.setValue("name", mdn.getGraphNode().getName());
        
      }
      else if(node instanceof ArtifactDependencyNode) {
        ArtifactDependencyNode adn = (ArtifactDependencyNode) node;
        
        options.setValue("classname", node.getTypeRef());
        options.setValue("type", "field");
        
        options.setValue("descriptor", adn.getDescriptor());
        options.setValue("name", adn.getGraphNode().getName());
        
      }
      else {
        ClassNode cn = (ClassNode) node;
        
        options.setValue("classname", node.getTypeRef());
        options.setValue("type", "class");
        
        // nothing else to set
      }
      
      return options;
      
    }
    
    // writes the additional attributes of each graph element
    @Override
    protected void writeElement(XmlWriter2 writer, Node node, ViewOptions vo) throws Exception {
      
      DependencyNode dn = (DependencyNode) vo;
      
      if(dn instanceof ClassNodeRef || dn instanceof PomDependencyNode) {
        // nothing to set
      }
      else if(dn instanceof TypeDependencyNode) {
        TypeDependencyNode mdn = (TypeDependencyNode) dn;
        
        // These attribute names must match the keys parseElement reads: trueCount goes to ccx,
        // falseCount to cc and totalCount to ni.
        writer.writeLongAttribute("annotations", mdn.flags);
        writer.writeLongAttribute("ccx", mdn.trueCount);
        writer.writeLongAttribute("cc", mdn.falseCount);
        writer.writeLongAttribute("ni", mdn.totalCount);
      }
      else if(dn instanceof ArtifactDependencyNode) {
        ArtifactDependencyNode adn = (ArtifactDependencyNode) dn;
        
        writer.writeLongAttribute("annotations", adn.flags);
      }
      else {
       
        ClassNode cn = (ClassNode) dn;
        
        writer.writeLongAttribute("annotations", cn.annotationFlags);
        // The container's index in the classpath, or -1 when no container is set.
        writer.writeLongAttribute("token", 
            cn.getContainer() != null ? cn.getContainer().getIndex(): -1);
        
        writer.writeLongAttribute("ni", cn.innerFlags);
        writer.writeLongAttribute("members", cn.memberFlags);  
      }
    }
  }

  // loads in the graph elements
  private class NodeReader extends XbReader {

    // creates an element from its options
    @Override
    public ViewOptions readElement(Options opts) throws Exception {
      
      // The type value chooses the constructor; an unknown value throws RuntimeException.
      String ntype = opts.getRequiredString("type");
    
      ViewOptions result = null;
      
      if("jar".equals(ntype)) {
        String clazz = opts.getRequiredString("location");
        String version = opts.getString("version");
        
        result = new ClassNodeRef(FilePath.of(new File(clazz)), version);
      }
      else if("pom".equals(ntype)) {
        String name = opts.getRequiredString("name");
        String version = opts.getString("version");
        
        result = new PomDependencyNode(name, version);
      
      }
      else if("method".equals(ntype)) {
        String name = opts.getRequiredString("name");
        
        // Class names are read as internal names, the slash form that ClassName.fromInternalName
        // expects.
        MethodDescriptor desc = MethodDescriptor.parse(opts.getRequiredString("descriptor"));
       
        ClassName cn = ClassName.fromInternalName(opts.getRequiredString("classname"));
        
        result = new TypeDependencyNode(cn, name, desc);
        
      } 
      else if("field".equals(ntype)) {
        String name = opts.getRequiredString("name");
       
        TypeDescriptor type = TypeDescriptor.parse(opts.getRequiredString("descriptor"));
        
        ClassName cn = ClassName.fromInternalName(opts.getRequiredString("classname"));
        
        result = new ArtifactDependencyNode(cn, name, type);
      }
      else if("class".equals(ntype)) {
        
        ClassName cn = ClassName.fromInternalName(opts.getRequiredString("classname"));

        result = new ClassNode(cn);
      }
      else {
        throw new RuntimeException("Unknown node type " + ntype);
      }
      
      return result;
      
    }

    // restores the attributes of an already created element
    @Override
    protected ViewOptions parseElement(Options opts, ViewOptions vo) throws Exception {
 
      String ntype = opts.getRequiredString("type");

      // Jar and pom nodes carry no extra state and are returned unchanged.
      if("jar".equals(ntype)) {
        return (ClassNodeRef) vo;
      }
      else if("pom".equals(ntype)) {
        return (PomDependencyNode) vo;
      }
      else if("method".equals(ntype)) {
              
        TypeDependencyNode mr = (TypeDependencyNode) vo;

        mr.trueCount = opts.getRequiredInt("ccx");
        mr.falseCount = opts.getRequiredInt("cc");
        mr.totalCount = opts.getRequiredInt("ni");
         
        // Only annotations is optional and defaults to 0; a method element missing ccx, cc or ni
        // fails.
        mr.flags = opts.getInt("annotations", 0);
        
        return mr;
      }
      else if("field".equals(ntype)) {
                
        ArtifactDependencyNode fn = (ArtifactDependencyNode) vo;
     
        fn.flags = opts.getInt("annotations", 0);
       
        return fn;
      }
      // we are dealing with a CLASS node here
      else if("class".equals(ntype)) {
        ClassNode cn = (ClassNode) vo;
        
        cn.innerFlags = opts.getRequiredInt("ni");
        cn.memberFlags = opts.getRequiredInt("members");
        cn.annotationFlags = opts.getInt("annotations", 0);
         
        // Token 2 with a three-root classpath restores root 2. Token 5 is ignored, and -1 or a
        // missing token leaves the container unset. Any exception, such as a builder that is not a
        // JavaBaseBuilder, is dropped and also leaves it unset.
        int containerIndex = opts.getInt("token", -1);
        if(containerIndex >= 0) {
          try {
            // restore the container from the builder's classpath
            JavaBaseBuilder builder = (JavaBaseBuilder)this.getBuilder();
            ClassPath cp = builder.getClasspath();
            
            if(containerIndex < cp.size()) {
              cn.setContainer(cp.getRoot(containerIndex));
            }
          }
          catch(Exception e) {
          }
        }
        
        return cn;
      }
      else {
        throw new RuntimeException("Unknown node type " + ntype);
      }

    }

  }
  
  public static void main(String[] args) throws Exception {
  }
  
}
