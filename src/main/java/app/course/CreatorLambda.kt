/*
 * Runs one of several small zero-argument actions, chosen by mode, on the object passed as source.
 * Modes 0 and 1 advance a cursor one row per call and return it, or return null once no row
 * remains; mode 1 also accepts a null cursor. Every other mode treats source as a
 * ComponentActivity and gets the saved-state handles view model from the activity's store. If the
 * entry stored under its key is missing or of another type, it builds a new one through
 * SavedStateHandlesFactory and stores it.
 */
package app.course

import android.database.Cursor
import androidx.activity.ComponentActivity
import viewmodel.SavedStateHandlesFactory
import viewmodel.SavedStateHandlesViewModel
import viewmodel.StoredViewModel
import viewmodel.ViewModelKey
import viewmodel.StoredViewModels
import viewmodel.CreationExtras
import viewmodel.MutableCreationExtras
import viewmodel.ViewModelInitializer
import kotlin.jvm.internal.Lambda

/**
 * mode picks the branch in invoke, and source must match it: a Cursor for 0, a nullable Cursor for
 * 1, and a ComponentActivity for any other value. A mismatch fails at the cast with
 * ClassCastException.
 */
public class CreatorLambda(@JvmField public val mode: Int, @JvmField public val source: Any?) : Lambda<Any?>(0), Function0<Any?> {
    public override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val cursor = (this.source as Cursor)
                // Each success returns the same cursor instance, now on the next row, so callers
                // read that row before calling again.
                if (cursor.moveToNext()) return cursor else return null
            }
            1 -> {
                val cursor = (this.source as Cursor?)
                return if (cursor != null && cursor.moveToNext()) cursor else null
            }

            else -> {
                // Looks up the saved-state handles view model in the activity's store, creating it if absent
                val activity = this.source as ComponentActivity
                val list = ArrayList<ViewModelInitializer>()
                list.add(ViewModelInitializer(SavedStateHandlesViewModel::class.java))
                val initializers = list.toTypedArray()
                val store: StoredViewModels = activity.storedViewModels()
                val extras: CreationExtras = activity.defaultCreationExtras()
                val map = store.models
                var viewModel = map.get("androidx.lifecycle.internal.SavedStateHandlesVM") as StoredViewModel?
                if (!SavedStateHandlesViewModel::class.java.isInstance(viewModel)) {
                    val mutableExtras: CreationExtras = MutableCreationExtras(extras)
                    // The factory receives the store key through these extras under
                    // ViewModelKey.INSTANCE.
                    mutableExtras.map.put(ViewModelKey.INSTANCE, "androidx.lifecycle.internal.SavedStateHandlesVM")
                    try {
                        viewModel = null
                        // The list holds a single initializer, so this loop makes one pass.
                        for (initializer in initializers) {
                            if (initializer.clazz == SavedStateHandlesViewModel::class.java) {
                                viewModel = SavedStateHandlesFactory.INSTANCE.create(mutableExtras) as StoredViewModel
                            }
                        }
                        // When no initializer matches SavedStateHandlesViewModel, this throws rather than storing null.
                        if (viewModel == null) {
                            throw IllegalArgumentException("No initializer set for given class " + SavedStateHandlesViewModel::class.java.name)
                        }
                    } catch (e: AbstractMethodError) {
                        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
                    }
                    // Any entry replaced under this key has clear() called on it after the new one is
                    // stored.
                    val previous = map.put("androidx.lifecycle.internal.SavedStateHandlesVM", viewModel) as StoredViewModel?
                    previous?.clear()
                }
                // On the reuse path this returns the entry already stored; on the creation path it
                // returns the one just stored.
                return viewModel as SavedStateHandlesViewModel
            }
        }
    }
}
