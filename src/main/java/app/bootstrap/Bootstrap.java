package app.bootstrap;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import se.lanbevik.soldarix.event.activity.EventApplication;

import w1.k_2;

/**
 * Registers an {@link ApplicationInitializer} for the application, once.
 */
public abstract class Bootstrap {
   /**
    * Flag to ensure initialization only occurs once
    */
   public static final AtomicBoolean initialized = new AtomicBoolean();

   public static void initialize(final EventApplication app) {
      // getAndSet lets only the first call proceed; later calls return at once.
      if (!initialized.getAndSet(true)) {
         final ApplicationInitializer initializer = new ApplicationInitializer(app);
         // Registration is refused once k_2.a is already set.
         if (k_2.a.get()) {
            throw new IllegalStateException("Already initialized");
         }
         AtomicReference reference = k_2.b;
         // Set the initializer only if none has been set yet
         do {
            if (reference.compareAndSet(null, initializer)) {
               return;
            }
         } while (reference.get() == null);
         throw new IllegalStateException("Initializer was already set, possibly with a default during initialization");
      }
   }
}
