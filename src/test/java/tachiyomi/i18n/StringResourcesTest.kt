/*
 * These tests use reflection to find every StringResource field of the MR, KMR and AMR string
 * holders and every PluralsResource field of MR.plurals. Each one is resolved through Android
 * resources, and a blank text fails with the field's name.
 */
package tachiyomi.i18n

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tachiyomi.i18n.ank.AMR
import tachiyomi.i18n.kmk.KMR

@RunWith(RobolectricTestRunner::class)
class StringResourcesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Only the holder's own declared fields whose type fits are taken; isAccessible allows reading
     * private ones.
     */
    private fun <T> valuesOf(holder: Any, type: Class<T>): List<Pair<String, T>> =
        holder.javaClass.declaredFields
            .filter { type.isAssignableFrom(it.type) }
            .map { field -> field.isAccessible = true; field.name to type.cast(field.get(holder)) }

    @Test
    fun everyStringResolvesToText() {
        val strings = listOf(MR.strings, KMR.strings, AMR.strings).flatMap { valuesOf(it, StringResource::class.java) }
        // The lower bound stops the test from passing vacuously if reflection finds nothing.
        assertTrue(strings.size > 1000)
        strings.forEach { (name, resource) ->
            assertTrue(name, context.getString(resource.resourceId).isNotBlank())
        }
    }

    @Test
    fun everyPluralResolvesToText() {
        val plurals = valuesOf(MR.plurals, PluralsResource::class.java)
        // The count is exact, so adding or removing a plural means changing it here.
        assertTrue(plurals.size == 24)
        plurals.forEach { (name, resource) ->
            listOf(1, 2).forEach { count ->
                assertTrue(name, context.resources.getQuantityString(resource.resourceId, count).isNotBlank())
            }
        }
    }
}
