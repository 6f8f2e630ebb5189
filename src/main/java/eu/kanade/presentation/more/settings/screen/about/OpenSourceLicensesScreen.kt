/*
 * Builds the about section from three Voyager screens. AboutScreen shows one entry that pushes
 * OpenSourceLicensesScreen. That screen loads library metadata from the raw aboutlibraries
 * resource and lists it in LibrariesContainer. A tap on a library joins its licence texts into one
 * HTML string and pushes OpenSourceLibraryLicenseScreen with the library's name and website. That
 * last screen renders the HTML as styled text in a scrolling box. Both list screens read the
 * navigator from LocalNavigator, so they must be shown inside a Voyager Navigator.
 */
package eu.kanade.presentation.more.settings.screen.about

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import app.anikku.R
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.mikepenz.aboutlibraries.ui.compose.android.rememberLibraries
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import eu.kanade.presentation.more.settings.PreferenceItem
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.ui.home.HomeScreenExternalSyntheticLambda0
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource

/** About the app: the open-source libraries it uses and their licences. */
object AboutScreen : Screen {

    @Composable
    override fun Content() {
        // The click lambda below captures this navigator to push the licences screen.
        val navigator = LocalNavigator.currentOrThrow
        SettingsScaffold(
            stringResource(MR.strings.pref_category_about),
            listOf(
                PreferenceItem.TextPreference(stringResource(MR.strings.licenses)) { navigator.push(OpenSourceLicensesScreen) },
            ),
        )
    }
}

/** The open-source libraries of the app, which the aboutlibraries library reads from res/raw/aboutlibraries.json. */
object OpenSourceLicensesScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Read through a State delegate, so the container recomposes whenever the loaded value
        // changes.
        val libraries by rememberLibraries(R.raw.aboutlibraries)
        // The scaffold's padding is passed on as the list's contentPadding. A click joins every
        // licence's content with two HTML line breaks, and a missing content counts as empty. For
        // example, licences A and B give "A<br /><br />B", and a library with no licences gives an
        // empty string.
        SettingsScaffold(stringResource(MR.strings.licenses), null, null) { contentPadding ->
            LibrariesContainer(
                libraries,
                Modifier.fillMaxSize(),
                contentPadding = contentPadding,
                onLibraryClick = { library ->
                    val license = library.licenses.joinToString("<br /><br />") { it.licenseContent.orEmpty() }
                    navigator.push(OpenSourceLibraryLicenseScreen(library.name, library.website, license))
                },
            )
        }
    }
}

/** The licence of the library [name] (its [website] under the name), [license] being its HTML text. */
class OpenSourceLibraryLicenseScreen(
    private val name: String,
    private val website: String?,
    private val license: String,
) : Screen {

    @Composable
    override fun Content() {
        SettingsScaffold(name, website, null) { contentPadding ->
            Box(Modifier.padding(contentPadding).verticalScroll(rememberScrollState()).padding(16.dp)) {
                // The box pads by the scaffold's insets first, then scrolls, then adds 16 dp
                // inside the scrolled content, so that margin scrolls with the text.
                HtmlLicenseText(license, currentComposer, 0)
            }
        }
    }

    /** [html] as styled text. Written in the compiled form its callers use. */
    fun HtmlLicenseText(html: String, composer: Composer, changed: Int) {
        restartableGroup(composer, -1_013_030, HomeScreenExternalSyntheticLambda0(0, 4, this, html)) {
            // remember(html) keeps the parsed AnnotatedString until html changes, so the HTML is
            // not parsed again on each recomposition.
            Text(remember(html) { AnnotatedString.fromHtml(html) })
        }
    }
}
