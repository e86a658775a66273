package app.util;

import format.MessageFormatter;

import colors.ColorCacheEntry;
import colors.ColorResources;
import colors.ColorStateListCache;
import androidx.core.content.res.ColorStateListInflaterCompat;
import colors.ResourcesThemeKey;

import coroutines.CoroutineHelper;

import kotlin.Unit;

import functions.SuspendBlock;

import runtime.DebugProbes;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import strings.TextWithNumber;

import kotlin.coroutines.Continuation;
import async.Failure;
import async.ObjectRef;
import async.ResultHolder;
import async.SuspendMarkers;

import dispatch.CoroutineStarter;
import dispatch.ScopedCoroutine;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import attributes.PropertyTypes;

import attributes.PropertyDescriptor;

import curves.LinearInterpolator;
import curves.PolyInterpolator;
import curves.SplineInterpolator;

import state.Callback;
import state.TransitionKey;
import state.ViewState;

import se.lanbevik.soldarix.event.SIService;
import se.lanbevik.soldarix.event.activity.ServiceDialogActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.constraintlayout.motion.widget.MotionLayout;

public abstract class Helpers {
    public abstract boolean evaluateKey(TransitionKey transitionKey, Object target, Object motionController);

    public abstract boolean matchesKey(TransitionKey transitionKey, Callback callback);

    public boolean isEnabled() {
        return false;
    }

    public void cleanup() {
    }

    public abstract void copyState(ViewState viewState, ViewState other);

    public abstract boolean transitionKey(TransitionKey transitionKey, ViewState viewState, ViewState other);

    public abstract String[] getFieldNames(Class c);

    public abstract boolean isCompatibleWith(Class c);

    public static String getViewName(View v) {
        try {
            // Any lookup failure, including a view without an id, gives "UNKNOWN".
            return v.getContext().getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getLayoutName(int id, MotionLayout motionLayout) {
        // Any other unknown id throws from getResourceEntryName.
        if (id == -1) return "UNDEFINED";
        return motionLayout.getContext().getResources().getResourceEntryName(id);
    }

    public static String toHexString(byte[] ba) {
        // A null array returns null instead of throwing.
        if (ba == null) return null;
        final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        final StringBuilder sb = new StringBuilder(2 * ba.length);
        for (int i = 0; i <= ba.length - 1; i++) {
            final byte b = ba[i];
            // Each byte gives "0x", two uppercase digits and a space: {0x1F, -1} gives "0x1F 0xFF
            // ".
            sb.append("0x");
            sb.append(hexDigits[(b & 0xF0) >> 4]).append(hexDigits[b & 0x0F]).append(" ");
        }
        return sb.toString();
    }

    public static final boolean isSpace(char c) {
        // Also accepts space characters such as the no-break space, which isWhitespace rejects.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message.concat(" must not be null"));
    }

    public static long addExact(long j, long j2) {
        long j3 = j + j2;
        // Overflow occurred exactly when both operands share a sign and the sum's sign differs
        // from it.
        if (((j ^ j3) < 0) && ((j ^ j2) >= 0)) {
            throw new ArithmeticException("Addition overflows a long: " + j + " + " + j2);
        }
        return j3;
    }

    public static Object getOrNull(Map map, Object obj) {
        // getClass() fails fast on a null map
        map.getClass();
        try {
            // A map that rejects the key's type or a null key yields null instead of throwing.
            return map.get(obj);
        } catch (ClassCastException | NullPointerException unused) {
            return null;
        }
    }

    public static long multiplyExactByInt(int i, long j) {
        // Handled first because MIN_VALUE * -1 wraps to MIN_VALUE, and the division check below
        // would accept it.
        if (i == -1) {
            if (j != Long.MIN_VALUE) {
                return -j;
            }
            throw new ArithmeticException("Multiplication overflows a long: " + j + " * " + i);
        }
        if (i == 0) {
            return 0L;
        }
        if (i == 1) {
            return j;
        }
        long j2 = j * i;
        if (j2 / i == j) {
            return j2;
        }
        throw new ArithmeticException("Multiplication overflows a long: " + j + " * " + i);
    }

    public static long multiplyExactLong(long j, long j2) {
        if (j2 == 1) {
            return j;
        }
        if (j == 1) {
            return j2;
        }
        if (j == 0 || j2 == 0) {
            return 0L;
        }
        long j3 = j * j2;
        // MIN_VALUE / -1 wraps back to MIN_VALUE, so the quotient check misses that product and
        // both orders are excluded explicitly.
        if ((j3 / j2 == j && (j != Long.MIN_VALUE || j2 != -1)) && (j2 != Long.MIN_VALUE || j != -1)) {
            return j3;
        }
        throw new ArithmeticException("Multiplication overflows a long: " + j + " * " + j2);
    }

    public static int decrementExact(int i) {
        int i2 = i - 1;
        // Only Integer.MIN_VALUE throws; a non-negative i cannot wrap.
        if (((i ^ i2) >= 0) || ((i ^ 1) >= 0)) {
            return i2;
        }
        throw new ArithmeticException(MessageFormatter.format("Subtraction overflows an int: ", i, " - 1"));
    }

    public static long subtractExact(long j, long j2) {
        long j3 = j - j2;
        // Overflow needs operands of differing sign and a result whose sign differs from j.
        if (((j ^ j3) >= 0) || ((j ^ j2) >= 0)) {
            return j3;
        }
        throw new ArithmeticException("Subtraction overflows a long: " + j + " - " + j2);
    }

    public static int toIntExact(long j) {
        if (j <= 2147483647L && j >= -2147483648L) {
            return (int) j;
        }
        throw new ArithmeticException("Calculation overflows an int: " + j);
    }

    public static void applyAnimatedValue(PropertyDescriptor property, View view, float[] values) {
        Class<?> viewClass = view.getClass();
        // Resolved by reflection among public methods, so the name must match a setter exactly.
        String methodName = "set" + property.name;
        try {
            switch (PropertyTypes.typeIndex(property.type)) {
                case 0: {
                    viewClass.getMethod(methodName, int.class).invoke(view, (int) values[0]);
                    break;
                }
                case 1: {
                    viewClass.getMethod(methodName, float.class).invoke(view, values[0]);
                    break;
                }
                case 2: {
                    // colour channels are gamma-encoded (1/2.2) before packing into ARGB
                    Method method = viewClass.getMethod(methodName, int.class);
                    // 0.5 becomes 0.5^(1/2.2) ≈ 0.73, and times 255 gives 186.
                    int r = clampToByte((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255f));
                    int g = clampToByte((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255f));
                    int b = clampToByte((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255f));
                    // Alpha is scaled linearly, without gamma.
                    int a = clampToByte((int) (values[3] * 255f));
                    method.invoke(view, a << 24 | r << 16 | g << 8 | b);
                    break;
                }
                case 3: {
                    Method method = viewClass.getMethod(methodName, Drawable.class);
                    int r = clampToByte((int) (((float) Math.pow(values[0], 0.45454545454545453d)) * 255f));
                    int g = clampToByte((int) (((float) Math.pow(values[1], 0.45454545454545453d)) * 255f));
                    int b = clampToByte((int) (((float) Math.pow(values[2], 0.45454545454545453d)) * 255f));
                    int a = clampToByte((int) (values[3] * 255f));
                    int color = (a << 24) | (r << 16) | (g << 8) | b;
                    ColorDrawable cd = new ColorDrawable();
                    cd.setColor(color);
                    method.invoke(view, cd);
                    break;
                }
                case 4:
                    throw new RuntimeException("unable to interpolate strings " + property.name);
                case 5: {
                    // True only above 0.5.
                    viewClass.getMethod(methodName, boolean.class).invoke(view, values[0] > 0.5f);
                    break;
                }
                case 6: {
                    viewClass.getMethod(methodName, float.class).invoke(view, values[0]);
                    break;
                }
            }
        } catch (NoSuchMethodException e) {
            getViewName(view);
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            getViewName(view);
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
    }

    public static void showErrorDialog(Context acontext, String atitle, String atext) {
        Intent intent = new Intent(acontext, ServiceDialogActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when acontext is not an Activity.
        intent.addFlags(268435456);
        intent.putExtra("se.lanbevik.soldarix.event.errorText", atext);
        intent.putExtra("se.lanbevik.soldarix.event.errorTitle", atitle);
        acontext.startActivity(intent);
    }

    public static final boolean regionMatches(byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        Intrinsics.checkParameterIsNotNull(bArr, "a");
        Intrinsics.checkParameterIsNotNull(bArr2, "b");
        // Both ranges must lie inside their arrays or indexing throws; a count of zero or less
        // returns true.
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i4 + i] != bArr2[i4 + i2]) {
                return false;
            }
        }
        return true;
    }

    public static void startCoroutine(SuspendBlock function1, Continuation continuation, Continuation continuation2) {
        try {
            CoroutineStarter.start(CoroutineHelper.intercepted(CoroutineHelper.createCoroutineUnintercepted(continuation, continuation2, function1)), Unit.INSTANCE, null);
        } catch (Throwable th) {
            // The completion is told of the failed start before the exception reaches the caller.
            continuation2.resumeWith(CoroutineHelper.createFailure(th));
            throw th;
        }
    }

    public static final Object runSuspend(ScopedCoroutine continuation, ScopedCoroutine continuation2, SuspendBlock function1) throws Throwable {
        Object obj;
        try {
            DebugProbes.probeCoroutineCreated(function1);
            obj = function1.invoke(continuation2, continuation);
        } catch (Throwable th) {
            // A throwing block becomes a Failure, so it goes through makeCompleting like any other
            // result.
            obj = new Failure(th, false);
        }
        // A suspended block returns COROUTINE_SUSPENDED, and so does a completion reported as
        // NOT_READY.
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (obj != obj2) {
            Object result = continuation.makeCompleting(obj);
            if (result != SuspendMarkers.NOT_READY) {
                // A Failure is rethrown, a ResultHolder with a ref returns that ref, and anything
                // else is returned as is.
                if (result instanceof Failure) {
                    throw ((Failure) result).exception;
                }
                ResultHolder resultHolder = (ResultHolder) (result instanceof ResultHolder ? result : null);
                if (resultHolder != null) {
                    ObjectRef ref = resultHolder.ref;
                    if (ref != null) {
                        return ref;
                    }
                }
                obj2 = result;
            }
        }
        return obj2;
    }

    public static int hashMapCapacity(int i) {
        // Negative sizes throw; 0, 1 and 2 become 1, 2 and 3.
        if (i < 3) {
            if (!(i >= 0)) {
                throw new IllegalArgumentException(TextWithNumber.format(i, "expectedSize cannot be negative but was: "));
            }
            return i + 1;
        }
        if (i < 1073741824) {
            // Keeps expectedSize entries under the 0.75 load factor: 12 gives ceil(16.0) = 16.
            double d = i / 0.75d;
            return (int) Math.ceil(d);
        }
        return Integer.MAX_VALUE;
    }

    public static String toHexDigits(byte[] bArr) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            char[] cArr = SIService.hexArray;
            // & 15 keeps the index in 0..15 for negative bytes; output has two characters per byte
            // and no separator.
            sb.append("" + cArr[(b >> 4) & 15] + cArr[b & 15]);
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "builder.toString()");
        return sb2;
    }

    public static String readText(InputStreamReader inputStreamReader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] cArr = new char[2048];
        while (true) {
            // Reads to end of stream; the reader stays open for the caller to close.
            int read = inputStreamReader.read(cArr);
            if (read == -1) {
                return sb.toString();
            }
            sb.append(cArr, 0, read);
        }
    }

    public static IntRange intRangeUntil(int i, int i2) {
        // i2 - 1 would wrap to Integer.MAX_VALUE, so an exclusive end of MIN_VALUE gives the empty
        // range.
        if (i2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(i, i2 - 1);
    }

    public static final void checkOffsetAndCount(long j, long j2, long j3) {
        // (j2 | j3) < 0 catches either being negative, and j - j2 < j3 checks the end without a
        // sum that could overflow.
        if ((j2 | j3) < 0 || j2 > j || j - j2 < j3) {
            throw new ArrayIndexOutOfBoundsException("size=" + j + " offset=" + j2 + " byteCount=" + j3);
        }
    }

    public static void checkRadix(int i) {
        IntRange intRange = new IntRange(2, 36);
        if (2 > i || i > intRange.getLast()) {
            throw new IllegalArgumentException("radix " + i + " was not in valid range " + new IntRange(2, 36));
        }
    }

    public abstract double getPos(double t);

    public abstract void getPosInto(double t, double[] pos);

    public abstract void getPosFloatInto(double t, float[] pos);

    public abstract void getSlopeInto(double t, double[] pos);

    public abstract double[] getTimePoints();

    public abstract double getSlope(double t);

    public abstract void onThreadState(ViewState viewState, Thread thread);

    public abstract void finish();

    public abstract void reset();

    // Branchless clamp to 0..255
    public static int clampToByte(int i) {
        // 300 gives 255, -5 gives 0, and 100 stays 100. The first mask zeroes negatives, and the
        // second keeps a value only while it is below 255.
        int i2 = (i & (~(i >> 31))) - 255;
        return (i2 & (i2 >> 31)) + 255;
    }

    public static int compareLong(long j, long j2) {
        if (j < j2) {
            return -1;
        }
        return j > j2 ? 1 : 0;
    }

    // Packs two ints into one long, the first in the high word
    public static long combineLong(int i, int i2) {
        // Masking stops a negative low int from sign-extending into the high word: combineLong(1,
        // -1) is 0x00000001FFFFFFFF.
        return (i2 & 0xffffffffL) | ((long) i << 32);
    }

    public static boolean equalsNullable(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static final boolean charEquals(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper = Character.toUpperCase(c);
        char otherUpper = Character.toUpperCase(other);
        // Some characters differ in uppercase yet share a lowercase form, so both forms are
        // compared.
        return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper);
    }

    public static boolean equalsComparable(Object t, Comparable comparable) {
        if (t == null) {
            return comparable == null;
        }
        if (comparable == null) {
            return false;
        }
        return t.equals(comparable);
    }

    public static boolean containsLong(long[] jArr, int i, int i2) {
        // jArr must be sorted ascending by these packed values, or binarySearch gives undefined
        // results.
        return Arrays.binarySearch(jArr, combineLong(i, i2)) >= 0;
    }

    public static long floorDivLong(long j, long j2) {
        // Floors only for a positive divisor: -1 / 2 gives 0 / 2 - 1 = -1, and -4 / 2 gives -3 / 2
        // - 1 = -2.
        return j >= 0 ? j / j2 : (j + 1) / j2 - 1;
    }

    public static int floorModInt(int i, int i2) {
        // For positive i2 the result lies in 0..i2-1: -7 and 3 give -1, then (-1 + 3) % 3 = 2.
        int i3 = i % i2;
        return (i3 + i2) % i2;
    }

    public static int floorModLong(int j, long j2) {
        // The int j is the divisor: j = 3 and j2 = -7 give (-1 + 3) % 3 = 2, within 0..j-1 for
        // positive j.
        return (int) (((j2 % j) + j) % j);
    }

    public static Helpers createInterpolator(int i, double[] timePoints, double[][] pointValues) {
        // A single time point always gives a LinearInterpolator of that point; otherwise mode 0
        // gives PolyInterpolator and any mode but 2 gives SplineInterpolator.
        if (timePoints.length == 1) {
            i = 2;
        }
        if (i == 0) {
            return new PolyInterpolator(timePoints, pointValues);
        }
        return i != 2 ? new SplineInterpolator(timePoints, pointValues) : new LinearInterpolator(timePoints[0], pointValues[0]);
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        ColorStateList inflateColorStateList = null;
        ColorStateList cachedColorStateList = null;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesThemeKey resourcesThemeKey = new ResourcesThemeKey(resources, theme);
        // Only the lookup holds the lock; inflation below runs outside it, so two threads may
        // inflate the same id.
        synchronized (ColorStateListCache.cacheLock) {
            SparseArray sparseArray = (SparseArray) ColorStateListCache.colorCache.get(resourcesThemeKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorCacheEntry colorCacheEntry = (ColorCacheEntry) sparseArray.get(i);
                if (colorCacheEntry != null) {
                    // Reused only if stored under the same configuration and theme hash, with 0
                    // standing for no theme; a stale entry is removed.
                    if (colorCacheEntry.configuration.equals(resources.getConfiguration()) && ((theme == null && colorCacheEntry.themeHashCode == 0) || (theme != null && colorCacheEntry.themeHashCode == theme.hashCode()))) {
                        cachedColorStateList = colorCacheEntry.colorStateList;
                    } else {
                        sparseArray.remove(i);
                    }
                }
            }
        }
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        TypedValue typedValue = (TypedValue) ColorStateListCache.tempValue.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            ColorStateListCache.tempValue.set(typedValue);
        }
        resources.getValue(i, typedValue, true);
        int type = typedValue.type;
        // plain colour values (types 28..31) are not inflated from XML
        if (type < 28 || type > 31) {
            XmlResourceParser xml = resources.getXml(i);
            try {
                inflateColorStateList = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                // falls back to the framework lookup below
            } finally {
                xml.close();
            }
        }
        // Only lists inflated here are cached; the framework fallbacks below are not.
        if (inflateColorStateList != null) {
            ColorStateListCache.addToCache(resourcesThemeKey, i, inflateColorStateList, theme);
            return inflateColorStateList;
        }
        // From API 23 the framework lookup applies the theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return ColorResources.getColorStateList(resources, i, theme);
        }
        return resources.getColorStateList(i);
    }

    public static Drawable getDrawable(Context context, int i) {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }

    public abstract Constructor findConstructor(Class cls);

    public abstract Method getAccessor(Class cls, Field field);

    public static void traceCaller() {
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        stackTraceElement.getFileName();
        stackTraceElement.getLineNumber();
        stackTraceElement.getMethodName();
    }

    public static void traceCallerLine() {
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        stackTraceElement.getFileName();
        stackTraceElement.getLineNumber();
    }

    public static String getResourceNameOrDefault(Context context, int i) {
        try {
            // -1 gives "UNKNOWN"; a failed lookup falls back to TextWithNumber.format of the id.
            return i != -1 ? context.getResources().getResourceEntryName(i) : "UNKNOWN";
        } catch (Exception e) {
            return TextWithNumber.format(i, "?");
        }
    }
}
