package tachiyomi.core.common.preference

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import tachiyomi.data.AnimesQueriesStatementBinder

/**
 * A value of the app's preferences under [key]; [default] while nothing is stored.
 */
class Preference<T>(
    private val preferences: SharedPreferences,
    val key: String,
    val default: T,
    private val read: SharedPreferences.(String, T) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> Unit,
) {
    fun get(): T = preferences.read(key, default)

    fun set(value: T) = preferences.edit().apply { write(key, value) }.apply()

    /** The value now, then each value stored later. */
    fun changes(): Flow<T> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key) trySend(get())
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        send(get())
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.conflate()
}

/**
 * Makes the [Preference]s of the app's settings over its SharedPreferences.
 */
class PreferenceStore(private val preferences: SharedPreferences) {

    fun getString(key: String, default: String = "") =
        Preference(preferences, key, default, { k, d -> getString(k, d) ?: d }, { k, v -> putString(k, v) })

    fun getBoolean(key: String, default: Boolean = false) =
        Preference(preferences, key, default, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })

    fun getInt(key: String, default: Int = 0) =
        Preference(preferences, key, default, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

    fun getLong(key: String, default: Long = 0) =
        Preference(preferences, key, default, { k, d -> getLong(k, d) }, { k, v -> AnimesQueriesStatementBinder(1, v, k)(this) })

    fun getFloat(key: String, default: Float = 0f) =
        Preference(preferences, key, default, { k, d -> getFloat(k, d) }, { k, v -> putFloat(k, v) })

    fun getStringSet(key: String, default: Set<String> = emptySet()) =
        Preference(preferences, key, default, { k, d -> getStringSet(k, d) ?: d }, { k, v -> putStringSet(k, v) })

    inline fun <reified T : Enum<T>> getEnum(key: String, default: T): Preference<T> = getObject(
        key, default, { it.name }, { name -> enumValues<T>().firstOrNull { it.name == name } ?: default },
    )

    /** A value stored as the text [serialize] makes of it, read back by [deserialize]. */
    fun <T> getObject(key: String, default: T, serialize: (T) -> String, deserialize: (String) -> T) = Preference(
        preferences,
        key,
        default,
        { k, d -> getString(k, null)?.let(deserialize) ?: d },
        { k, v -> putString(k, serialize(v)) },
    )
}

/** Adds [item] to the set, or takes it out when it is in. */
fun Preference<Set<String>>.toggle(item: String) = set(if (item in get()) get() - item else get() + item)
