/*
 * Looks up, once at class load, reflective handles into ActivityThread and Activity for stopping
 * and relaunching an activity. Each lookup yields null instead of throwing when the class, field
 * or method is absent. Fields come from Activity and methods from ActivityThread, each made
 * accessible.
 */
package compat;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The ActivityThread pieces an activity is relaunched through below API 28, found by reflection (null when missing). */
public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class activityThreadClass = find();
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    public static final Method performStopMethod = method("performStopActivity", IBinder.class, Boolean.TYPE, String.class);
    public static final Method legacyPerformStopMethod = method("performStopActivity", IBinder.class, Boolean.TYPE);
    /**
     * requestRelaunchActivity is looked up only on API 26 and 27; on any other level this field is
     * null.
     */
    public static final Method requestRelaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", IBinder.class, java.util.List.class, java.util.List.class, Integer.TYPE,
                    Boolean.TYPE, android.content.res.Configuration.class, android.content.res.Configuration.class, Boolean.TYPE, Boolean.TYPE)
            : null;

    private static Class find() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class... types) {
        try {
            // If find returned null, this call throws NullPointerException, which the catch turns
            // into a null method.
            Method method = activityThreadClass.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
