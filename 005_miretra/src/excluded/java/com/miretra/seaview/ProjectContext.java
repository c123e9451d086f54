/*
 * Declares the services a model needs from its host: localization and naming, icons, view builders
 * and the default dicer, metric and scope factories, offender persistence, the XB session, the
 * memory limit, and factories for excludes and transformations. It extends LayeringSource, so
 * every implementation also acts as a layering source. Project keeps one as its owner and builds
 * its default memory handler from it.
 */
package com.miretra.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.measure.MetricRegistry;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.NodeTypeLookup;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.views.structure.StructureBuilderBase;
import com.miretra.foundation.views.structure.StructureContext;
import com.miretra.foundation.xb.XbSession;
import com.miretra.util.pattern.Format;
import com.miretra.widgets.display.DisplayFactory;

/**
 * Encapsulates the services the model needs to do its job.
 */
public interface ProjectContext extends LayeringSource {

public String getDisplayName();

public String localize(String s);

public String formatName(String s, String p);

public String getSymbolicName();

public javax.swing.Icon getIcon(Item id, boolean rich);

public javax.swing.Icon getTypeIcon(Item id);

public String getDescription();

public String getStatus();

public DisplayFactory getDisplayFactory();

public ProjectSource getProjectFactory();

public ViewSpec[] getViewBuilders();

/**
 * Looks up a single builder by key; the set of valid keys is defined by the implementation.
 */
public ViewSpec getViewBuilder(String key);

/**
 * @param pdb
 * @return whether the view builder is supported
 */
public boolean supportsViewBuilder(ViewSpec pdb);

public MetricRegistry getMetricFactory();

public NodeTypeLookup getScopeFactory();

/**
 * Declared to throw, so callers must handle a failure to build the slice for the given view.
 */
public Graph2 getLiteSlice(ItemTree view, boolean detailed) throws Exception;

public boolean canPersistOffenders();

/**
 * Builds a persister for the items of the view judged by the given threshold metric; it may throw.
 */
public ItemPersister getOffenders(ItemTree view, ThresholdMetric edm) throws Exception;

public NodeCounter[] getDicers();

public NodeCounter getDefaultDicer();

public XbSession getXBReaderWriter();

/**
 * @return memory threshold used by the memory limit handler.
 */
public double getMemoryLimit();

/**
 * Receives the structure context for the customizer it returns.
 */
public StructureBuilderBase getDicerCustomizer(StructureContext context);

public Format getExcludesFactory();

public Format getTransformationsFactory();

public Object newKeyForTypeAndPattern(String type, Item relation, String regex_exclusions, boolean selected_slore_only);

String flattenToEntityActionName();
String flattenToLeafFolderActionName();

}
