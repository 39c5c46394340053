/*
 * Builds a MainViewModel for a ViewModelProvider, supplying the app config, the context and that
 * context's dataStore as the preferences store.
 */
package com.torroren.android.frontend

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torroren.android.frontend.configs.AppConfig

class MainViewModelFactory(val appConfig: AppConfig, private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every call returns a new MainViewModel whatever class was
        // requested.
        return MainViewModel(appConfig, context, context.dataStore) as T
    }
}
