package y.layout.base;

class NodeKeyedDelegate extends KeyedDelegate {
  private final CopyContext context;

  NodeKeyedDelegate(CopyContext context, y.base.NodeMap delegate) {
    super(context, delegate);
    this.context = context;
  }

  // only nodes are mapped, any other key yields null
  Object mapNode(Object key) {
    // Non-node keys, edges included, never reach the node mapping lookup.
    if (key instanceof y.base.Node) {
      return CopyContext.nodeMapping(context).lookup(key);
    }

    return null;
  }
}
