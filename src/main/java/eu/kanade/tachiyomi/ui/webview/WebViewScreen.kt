/*
 * Shows a web page in an Android WebView under a top bar with an up button and a share action. The
 * model keeps the address of the last page that finished loading, which the WebViewClient updates.
 * Sharing therefore sends the page the user navigated to, not the starting url. The screen's own
 * url only seeds the model and the first load.
 */
package eu.kanade.tachiyomi.ui.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.components.UpButton
import eu.kanade.presentation.manga.MangaScreenLambda14
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** The page a WebView shows: [url] follows the pages opened in it, so that sharing shares the one on screen. */
class WebViewScreenModel(url: String) : ScreenModel {
    /**
     * Compose state starts at the opening url; the share action reads it when clicked, so it gets
     * the latest finished page.
     */
    var url by mutableStateOf(url)
}

/** A page of a source's site, such as an anime's, in a WebView; it can be shared. */
data class WebViewScreen(val url: String, val title: String) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current
        // rememberScreenModel keeps one model for the life of the screen, so the followed address
        // survives recomposition.
        val screenModel = rememberScreenModel { WebViewScreenModel(url) }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(title, maxLines = 1) },
                    navigationIcon = { UpButton(navigator::pop) },
                    actions = {
                        IconButton(onClick = { MangaScreenLambda14(screenModel, context)(screenModel.url) }) {
                            Icon(Icons.Outlined.Share, stringResource(MR.strings.action_share))
                        }
                    },
                )
            },
        ) { contentPadding ->
            AndroidView(
                factory = {
                    WebView(it).apply {
                        // The client is set before loadUrl, so the first page's finish is reported
                        // too.
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView, url: String?) {
                                // A null url returns early and keeps the previous address.
                                screenModel.url = url ?: return
                            }
                        }
                        // This loads the screen's starting url, not the model's. The factory runs
                        // when the view is created, so the load is not repeated on recomposition.
                        loadUrl(this@WebViewScreen.url)
                    }
                },
                modifier = Modifier.padding(contentPadding).fillMaxSize(),
            )
        }
    }
}
