/*
 * Writes the stored actions XML of one repository project to the file named by the output-file
 * argument. execute looks up the project in the repository, reads its actions element and prints
 * it with the shared XML outputter. A project that is not found raises an error, while a project
 * without actions writes nothing.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.PrintWriter;

import org.jdom.Element;

public class ActionsCollector extends ReportOperation {

  /**
   * Creates a new headless operation
   *
   * @param opName the name of the operation
   **/
  public ActionsCollector(String opName) {
    super(opName);
  }

  @Override
  protected void execute(OperationContext context) {
    super.execute(context);

    Repository repository = this.getRepository(context);

    SnapshotSeries series =
       repository.findProject(this.getArgumentValue(projectKey, context));

    if (series != null) {
      Element actionsXml = series.readActionsXml();
      if (actionsXml != null) {
        try {
          File file = new File(this.getArgumentValue(outputFileKey, context));
          // Any failure opening or writing the file is rethrown as IllegalArgumentException, and
          // the cause is not attached.
          XmlUtil.OUTPUTTER.output(actionsXml , new PrintWriter(file) );
        } catch (Exception e) {
          throw new IllegalArgumentException("Error in writing actions");
        }
     }
    } else {
      throw new IllegalArgumentException("Project " + this.getArgumentValue(projectKey, context) + " not found in repository");
    }
  }

  @Override
  protected void reset() {
  }

  @Override
  protected String getDescription() {
    return "Headless Operation to collect Actions";
  }

  @Override
  protected String getConfigPath() {
    return null;
  }

}
