/*
 * Passes each created activity to the listener. The other lifecycle callbacks do nothing except
 * reject a null activity. Registered with an Application, it runs the listener once for every
 * onActivityCreated call.
 */
package locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.course.DispatchLambda;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards activity creation to the given listener
 */
public final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
	public final DispatchLambda listener;
	
	public ActivityLifecycleForwarder(DispatchLambda listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// A null activity throws here, before the listener runs.
		Intrinsics.checkNotNullParameter(activity, "activity");
		this.listener.invoke(activity);
	}
	
	/**
	 * The remaining callbacks do no work beyond the Intrinsics.checkNotNullParameter call.
	 */
	@Override
	public final void onActivityDestroyed(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	@Override
	public final void onActivityPaused(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	@Override
	public final void onActivityResumed(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		// A null outState also throws here.
		Intrinsics.checkNotNullParameter(outState, "outState");
	}
	
	@Override
	public final void onActivityStarted(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	@Override
	public final void onActivityStopped(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
}
