/*
 * Stand-in for an online recommendation service, which answers, for an anime, other anime its users liked; it can't be
 * reached here. This one answers from recommendations.json beside this file, the service's catalogue: the entries that
 * share genres with the anime, those sharing most first, the anime itself (by title) left out.
 */
package standin.recs

import eu.kanade.tachiyomi.animesource.model.SAnime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class StandInRecommendations {

    val name = "Stand-in Recommendations"

    private val catalogue = Json.parseToJsonElement(javaClass.getResource("recommendations.json")!!.readText()).jsonArray.map { entry ->
        SAnime.create().apply {
            url = entry.jsonObject.getValue("url").jsonPrimitive.content
            title = entry.jsonObject.getValue("title").jsonPrimitive.content
            genre = entry.jsonObject.getValue("genres").jsonArray.joinToString { it.jsonPrimitive.content }
        }
    }

    fun recommend(title: String, genres: List<String>): List<SAnime> = catalogue
        .filter { !it.title.equals(title, ignoreCase = true) }
        .map { it to it.genre!!.split(", ").count { genre -> genre in genres } }
        .filter { it.second > 0 }
        .sortedByDescending { it.second }
        .map { it.first }
}
