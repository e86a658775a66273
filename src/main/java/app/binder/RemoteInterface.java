/*
 * Wraps a Binder so it can be passed where an IInterface is expected, returning it unchanged from
 * asBinder.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteInterface implements IInterface {
   public final IBinder binder;

   public RemoteInterface(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
}
