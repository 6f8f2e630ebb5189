/*
 * Stand-in for a second extension's source, offered by the stand-in repository and not installed at first: the
 * stand-in source's logic over its own catalogue.json beside this file.
 */
package eu.kanade.tachiyomi.animeextension.en.standintwo

class StandInSource : eu.kanade.tachiyomi.animeextension.en.standin.StandInSource()
