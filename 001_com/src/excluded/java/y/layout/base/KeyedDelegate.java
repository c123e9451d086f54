package y.layout.base;

import y.base.DataAcceptor;
import y.base.DataProvider;

/**
 * Data acceptor that maps each key and forwards the value to the delegate.
 * Keys that map to <code>null</code> are ignored.
 */
class KeyedDelegate extends MappedDataProvider implements DataAcceptor {
  DataAcceptor delegate;
  private final CopyContext context;

  /**
   * The provider passed here must also be a DataAcceptor, or the cast throws ClassCastException.
   */
  KeyedDelegate(CopyContext context, DataProvider delegate) {
    super(context, delegate);
    this.context = context;
    this.delegate = (DataAcceptor) delegate;
  }

  /**
   * The key is mapped first; a key with no mapping is dropped and the delegate is never called.
   */
  public void setValue(Object key, Object value) {
    Object target = mapNode(key);
    if (target != null) {
      delegate.setValue(target, value);
    }
  }

  /**
   * Same rule as the object overload: unmapped keys are dropped.
   */
  public void setValue(Object key, int value) {
    Object target = mapNode(key);
    if (target != null) {
      delegate.setValue(target, value);
    }
  }

  /**
   * Same rule as the object overload: unmapped keys are dropped.
   */
  public void setValue(Object key, boolean flag) {
    Object target = mapNode(key);
    if (target != null) {
      delegate.setValue(target, flag);
    }
  }
}
