/*
 * Hands every configuration change to a LocaleUpdateLambda and does nothing on low-memory calls.
 */
package locale;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards configuration changes to the given lambda
 */
public final class ComponentCallbacksForwarder implements ComponentCallbacks {
	public final LocaleUpdateLambda owner;
	
	public ComponentCallbacksForwarder(LocaleUpdateLambda owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		Intrinsics.checkNotNullParameter(newConfig, "newConfig");
		// A null configuration throws before the lambda runs.
		this.owner.invoke(newConfig);
	}
	
	
	@Override
	public final void onLowMemory() {
	
	}
}
