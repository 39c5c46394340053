/*
 * Attaches one app-wide preferences DataStore, named com.torroren.android, to every Context; its
 * scope runs on the IO dispatcher, and SupervisorJob keeps one failed child job from cancelling
 * the others.
 */
package com.torroren.android.frontend

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "com.torroren.android",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
