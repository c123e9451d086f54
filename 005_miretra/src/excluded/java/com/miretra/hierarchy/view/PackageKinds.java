package com.miretra.hierarchy.view;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.KindFilter;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.impl.KindRegistry;
import com.miretra.foundation.views.structure.NodeTypeScope;

/**
 * Registry of the {@link NodePredicate kinds} and {@link ViewFilter filters} used by the Java views.
 */

public class PackageKinds extends KindRegistry {

  /**
   * moduleKind and interfaceKind have no initializer here; the constructor must assign them before
   * any filter is built.
   */
  public final NodePredicate
      /** pom as defined by maven. */
      pomKind = typeScope("pom", NodeTypes.KIND_POM),

      /** jar. */
      jarKind = typeScope("jar", NodeTypes.KIND_JAR),

      /** class. */
      classKind = typeScope("class", NodeTypes.KIND_CLASS),

      /** outer (non-nested) classes, also registered as <i>module</i>. */
      moduleKind, 

      /** classes that are interfaces. */
      interfaceKind,
      
      methodKind = typeScope("method", NodeTypes.KIND_METHOD),

      fieldKind = typeScope("field", NodeTypes.KIND_FIELD);

  public final ViewFilter

  /** pom, jar, method, field, class and meta package kinds. */
  allMemberKinds,

  /** outer classes only. */
  classMemberKinds,

  /** leaf packages only. */
  voidKinds,

  /** pom, jar and outer class kinds. */
  packageKinds;   

  private final static PackageKinds INSTANCE = new PackageKinds();

  /**
   * Returns the instance
   */
  public static PackageKinds getInstance() {
    return INSTANCE;
  }

  /**
   * Registration order matters: moduleKind must exist before the "module" alias and the filters
   * that use it.
   */
  private PackageKinds() {
    super("leaf package", "meta package");

    this.interfaceKind = register(new InterfaceMatcher());
    
    this.moduleKind = register(new OuterClassMatcher());
    
    registerAs(moduleKind, "module");

    classMemberKinds = new KindFilter(moduleKind);

    voidKinds = new KindFilter(leafPackageKind);

    NodePredicate kinds[] = new NodePredicate[] { pomKind, jarKind, methodKind, fieldKind, classKind, metaPackageKind };

    allMemberKinds = new KindFilter(kinds);
    
    kinds = new NodePredicate[] {pomKind, jarKind, moduleKind};
        
    packageKinds = new KindFilter(kinds);
  }

  /**
   * A type scope that does not accept classes that are nested.
   */
  private static class OuterClassMatcher extends NodeTypeScope {

    OuterClassMatcher() {
     super("outer-class", NodeTypes.KIND_CLASS);
    }

    /**
     * Casts to ClassNode, so this relies on every node of the class kind being a ClassNode.
     */
    protected boolean isAcceptedNode(Item node) {
      return !((ClassNode)node).getClassName().isNested();
    }
  }


  /**
   * A type scope that accepts interfaces.
   */
  private static class InterfaceMatcher extends NodeTypeScope {

    InterfaceMatcher() {
      super("interface", NodeTypes.KIND_CLASS);
    }

    @Override
    protected boolean isAcceptedNode(Item node) {
      return ((ClassNode)node).isInterface();
    }
  }

}
