/*
 * The fields a source fills in for an anime, and a mutable instance of them that create hands out.
 */
package eu.kanade.tachiyomi.animesource.model

/**
 * An anime as a source reports it.
 */
interface SAnime {
    var url: String
    var title: String
    var artist: String?
    var author: String?
    var description: String?
    var genre: String?
    var status: Int
    var thumbnail_url: String?
    var initialized: Boolean

    /**
     * These are the values status can take; a created anime starts at UNKNOWN.
     */
    companion object {
        const val UNKNOWN = 0
        const val ONGOING = 1
        const val COMPLETED = 2

        fun create(): SAnime = SAnimeImpl()
    }
}

private class SAnimeImpl : SAnime {
    /**
     * url and title have no default value, so reading either one before a source sets it throws.
     */
    override lateinit var url: String
    override lateinit var title: String
    override var artist: String? = null
    override var author: String? = null
    override var description: String? = null
    override var genre: String? = null
    override var status: Int = SAnime.UNKNOWN
    override var thumbnail_url: String? = null
    override var initialized: Boolean = false
}
