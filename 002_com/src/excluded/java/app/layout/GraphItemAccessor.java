/*
 * Gives untyped access to bounds, bends, labels and ports of graph items.
 */
package app.layout;

public interface GraphItemAccessor
{
  NodeBounds getBounds(Object node);
  EdgeBends getBends(Object edge);
  LabelItem[] getLabels(Object owner);
  PortItem[] getPorts(Object owner);
}
