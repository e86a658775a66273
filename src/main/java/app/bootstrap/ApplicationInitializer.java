package app.bootstrap;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

import se.lanbevik.soldarix.event.activity.EventApplication;

/**
 * Loads ThreeTen's time-zone rules from the app's assets (org/threeten/bp/TZDB.dat, shipped by
 * threetenabp) the first time a zone is needed.
 */
final class ApplicationInitializer extends ZoneRulesInitializer {
   private final EventApplication app;

   ApplicationInitializer(EventApplication app) {
      this.app = app;
   }

   @Override
   protected void initializeProviders() {
      try (InputStream in = app.getAssets().open("org/threeten/bp/TZDB.dat")) {
         ZoneRulesProvider.registerProvider(new TzdbZoneRulesProvider(in));
      } catch (IOException e) {
         throw new IllegalStateException("org/threeten/bp/TZDB.dat missing from assets.", e);
      }
   }
}
