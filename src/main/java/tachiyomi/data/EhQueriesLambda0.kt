/*
 * Acts as one function object whose work is chosen by classId, with each case expecting its own
 * argument type. Most cases receive an emit callback and report the table names a write touched.
 * Cases 9, 19, 23 and 28 read the first cursor column as a Long, cases 1 to 3 format xmlutil
 * values as text, and case 4 declares elements of a serial descriptor. Ids with no case of their
 * own fall to the else branch, including negative ones.
 */
package tachiyomi.data

import app.cash.sqldelight.db.SqlCursor
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import nl.adaptivity.xmlutil.Namespace

// Shared lambda; classId picks the table notification, cursor mapper or formatter to run.
public class EhQueriesLambda0(
  public val classId: Int,
) : (Any?) -> Any? {
  /**
   * Casts to a function type are unchecked because of erasure, so a callback of the wrong shape
   * fails only when emit is called, while casts to concrete classes fail at once with
   * ClassCastException.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(o: Any?): Any? {
    when (classId) {
      0 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      1 -> {
        // Cases 1 and 2 give the same text, for example elementIdx 3 yields "3". XmlOrderNode is
        // internal to xmlutil, so its elementIdx is read through its getter.
        val node = o!!
        // getMethod throws NoSuchMethodException if the node's class has no public getElementIdx.
        return node.javaClass.getMethod("getElementIdx").invoke(node).toString()
      }
      2 -> {
        val node = o!!
        return node.javaClass.getMethod("getElementIdx").invoke(node).toString()
      }
      3 -> {
        val namespace = o as Namespace
        // For a namespace with prefix "x" and URI "urn:x" this returns "x -> urn:x".
        return namespace.prefix + " -> " + namespace.namespaceURI
      }
      4 -> {
        val builder = o as ClassSerialDescriptorBuilder
        // Elements are declared in order, so namespaces gets index 0 and content gets index 1.
        builder.element("namespaces", ListSerializer(Namespace).descriptor)
        builder.element("content", String.serializer().descriptor)
        return Unit
      }
      5 -> {
        val emit = o as (String) -> Unit
        emit("anime_sync")
        return Unit
      }
      6 -> {
        val emit = o as (String) -> Unit
        emit("anime_sync")
        return Unit
      }
      7 -> {
        val emit = o as (String) -> Unit
        emit("anime_sync")
        return Unit
      }
      8 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      // The !! throws NullPointerException when the first column is SQL NULL.
      9 -> return (o as SqlCursor).getLong(0)!!
      10 -> {
        val emit = o as (String) -> Unit
        emit("anime_sync")
        emit("animes")
        emit("animes_categories")
        // Cases 10 and 12 report the same six tables, so one such write refreshes queries on any
        // of them.
        emit("episodes")
        emit("excluded_scanlators")
        emit("merged")
        return Unit
      }
      11 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      12 -> {
        val emit = o as (String) -> Unit
        emit("anime_sync")
        emit("animes")
        emit("animes_categories")
        emit("episodes")
        emit("excluded_scanlators")
        emit("merged")
        return Unit
      }
      13 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      14 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      15 -> {
        val emit = o as (String) -> Unit
        emit("animes_categories")
        return Unit
      }
      16 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        emit("animes_categories")
        return Unit
      }
      17 -> {
        val emit = o as (String) -> Unit
        emit("categories")
        return Unit
      }
      18 -> {
        val emit = o as (String) -> Unit
        emit("categories")
        return Unit
      }
      19 -> return (o as SqlCursor).getLong(0)!!
      20 -> {
        val emit = o as (String) -> Unit
        emit("categories")
        return Unit
      }
      21 -> {
        val emit = o as (String) -> Unit
        emit("animes_categories")
        emit("categories")
        return Unit
      }
      22 -> {
        val emit = o as (String) -> Unit
        emit("custom_buttons")
        return Unit
      }
      23 -> return (o as SqlCursor).getLong(0)!!
      24 -> {
        val emit = o as (String) -> Unit
        emit("custom_buttons")
        return Unit
      }
      25 -> {
        val emit = o as (String) -> Unit
        emit("custom_buttons")
        return Unit
      }
      26 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      27 -> {
        val emit = o as (String) -> Unit
        emit("animes")
        return Unit
      }
      28 -> return (o as SqlCursor).getLong(0)!!
      else -> {
        // Any id above 28 or below 0 lands here and reports both animes and episodes.
        val emit = o as (String) -> Unit
        emit("animes")
        emit("episodes")
        return Unit
      }
    }
  }
}
