package eu.kanade.tachiyomi.ui.player.cast.components

/** The border drawn around the subtitles sent to a Cast receiver. */
enum class BorderStyle { None, Outline, DropShadow, Raised, Depressed }
