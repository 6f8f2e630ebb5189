/*
 * Stand-in for an online tracker service (a site keeping the anime a user watches, with scores), which can't be reached
 * here. As the service does, it refuses searches and bindings until the user signs in; the sign-in check itself is the
 * service's and is not rebuilt, so any e-mail and password are taken. Searches read tracker.json, the service's titles.
 */
package standin.tracker

import android.content.SharedPreferences
import eu.kanade.tachiyomi.data.track.model.TrackSearch
import kotlinx.collections.immutable.toImmutableList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tachiyomi.domain.track.model.Track

class StandInTracker(private val preferences: SharedPreferences) {

    val id = 1L
    val name = "Stand-in Tracker"

    /** The scores a user can give. */
    val scores = (0..10).map { "$it" }.toImmutableList()

    private val titles = Json.parseToJsonElement(javaClass.getResource("tracker.json")!!.readText()).jsonArray.map { entry ->
        val field = { key: String -> entry.jsonObject.getValue(key).jsonPrimitive.content }
        TrackSearch(field("id").toLong(), field("title"), field("episodes").toLong(), "https://tracker.standin.invalid/${field("id")}", field("summary"))
    }

    val isLoggedIn get() = preferences.contains(KEY_USER)

    fun login(email: String, password: String) {
        require(email.isNotBlank() && password.isNotBlank())
        preferences.edit().putString(KEY_USER, email).apply()
    }

    /** The titles that hold every word of [query], in any case. */
    fun search(query: String): List<TrackSearch> {
        check(isLoggedIn)
        val words = query.lowercase().split(' ').filter { it.isNotBlank() }
        return titles.filter { title -> words.all { it in title.title.lowercase() } }
    }

    /** Adds [track]'s title to the user's list, which gives it its id there. */
    fun bind(track: Track): Track {
        check(isLoggedIn)
        return track.copy(libraryId = track.remoteId)
    }

    /** Sends [track]'s score to the user's list. */
    fun update(track: Track): Track {
        check(isLoggedIn && track.score.toInt() in 0..10)
        return track
    }

    private companion object {
        const val KEY_USER = "standin_tracker_user"
    }
}
