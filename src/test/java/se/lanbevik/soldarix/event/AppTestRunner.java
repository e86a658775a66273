package se.lanbevik.soldarix.event;

import java.lang.reflect.Method;

import app.course.ResultCache;
import locale.Lingver;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

/**
 * Robolectric starts a fresh application for each test in one process; what Android keeps once per
 * process (the language instance, the results cache, the services AppHost started) is cleared after
 * each test.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            AppHost.stopAll();
            Lingver.instance = null;
            ResultCache.instance = null;
            super.afterTest(method);
        }
    }
}
