/*
 * Narrow table column showing how a node's XS count moved between the latest snapshot and the
 * compared one. Rollup values 1 and 8 are read as latest and baseline, and text, icon and sort key
 * all derive from them. Everything except sorting stays blank unless a compared project is set.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.seaview.Resource;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.common.columns.MeasureColumn;

import java.io.FileNotFoundException;

import javax.swing.table.TableColumn;

class XsChangeColumn extends MeasureColumn {

  public XsChangeColumn(BreakdownPanel panel, Descriptor col) {
    // requests values 1 (latest) and 8 (baseline), read back below
    super(col, 9);
    owner = panel;
    setCellRenderer(new XsIconRenderer(this, format));
    setMaxWidth(40);
  }

  @Override
  protected void configureColumn(TableColumn hidden) {
    super.configureColumn(hidden);
    hidden.setHeaderRenderer(new XsHeaderRenderer(this));
  }

  @Override
  public String getTooltip() {
    return owner.controller.getComparedProject() == null ? 
        "Click Project/What's new?... to see how XS changed" : "How XS changed";
  }

  @Override
  public Object getValue(HiNode node) {
    // Passes the node itself as the cell value so XsIconRenderer can read its rollup; with no
    // compared project the cell is empty.
    return owner.controller.getComparedProject() != null ? node : null;
  }

  @Override
  public String getText(Object value) {

    if (!(value instanceof HiNode) || owner.controller.getComparedProject() == null) {
      return null;
    }

    RollupValues values = ((HiNode) value).getAttribute(column);
    if (values == null) {
      return null;
    }

    Number latest = values.getValue(1);
    Number baseline = values.getValue(8);

    if (latest == null) {
      return null;
    }

    int latestX = latest.intValue();
    // A missing baseline counts as zero.
    int baselineX = baseline == null ? 0 : baseline.intValue();

    int delta = latestX - baselineX;

    // Branches run in order, so a baseline of 0 with latest 5 reads as introduced rather than
    // increased, and a baseline of 7 with latest 3 reads as reduced.
    if (baselineX == 0 && latestX > 0) {
      // Whether the compared snapshot has a readable xs-offenders view decides between the
      // introduced label and the can't-compare message.
      if (hasOffendersData()) {
        return "XS introduced";
      }
      else {
        return "Snapshot published with old version - XS values were not stored - can't compare";
      }
    }
    else if (latestX == 0 && baselineX > 0) {
      return "XS cleared";
    }
    else if (latestX > baselineX) {
      return "XS increased";
    }
    else if (latestX < baselineX) {
      return "XS reduced";
    }
    else if (latestX == baselineX) {
      return "XS unchanged";
    }
    else if (delta != latestX) {
      return new StringBuilder().append(latestX).append("-").append(baselineX).append("=")
              .append(delta).toString();
    }
    else {
      return null;
    }

  }

  @Override
  public Comparable getSortValue(Object o) {

    if ((o instanceof HiNode)) {
      RollupValues values = ((HiNode) o).getAttribute(column);
      if (values != null) {
        Number latest = values.getValue(1);
        Number baseline = values.getValue(8);

        if (latest != null) {
          int l = latest.intValue();
          // With a compared project and a baseline, the key is the delta, e.g. 5 - 3 = 2;
          // otherwise it is the latest value alone, e.g. 5.
          if (baseline != null && owner.controller.getComparedProject() != null) {
            int b = baseline.intValue();
            int delta = l - b;
            return new Integer(delta);
          }
          else {
            return new Integer(l);
          }
        }
      }
    }

    return super.getSortValue(o);

  }

  final BreakdownPanel owner;

  /**
   * True only if a compared project exists and reading its xs-offenders.hsx view succeeds; any
   * exception from the read yields false. The read is repeated on every call.
   */
  final boolean hasOffendersData() {
    Snapshot comparedProject2 = owner.controller.getComparedProject();
    if (comparedProject2 != null) {
      Resource offendersView = comparedProject2.getView("xs-offenders.hsx");
      try {
        offendersView.read();
        return true;
      }
      catch (FileNotFoundException e) {
        return false;
      }
      catch (Exception e) {
        return false;
      }
    }
    else {
      return false;
    }
  }

}
