package app.course

import android.database.Cursor
import androidx.activity.ComponentActivity
import androidx.lifecycle.L_2
import androidx.lifecycle.O_2
import androidx.lifecycle.P_2
import androidx.lifecycle.Q_2
import androidx.lifecycle.S_2
import W.b_2
import W.c
import W.d_2
import kotlin.jvm.internal.Lambda

/**
 * mode picks the behaviour: 0 and 1 step a cursor, and any other value treats source as a
 * ComponentActivity.
 */
public class CreatorLambda(@JvmField public val mode: Int, @JvmField public val source: Any?) : Lambda<Any?>(0), Function0<Any?> {
    public override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val cursor = (this.source as Cursor)
                // Returns the same cursor moved to its next row, or null once the rows run out, so
                // repeated calls walk the rows.
                if (cursor.moveToNext()) return cursor else return null
            }
            1 -> {
                val cursor = (this.source as Cursor?)
                // Unlike mode 0, a null cursor gives null instead of throwing.
                return if (cursor != null && cursor.moveToNext()) cursor else null
            }

            else -> {
                // Looks up the saved-state handles view model in the activity's store, creating it if absent
                val activity = this.source as ComponentActivity
                val list = ArrayList<d_2>()
                list.add(d_2(O_2::class.java))
                val initializers = list.toTypedArray()
                val store: S_2 = activity.e()
                val extras: b_2 = activity.a()
                val map = store.a
                var viewModel = map.get("androidx.lifecycle.internal.SavedStateHandlesVM") as P_2?
                if (!O_2::class.java.isInstance(viewModel)) {
                    val mutableExtras: b_2 = c(extras)
                    mutableExtras.a.put(Q_2.b, "androidx.lifecycle.internal.SavedStateHandlesVM")
                    try {
                        viewModel = null
                        for (initializer in initializers) {
                            if (initializer.a == O_2::class.java) {
                                viewModel = L_2.b.i(mutableExtras) as P_2
                            }
                        }
                        // When no initializer matches O_2, this throws rather than storing null.
                        if (viewModel == null) {
                            throw IllegalArgumentException("No initializer set for given class " + O_2::class.java.name)
                        }
                    } catch (e: AbstractMethodError) {
                        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
                    }
                    // Any entry replaced under this key has a() called on it after the new one is
                    // stored.
                    val previous = map.put("androidx.lifecycle.internal.SavedStateHandlesVM", viewModel) as P_2?
                    previous?.a()
                }
                return viewModel as O_2
            }
        }
    }
}
