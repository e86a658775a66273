package functions;

import kotlin.jvm.functions.Function2;

/** A suspending block: invoked with its receiver and its continuation. */
public interface SuspendBlock extends Function2<Object, Object, Object> {
}
