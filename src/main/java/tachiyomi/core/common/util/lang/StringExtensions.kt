package tachiyomi.core.common.util.lang

import java.text.Collator

/**
 * Compares two texts by the default locale's collation rules.
 */
fun String.compareToWithCollator(other: String): Int = Collator.getInstance().compare(this, other)
