/*
 * Binder-style interface, extending IInterface, that exposes one shutdown operation.
 */
package unnamed;

import android.os.IInterface;

public interface LifecycleInterface extends IInterface {
  void shutdown();
}
