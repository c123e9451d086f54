package y.a;

/**
 * Abort flag checked by running algorithms. Once the first time limit has
 * passed, {@link #a()} reports an abort; once the second one has passed, it
 * throws. Both limits are given in ms and are ignored when not positive.
 */
public class a {
  
  /**
   * Key under which a handler is registered with a holder.
   */
  public static final Object a = "y.algo.AbortHandler.ABORT_HANDLER_DPKEY";
  
  private static final a c = new b();
  
  private volatile boolean d;
  
  private volatile long e;  // limit in ms
  private volatile boolean f;
  private volatile long g;  // limit in ms
    
  private volatile long h = System.currentTimeMillis();   
  
  public static boolean b;

  /**
   * Checks if an abort has been requested for this handler.
   * 
   * @return <code>true</code> if this handler would like to abort any algorithm,
   *         <code>false</code> if things should continue normally.
   */
  public boolean a() {        
    // Once d is set, the time limits are skipped and f alone decides between returning and
    // throwing.
    boolean aborted = d;      
    boolean iaborted = f;
    
    if (!aborted) {      
      long lim = e;
      long hlim = g;
      
      // With both limits not positive, the clock is not read.
      long time = (lim <= 0 && hlim <= 0)
                    ? 0 
                    : System.currentTimeMillis() - h;
             
      // Time is counted from construction (h). For example, with e=1000 and g=5000, at 3000 ms
      // this returns true and at 6000 ms it throws.
      iaborted = time > hlim && hlim > 0;
      aborted = iaborted || time > lim && lim > 0;
    }      
    
    if (!aborted) {
      return false;
    }
    
    if (iaborted) {
      throw new c();                 
    } else {
      return true;
    }
  }

  public static void a(y.b.i holder) {
    // The holder is changed only when a handler is registered.
    if (c(holder)) {
      holder.d_(a);
    }
  }
    
  /**
   * Returns the handler registered for the given holder or a shared default
   * instance if none is registered.
   */
  public static a b(y.b.i holder) {
    a ah = e(holder);
    // Never returns null; holders without a handler share one default instance.
    return ah == null ? c : ah;
  }

  /**
   * Registers the handler of one holder with another holder.
   */
  public static void a(y.b.i fromHolder, y.b.i toHolder) {
    a ah = e(fromHolder);    
    // Does nothing when the source has no handler or the target is null.
    if (ah != null && toHolder != null) {
      a(toHolder, ah);
    }
  }

  /**
   * Checks whether the given holder has a handler registered.
   */
  public static boolean c(y.b.i holder) {
    return e(holder) != null;  
  } 

  /**
   * Checks whether the handler registered for the given holder requests an abort.
   */
  public static boolean d(y.b.i holder) {
    a ah = e(holder);
    return ah != null && ah.a();
  }

  /**
   * Looks up the handler registered for the given holder.
   * 
   * @return a handler or null
   */
  private static a e(y.b.i holder) {
    // The holder must not be null.
    y.b.c dp = holder.c(a);
    return dp == null ? null : (a)dp.a(holder);
  }

  private static void a(y.b.i holder, a handler) {
    y.b.c dp = y.e.l.a(handler);
    holder.a(a, dp);
  }
}
