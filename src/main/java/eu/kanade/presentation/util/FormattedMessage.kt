package eu.kanade.presentation.util

/** The error's message for the user, or its type's name when it has none. */
val Throwable.formattedMessage: String
    get() = message ?: javaClass.simpleName
