package app.course

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import viewmodel.CreationExtras
import viewmodel.StoredViewModels

/** The activity's StoredViewModels store, kept in its ViewModelStore so it lives as long as the activity's models. */
fun ComponentActivity.storedViewModels(): StoredViewModels = ViewModelProvider(this).get(StoredViewModels.Holder::class.java).store

/** The activity's default creation extras: none. */
fun ComponentActivity.defaultCreationExtras(): CreationExtras = CreationExtras()
