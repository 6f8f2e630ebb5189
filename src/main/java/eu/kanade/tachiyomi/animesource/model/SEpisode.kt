package eu.kanade.tachiyomi.animesource.model

/**
 * An episode as a source reports it.
 */
interface SEpisode {
    var name: String
    var episode_number: Float
}
