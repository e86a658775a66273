package app.course

import androidx.activity.ComponentActivity
import androidx.lifecycle.S_2
import androidx.lifecycle.ViewModelProvider
import W.b_2

/** The activity's S_2 store, kept in its ViewModelStore so it lives as long as the activity's models. */
fun ComponentActivity.e(): S_2 = ViewModelProvider(this).get(S_2.Holder::class.java).store

/** The activity's default creation extras: none. */
fun ComponentActivity.a(): b_2 = b_2()
