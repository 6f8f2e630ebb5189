/*
 * The fields a source fills in for an episode, and a mutable instance of them from create.
 */
package eu.kanade.tachiyomi.animesource.model

/**
 * An episode as a source reports it.
 */
interface SEpisode {
    var url: String
    var name: String
    var date_upload: Long
    var episode_number: Float
    var scanlator: String?

    companion object {
        fun create(): SEpisode = SEpisodeImpl()
    }
}

private class SEpisodeImpl : SEpisode {
    /**
     * url and name must be set before they are read; episode_number stays -1 until it is set.
     */
    override lateinit var url: String
    override lateinit var name: String
    override var date_upload: Long = 0
    override var episode_number: Float = -1f
    override var scanlator: String? = null
}
