package eu.kanade.domain.ui.model

/**
 * The app's colour themes; the preference stores the constant's name.
 */
enum class AppTheme {
    DEFAULT,
    DARK,
}
