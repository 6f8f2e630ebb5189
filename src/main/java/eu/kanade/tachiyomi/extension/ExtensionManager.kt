package eu.kanade.tachiyomi.extension

import android.content.Context
import eu.kanade.tachiyomi.extension.model.Extension
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The extensions installed on the device, with their sources.
 */
class ExtensionManager(private val context: Context) {

    private val installedExtensions = MutableStateFlow(ExtensionLoader.loadExtensions(context))

    val installedExtensionsFlow: StateFlow<List<Extension.Installed>> = installedExtensions.asStateFlow()
}
