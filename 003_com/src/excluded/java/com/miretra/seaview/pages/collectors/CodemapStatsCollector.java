/*
 * Writes a codemap_stats element into the page: the name of the current restructuring result,
 * whether the model is shared, its counts of sequential and refactoring actions and of class
 * mappings, and an alignment ratio. The shared result is used when the "shared-mode" property
 * parses as true; otherwise the user's result is used. The alignment compares the mapping count
 * with the total number of outer classes, taken from the "outer_class" property or from the
 * repository's summary component.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructuring.model.RestructuringModel;
import com.miretra.foundation.restructuring.model.RestructuringResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageBuilder;
import com.miretra.util.xml.XmlDataException;
import com.miretra.util.xml.XmlWriter;

import org.jdom.Element;

/**
 Collects statistics about the current codemap, such as the number of actions and class mappings.
 */
public class CodemapStatsCollector extends AbstractPageCollector {

    @Override
    public void collect(PageBuilder builder) throws Exception {
        Element stats = addElement(builder.getRoot(), "codemap_stats");
        try {
            RestructuringModel restructureModel = null;
            RestructuringResult currentModel = null;
            Object shared = null;
            try {
                restructureModel = builder.getRestructuringModel(true);
            } catch (XmlDataException ex) {
                HeadwayLogger.info("Model data cannot be calculated, restructuring system not defined.");
                restructureModel = null;
                XmlWriter.write(stats, "current_model", "none");
                return; //no restructuring system, so no codemap either
            }

            // The property is turned into a string and parsed, so only a case-insensitive "true"
            // selects the shared result; a null or any other value selects the user's result.
            shared = builder.getProperty("shared-mode");
            if (shared != null) {
                if (Boolean.parseBoolean(String.valueOf(shared))) {
                    //shared-mode, so grab the shared codemap
                    currentModel = restructureModel.getSharedResult();
                } else {
                    //not shared-mode, so grab this user's mapping
                    currentModel = restructureModel.getUserResult();
                }
            } else {
                //not shared-mode, so grab this user's mapping
                currentModel = restructureModel.getUserResult();
            }

            //current model
            XmlWriter.write(stats, "current_model", (currentModel == null || currentModel.getName() == null) ? "none" : currentModel.getName());
            //shared
            XmlWriter.write(stats, "shared", restructureModel.isShared());

            // The counts and the alignment are written only when a current result exists.
            if (currentModel != null) {
                //sequential actions
                XmlWriter.write(stats, "sequential_actions", currentModel.getSequentialActions().size());
                //refactoring actions
                XmlWriter.write(stats, "refactoring_actions", currentModel.getRefactoringActions().size());
                //mappings
                XmlWriter.write(stats, "class_mappings", currentModel.getClassMappingCount());
                //alignment
                Object totalClassesObj = builder.getProperty("outer_class");
                // Falls back to the classes-outer attribute of the summary's size statistics; any
                // failure along that chain leaves the total as null, and alignment is skipped.
                if (totalClassesObj == null) {
                    // not set on the page builder, so read it from the summary
                    try {
                        totalClassesObj = builder.getRepository(true).getComponent("summary.hsx").
                                getDocument().getRootElement().getChild("stats").
                                getChild("size").getAttribute("classes-outer").getValue();
                    } catch (XmlDataException e) {
                        totalClassesObj = null;
                    } catch (Exception e) {
                        totalClassesObj = null;
                    }
                }
                // A total of zero is skipped to avoid dividing by zero; the value must be a
                // String, since it is cast before parsing.
                if (totalClassesObj != null && Integer.parseInt((String) totalClassesObj) != 0) {
                    float totalClasses = Float.parseFloat((String) totalClassesObj);
                    // The share of outer classes without a mapping; for example, 200 classes and
                    // 50 mappings give (200 - 50) / 200 = 0.75.
                    float alignment = (totalClasses - currentModel.getClassMappingCount()) / totalClasses;
                    XmlWriter.write(stats, "alignment", alignment);
                }
            }
        } catch (Exception e) {
            // Any failure after the element was added ends collection here, and the values written
            // so far stay in the element.
            HeadwayLogger.info("Map stats not collected.");
        }

    }

}
