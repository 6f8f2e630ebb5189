/*
 * Shows recommendations for one anime. The model loads the anime and asks the recommendation
 * service using its title and genres. It maps each answer into a Manga of the anime's source and
 * publishes them as a map under that single source. The screen shows a loading screen until the
 * map arrives, then rows grouped under source headers. Opening a row first inserts it into the
 * database to get an id for the anime screen.
 */
package exh.recs

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneOrNull
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import eu.kanade.presentation.more.settings.SettingsScaffold
import eu.kanade.presentation.util.restartableGroup
import eu.kanade.tachiyomi.App
import eu.kanade.tachiyomi.animesource.model.AnimeFilterList
import eu.kanade.tachiyomi.animesource.model.AnimeUpdateStrategy
import eu.kanade.tachiyomi.ui.browse.source.browse.BrowseSourceScreen
import eu.kanade.tachiyomi.ui.browse.source.browse.Listing
import eu.kanade.tachiyomi.ui.manga.MangaScreen
import exh.debug.SettingsDebugScreenContent2_1
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import standin.recs.StandInRecommendations
import tachiyomi.data.manga.MangaMapper
import tachiyomi.domain.manga.model.Manga
import tachiyomi.domain.source.model.Source
import tachiyomi.i18n.MR
import tachiyomi.presentation.core.i18n.stringResource
import tachiyomi.presentation.core.screens.LoadingScreen

/**
 * The anime recommended for an anime, from the anime screen: a recommendation service's answer, looked up in the
 * anime's source. A click opens one (stored first, as a catalogue's anime are), a long press searches the source for
 * it, the source's header opens the source's catalogue.
 */
data class RecommendsScreen(val animeId: Long) : Screen {

    /** Its own, as the anime screen's: the screen may be stacked on another for another anime. */
    override val key = uniqueScreenKey

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Content() {
        val app = LocalContext.current.applicationContext as App
        val navigator = LocalNavigator.currentOrThrow
        // Keyed by the screen, so the model and its one-time load in init survive recomposition.
        val screenModel = rememberScreenModel { RecommendsScreenModel(animeId, app) }
        val state by screenModel.state.collectAsState()
        SettingsScaffold(stringResource(MR.strings.recommendations), screenModel.service.name, null) { contentPadding ->
            if (state.items == null) {
                LoadingScreen(0, 1, currentComposer, null)
                return@SettingsScaffold
            }
            // A source header opens that source's popular listing. A click stores the anime and
            // then pushes its screen with the new id. A long press searches the source by title
            // with an empty filter list.
            val content = SettingsDebugScreenContent2_1(
                state,
                RecommendsScreenContent4(screenModel, 0),
                { source: Any? -> navigator.push(BrowseSourceScreen((source as Source).id, Listing.Popular)) },
                { manga: Any? -> screenModel.open(manga as Manga) { navigator.push(MangaScreen(it)) } },
                { manga: Any? -> navigator.push(BrowseSourceScreen((manga as Manga).source, Listing.Search(manga.title, AnimeFilterList()))) },
                1,
            )
            (content as @Composable (PaddingValues) -> Unit)(contentPadding)
        }
    }
}

class RecommendsScreenModel(private val animeId: Long, private val app: App) : StateScreenModel<RecommendsScreenModel.State>(State()) {

    /**
     * A new service is created for each model, and its name is the scaffold's subtitle.
     */
    val service = StandInRecommendations()
    private val queries = app.database.animesQueries

    init {
        // This runs once when the model is created, on IO. executeAsOne throws when no anime has
        // animeId, which ends this coroutine, so items stay null.
        screenModelScope.launch(Dispatchers.IO) {
            val anime = queries.getAnimeById(animeId, MangaMapper::mapManga).executeAsOne()
            // An unknown source falls back to its id as the name and an empty language.
            val source = app.sourceManager.get(anime.source)?.let { Source(it.id, it.lang, it.name, false) }
                ?: Source(anime.source, "", anime.source.toString(), false)
            // A null genre list is sent as empty. Each answer's genre string is split on comma and
            // space, so "Action, Drama" becomes two entries. The other fields take fixed defaults.
            val items = service.recommend(anime.title, anime.genre.orEmpty()).map {
                MangaMapper.mapManga(
                    0, anime.source, it.url, null, null, null, it.genre?.split(", "), it.title, 0, null, false, null, null, false, 0, 0,
                    0, 0, null, AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, null, 0, 0, "",
                )
            }
            // An empty answer still makes items non-null, so the list replaces the loading screen.
            mutableState.update { it.copy(items = mapOf(source to items)) }
        }
    }

    /** [manga] as the database holds it, whenever it holds it. */
    fun local(manga: Manga) = queries.getAnimeByUrlAndSource(manga.source, manga.url, MangaMapper::mapManga).asFlow()
        .mapToOneOrNull(Dispatchers.IO).filterNotNull()

    /** Stores [manga] when it is not yet, then opens it. */
    fun open(manga: Manga, onOpened: (Long) -> Unit) {
        // Launched on the model's scope, so the insert is tied to the model, not to the composable
        // that was clicked.
        screenModelScope.launch {
            // The insert runs on IO. executeAsOne expects exactly one row back and passes on its
            // id.
            val id = withContext(Dispatchers.IO) {
                queries.insertNetworkAnime(
                    manga.source, manga.url, null, null, null, manga.genre, manga.title, 0, null, false, null, null, false, 0, 0, 0, 0,
                    AnimeUpdateStrategy.ALWAYS_UPDATE, 0, 0, false, false, false, MangaMapper::mapManga,
                ).executeAsOne().id
            }
            // Called after the insert returns and outside the IO context, so navigation receives
            // the stored id.
            onOpened(id)
        }
    }

    /** [items]: the anime recommended, under the source they are looked up in; null while the service is asked. */
    data class State(val items: Map<Source, List<Manga>>? = null) {
        /**
         * Sources whose list is empty are left out, and a null map gives an empty one.
         */
        val filteredItems: Map<Source, List<Manga>> get() = items.orEmpty().filterValues { it.isNotEmpty() }
    }
}

/** The producer of [RecommendsScreenContent4]'s getManga: the recommended [manga], then its entry in the database. */
@Suppress("UNUSED_PARAMETER")
class RecommendedMangaProducer(
    private val model: RecommendsScreenModel,
    private val manga: Manga,
    continuation: Continuation<*>?,
) : suspend (ProduceStateScope<Manga>) -> Unit {
    /**
     * local drops nulls, so nothing is written until a database row exists for this source and
     * url. Each later change to that row replaces the value.
     */
    override suspend fun invoke(scope: ProduceStateScope<Manga>) = model.local(manga).collect { scope.value = it }
}

/**
 * The recommended anime [items] under their sources' headers: each drawn as [getManga] gives it, marked when in the
 * library. Written in the compiled form its callers use.
 */
@Suppress("UNCHECKED_CAST")
fun RecommendsContent(
    items: Map<Source, List<Manga>>,
    contentPadding: PaddingValues,
    getManga: RecommendsScreenContent4,
    onClickSource: (Any?) -> Unit,
    onClickItem: (Any?) -> Unit,
    onLongClickItem: (Any?) -> Unit,
    composer: Composer,
    changed: Int,
) {
    restartableGroup(
        composer,
        -1_012_170,
        { c, _ -> RecommendsContent(items, contentPadding, getManga, onClickSource, onClickItem, onLongClickItem, c, updateChangedFlags(changed or 1)) },
    ) {
        LazyColumn(contentPadding = contentPadding) {
            // Only an empty map shows this row. A source with an empty list still gets its header.
            if (items.isEmpty()) item { ListItem({ Text(stringResource(MR.strings.no_results_found)) }) }
            items.forEach { (source, list) ->
                item {
                    ListItem(
                        { Text(source.name, style = MaterialTheme.typography.titleMedium) },
                        Modifier.combinedClickable { onClickSource(source) },
                    )
                }
                items(list) { recommended ->
                    val manga by getManga(recommended, currentComposer, 0) as State<Manga>
                    // A click and a long press pass on the manga from that state. The supporting
                    // line says "in library" when it is a favorite, otherwise it lists the genres
                    // joined by commas.
                    ListItem(
                        { Text(manga.title) },
                        Modifier.combinedClickable(onLongClick = { onLongClickItem(manga) }) { onClickItem(manga) },
                        supportingContent = { Text(if (manga.favorite) stringResource(MR.strings.in_library) else manga.genre.orEmpty().joinToString()) },
                    )
                }
            }
        }
    }
}
