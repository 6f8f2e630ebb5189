/*
 * Packs many two-argument functions into one Function2 selected by id. They include row mappers
 * that build a result object from two column values, an index step, chapter comparators, an
 * equality test on update lists, and an episode ordering. A caller picks an id and must pass
 * arguments of the types that branch casts to, or the call throws.
 */
package tachiyomi.data

import eu.kanade.tachiyomi.animesource.model.SEpisode

import kotlin.coroutines.CoroutineContext

import net.greypanther.natsort.CaseInsensitiveSimpleNaturalComparator

import tachiyomi.core.common.util.lang.compareToWithCollator
import tachiyomi.domain.chapter.model.Chapter
import tachiyomi.domain.libraryUpdateErrorMessage.model.LibraryUpdateErrorMessage
import tachiyomi.domain.updates.model.UpdatesWithRelations

/**
 * Comparators and mappers chosen by id. In the chapter comparators the direction comes from
 * argument order, not from the oChapter and lChapter names.
 */
class AnimesQueriesFunction3(val id: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (id) {
            0 -> {
                val source = p1 as Long
                // A null url fails this non-null cast.
                val url = p2 as String

                return GetAllAnimeSourceAndUrl(source, url)
            }
            1 -> {
                val index = p1 as Int
                // The context element is only cast. The result is the index plus one, so 4 gives
                // 5.
                p2 as CoroutineContext.Element?

                return index + 1
            }
            2 -> {
                return GetSourceIdWithFavoriteCount(p1 as Long, p2 as Long)
            }
            3 -> {
                return GetSourceIdsWithNonLibraryAnime(p1 as Long, p2 as Long)
            }
            4 -> {
                val row_id = p1 as Long
                val row_error_messages = p2 as String

                return LibraryUpdateErrorMessage(row_id, row_error_messages)
            }
            5 -> {
                val row_id = p1 as Long
                // The second column is cast and then dropped, so only the row id comes back.
                p2 as String?

                return row_id
            }
            6 -> {
                val oChapter = (p1 as Chapter).sourceOrder
                val lChapter = (p2 as Chapter).sourceOrder

                // Ascending by sourceOrder. For p1 = 3 and p2 = 5 the result is negative, so p1
                // sorts first.
                return compareValues(oChapter, lChapter)
            }
            7 -> {
                val lChapter = (p1 as Chapter).sourceOrder
                val oChapter = (p2 as Chapter).sourceOrder

                // Descending by sourceOrder. For p1 = 3 and p2 = 5 this compares 5 with 3, so p2
                // sorts first.
                return compareValues(oChapter, lChapter)
            }
            8 -> {
                val oChapter = (p1 as Chapter).chapterNumber
                val lChapter = (p2 as Chapter).chapterNumber

                // Descending by chapterNumber. For p1 = 2.0 and p2 = 1.0 this compares 1.0 with
                // 2.0, so the higher number comes first.
                return compareValues(lChapter, oChapter)
            }
            9 -> {
                val lChapter = (p1 as Chapter).chapterNumber
                val oChapter = (p2 as Chapter).chapterNumber

                // Ascending by chapterNumber, because p1 is compared with p2.
                return compareValues(lChapter, oChapter)
            }
            10 -> {
                val oChapter = (p1 as Chapter).dateUpload
                val lChapter = (p2 as Chapter).dateUpload

                // Descending by dateUpload, because p2's date is compared with p1's.
                return compareValues(lChapter, oChapter)
            }
            11 -> {
                val lChapter = (p1 as Chapter).dateUpload
                val oChapter = (p2 as Chapter).dateUpload

                // Ascending by dateUpload.
                return compareValues(lChapter, oChapter)
            }
            12 -> {
                val oChapter = (p1 as Chapter).name
                val lChapter = (p2 as Chapter).name

                // Descending by name under the collator, because p2's name is compared with p1's.
                return lChapter.compareToWithCollator(oChapter)
            }
            13 -> {
                val lChapter = (p1 as Chapter).name
                val oChapter = (p2 as Chapter).name

                // Ascending by name under the collator.
                return lChapter.compareToWithCollator(oChapter)
            }
            14 -> {
                val old = p1 as Pair<*, *>
                val new = p2 as Pair<*, *>
                // Equal only when the flag matches and both hold the same chapter ids
                if ((old.second as Boolean) != (new.second as Boolean)) return false
                // Comparing sets ignores order and repeats, so chapter ids 1, 2, 2 and 2, 1 count
                // as equal.
                val oldIds = (old.first as Iterable<*>).map { (it as UpdatesWithRelations).chapterId }.toSet()
                val newIds = (new.first as Iterable<*>).map { (it as UpdatesWithRelations).chapterId }.toSet()

                return oldIds == newIds
            }
            else -> {
                val episode = p1 as SEpisode
                val episode1 = p2 as SEpisode
                // p2's number is compared with p1's, so a higher episode number sorts first, such
                // as 12 before 3.
                val compare = episode1.episode_number.compareTo(episode.episode_number)
                if (compare != 0) return compare
                // Ties break on name, case-insensitively and naturally, also reversed, so "Ep 10"
                // sorts before "Ep 2".
                return CaseInsensitiveSimpleNaturalComparator.getInstance<String>().compare(episode1.name, episode.name)
            }
        }
    }
}
