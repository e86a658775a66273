package app.bootstrap;

import java.util.concurrent.atomic.AtomicBoolean;

import se.lanbevik.soldarix.event.activity.EventApplication;

import org.threeten.bp.zone.ZoneRulesInitializer;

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
         // Registration is refused once the zone rules are initialized, and a second initializer
         // is refused too: ZoneRulesInitializer.setInitializer throws IllegalStateException for both.
         ZoneRulesInitializer.setInitializer(initializer);
      }
   }
}
