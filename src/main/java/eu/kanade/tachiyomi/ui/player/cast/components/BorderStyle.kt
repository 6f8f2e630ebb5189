/*
 * Pairs each subtitle edge choice with a string resource for its label and the Cast SDK edge-type
 * constant that is sent to the receiver.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import com.google.android.gms.cast.TextTrackStyle
import dev.icerock.moko.resources.StringResource
import tachiyomi.i18n.ank.AMR

/** How the receiver draws the subtitles' edges, as the Cast SDK's edge types. */
enum class BorderStyle(val label: StringResource, val edgeType: Int) {
    /**
     * Entries appear in this order in the border selector, which lists every entry.
     */
    NONE(AMR.strings.cast_subtitle_border_none, TextTrackStyle.EDGE_TYPE_NONE),
    OUTLINE(AMR.strings.cast_subtitle_border_outline, TextTrackStyle.EDGE_TYPE_OUTLINE),
    DROP_SHADOW(AMR.strings.cast_subtitle_border_drop_shadow, TextTrackStyle.EDGE_TYPE_DROP_SHADOW),
    RAISED(AMR.strings.cast_subtitle_border_raised, TextTrackStyle.EDGE_TYPE_RAISED),
    DEPRESSED(AMR.strings.cast_subtitle_border_depressed, TextTrackStyle.EDGE_TYPE_DEPRESSED),
}
