/*
 * An update whose apply resets one node label's model parameter to its model's default parameter.
 */
package y.d.d;

import y.layout.base.NodeLabel;

class LabelUpdate extends UpdateBase {
   NodeLabel label;

   public LabelUpdate(int id, NodeLabel label) {
      super(id);
      this.state = 0;
      this.label = label;
   }

   public void apply() {
      this.label.setModelParameter(this.label.getLabelModel().getDefaultParameter());
   }

   public String toString() {
      return this.label.toString();
   }
}
