/*
 * Puts several composable bodies behind one Function3. classId picks the branch in invoke, and
 * screenModel carries the one value that branch captured. Each branch takes its item or receiver
 * as p1, the Composer that is currently composing as p2 and an Int change mask as p3, then casts
 * them to the types it expects, so a classId paired with the wrong capture throws
 * ClassCastException. Branch 0 keeps a producer in the composer's slots and returns the State from
 * produceState. Branch 1 parses a library's license HTML into an AnnotatedString, stores it in a
 * slot and shows it as Text. The remaining branches can skip their work when the change mask and
 * the composer allow it.
 */
package exh.recs

import android.graphics.Typeface
import android.text.Html
import android.text.Layout
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ListItemColors
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.BulletSpanWithLevel
import androidx.compose.ui.text.DefaultBulletIndentation
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.em
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mohamedrejeb.richeditor.model.LocalImageLoader
import com.mohamedrejeb.richeditor.model.RichSpanStyle
import com.mohamedrejeb.richeditor.model.RichTextState
import eu.kanade.presentation.util.composeIn
import tachiyomi.domain.manga.model.Manga

/**
 * Several composable lambdas sharing one class; [classId] selects which body [invoke] runs
 * and [screenModel] holds the value that body captured.
 */
class RecommendsScreenContent4(
    @JvmField val screenModel: Any?,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the body for classId 2 and keeps only the library. Typography, colors and defaults
     * are accepted but not stored, so branch 2 can reach nothing but the library.
     */
    constructor(
        library: Library,
        typography: Typography,
        colors: ListItemColors,
        defaults: LibraryDefaults,
    ) : this(library, 2)

    /**
     * Builds the body for classId 4, which reaches the default branch of invoke. Only the image is
     * kept; the state is not stored.
     */
    constructor(image: RichSpanStyle.Image, state: RichTextState) : this(image, 4)

    /**
     * Runs the branch chosen by classId. Branch 0 returns a State, which may be null, and every
     * other branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Composer.Empty is what rememberedValue() gives for a slot that has never been written.
        // The branches below use it to tell a first composition from a later one.
        val empty = Composer.Empty
        val captured = screenModel
        when (classId) {
            0 -> {
                val manga = p1 as Manga
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Each startReplaceGroup here is matched by an endReplaceGroup before the branch
                // returns, and returning or throwing in between would leave the group open. The
                // key only has to stay the same from one recomposition to the next.
                composer.startReplaceGroup(-1306804261)
                val model = captured as RecommendsScreenModel
                val modelChanged = composer.changedInstance(model)
                // Worked through the mask: with changed = 0, (0 xor 6) = 6 > 4, so the composer is
                // asked whether manga changed. With changed = 4, (4 and 6) == 4 counts as changed
                // without asking. With changed = 2 neither test holds, so manga counts as
                // unchanged. The non-short-circuit or then adds modelChanged.
                val invalid = (
                    (((changed and 0xe) xor 6) > 4 && composer.changed(manga)) || (changed and 6) == 4
                    ) or modelChanged
                // A recomposition with the same manga and model reuses the stored producer. A new
                // one is built only when invalid is true or the slot is still empty.
                var producer = composer.rememberedValue()
                if (invalid || producer === empty) {
                    producer = RecommendedMangaProducer(model, manga, null)
                    composer.updateRememberedValue(producer)
                }
                // state is assigned inside the block handed to composeIn, so the branch returns
                // null if that block never runs. produceState starts from manga and is keyed on
                // manga, so a different manga restarts the producer.
                var state: State<Manga>? = null
                @Suppress("UNCHECKED_CAST")
                composeIn(composer) { state = produceState(manga, manga, producer as suspend ProduceStateScope<Manga>.() -> Unit) }
                composer.endReplaceGroup()
                return state
            }
            1 -> {
                val library = p1 as Library
                val composer = p2 as Composer
                (p3 as Number).toInt()
                composer.startReplaceGroup(5004770)
                val libraryChanged = composer.changed(library)
                var remembered = composer.rememberedValue()
                if (libraryChanged || remembered === empty) {
                    // Licenses are joined with four line breaks between them, and a null
                    // licenseContent counts as empty text. For example, two licenses with contents
                    // A and B give A, the four breaks, then B.
                    var license: String? = library.licenses.joinToString(
                        separator = "<br /><br /><br /><br />",
                        transform = { it.licenseContent.orEmpty() },
                    )
                    // The join is empty only when there are no licenses or a single license has
                    // null or empty content. In that case license becomes null and no Text is
                    // shown. Two or more licenses with null content still leave the break
                    // separators, so they pass this check.
                    if (license!!.length <= 0) {
                        license = null
                    }
                    val string: AnnotatedString?
                    if (license != null) {
                        // In compact mode, block elements are separated by a single newline. The
                        // leading self-closing tag has no handler and adds no characters, so the
                        // license text starts at offset 0.
                        val spanned = Html.fromHtml(
                            "<ContentHandlerReplacementTag />$license",
                            Html.FROM_HTML_MODE_COMPACT,
                            null,
                            // Compose's own tag handler, which turns <annotation> tags into annotations, is private:
                            // without it those tags are left out, and no other tag reads differently.
                            null,
                        )
                        // The text is copied into the builder first, so the span offsets read from
                        // spanned below point at the same characters in builder.
                        val builder = AnnotatedString.Builder(spanned.length)
                        if ((spanned as Any) is AnnotatedString) {
                            builder.append(spanned as AnnotatedString)
                        } else {
                            builder.append(spanned.toString())
                        }
                        // Asking for Any returns every span in the text. Each span the when lists
                        // is restyled over the same start and end it had in spanned. Any span type
                        // it does not list adds nothing.
                        for (span in spanned.getSpans(0, builder.length, Any::class.java)) {
                            val range = TextRange(spanned.getSpanStart(span), spanned.getSpanEnd(span))
                            val start = range.start
                            val end = range.end
                            // Absolute sizes are left out on purpose.
                            if (span is AbsoluteSizeSpan) continue
                            when (span) {
                                is AlignmentSpan -> {
                                    // ALIGN_NORMAL maps to Start and ALIGN_OPPOSITE to End, so
                                    // they follow the text direction rather than fixed left and
                                    // right. Any other value gives Unspecified, which keeps the
                                    // inherited alignment.
                                    val textAlign = when (span.alignment) {
                                        Layout.Alignment.ALIGN_NORMAL -> TextAlign.Start
                                        Layout.Alignment.ALIGN_CENTER -> TextAlign.Center
                                        Layout.Alignment.ALIGN_OPPOSITE -> TextAlign.End
                                        else -> TextAlign.Unspecified
                                    }
                                    builder.addStyle(ParagraphStyle(textAlign = textAlign), start, end)
                                }
                                is BackgroundColorSpan -> {
                                    builder.addStyle(
                                        SpanStyle(background = Color(span.backgroundColor)),
                                        start,
                                        end,
                                    )
                                }
                                is BulletSpanWithLevel -> {
                                    // At indentationLevel 2, the first line and the following
                                    // lines both move in by twice DefaultBulletIndentation. Level
                                    // 0 gives no indent, but the bullet is still added.
                                    val indentation = DefaultBulletIndentation * span.indentationLevel
                                    builder.addStyle(
                                        ParagraphStyle(textIndent = TextIndent(indentation, indentation)),
                                        start,
                                        end,
                                    )
                                    builder.addBullet(span.bullet, start, end)
                                }
                                is ForegroundColorSpan -> {
                                    builder.addStyle(SpanStyle(color = Color(span.foregroundColor)), start, end)
                                }
                                is RelativeSizeSpan -> {
                                    // sizeChange is a factor of the surrounding font size, so 1.5
                                    // becomes 1.5.em and 0.5 halves the text.
                                    builder.addStyle(SpanStyle(fontSize = span.sizeChange.em), start, end)
                                }
                                is StrikethroughSpan -> {
                                    builder.addStyle(
                                        SpanStyle(textDecoration = TextDecoration.LineThrough),
                                        start,
                                        end,
                                    )
                                }
                                is StyleSpan -> {
                                    // Typeface.NORMAL, or any other value, yields null and adds no
                                    // style.
                                    val style = when (span.style) {
                                        Typeface.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
                                        Typeface.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
                                        Typeface.BOLD_ITALIC -> SpanStyle(
                                            fontWeight = FontWeight.Bold,
                                            fontStyle = FontStyle.Italic,
                                        )
                                        else -> null
                                    }
                                    if (style != null) {
                                        builder.addStyle(style, start, end)
                                    }
                                }
                                is SubscriptSpan -> {
                                    builder.addStyle(SpanStyle(baselineShift = BaselineShift.Subscript), start, end)
                                }
                                is SuperscriptSpan -> {
                                    builder.addStyle(
                                        SpanStyle(baselineShift = BaselineShift.Superscript),
                                        start,
                                        end,
                                    )
                                }
                                is TypefaceSpan -> {
                                    // The four generic names map straight to Compose families. Any
                                    // other non-empty name is looked up through Typeface.create.
                                    val fontFamily = when (span.family) {
                                        "cursive" -> FontFamily.Cursive
                                        "monospace" -> FontFamily.Monospace
                                        "sans-serif" -> FontFamily.SansSerif
                                        "serif" -> FontFamily.Serif
                                        else -> {
                                            val familyName = span.family
                                            if (familyName != null && familyName.length != 0) {
                                                var typeface: Typeface? = Typeface.create(familyName, Typeface.NORMAL)
                                                // Unknown families fall back to the default typeface; treat that as none.
                                                if (typeface == Typeface.DEFAULT ||
                                                    typeface == Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                                                ) {
                                                    typeface = null
                                                }
                                                if (typeface != null) FontFamily(typeface) else null
                                            } else {
                                                null
                                            }
                                        }
                                    }
                                    // A null family still adds a SpanStyle, and its unset family
                                    // leaves the inherited font in place.
                                    builder.addStyle(SpanStyle(fontFamily = fontFamily), start, end)
                                }
                                is UnderlineSpan -> {
                                    builder.addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                                }
                                is URLSpan -> {
                                    // A URLSpan with a null url adds no link. Otherwise the range
                                    // becomes a Url link annotation with no extra link styles.
                                    val url = span.url
                                    if (url != null) {
                                        builder.addLink(LinkAnnotation.Url(url, null), start, end)
                                    }
                                }
                            }
                        }
                        string = builder.toAnnotatedString()
                    } else {
                        string = null
                    }
                    // The result is stored even when it is null. A stored null is not
                    // Composer.Empty, so a later pass with the same library reuses it instead of
                    // parsing the HTML again. remembered is set too, so the cast below reads the
                    // value just built.
                    composer.updateRememberedValue(string)
                    remembered = string
                }
                val string = remembered as AnnotatedString?
                composer.endReplaceGroup()
                if (string != null) {
                    // The text is drawn in the headline color of the captured value, which this
                    // branch requires to be a ListItemColors.
                    composeIn(composer) { Text(string, color = (captured as ListItemColors).headlineColor) }
                }
                return Unit
            }
            2 -> {
                // The cast only checks the receiver type; any other type throws
                // ClassCastException.
                p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // With changed = 16, (16 and 0x11) == 16, so the body is skipped if the composer
                // allows skipping. With changed = 17, the result is 17 and the body runs.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val description = (captured as Library).description
                }
                return Unit
            }
            3 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // This uses the same skip rule as above. When the body runs, captured must be a
                // String, which Text then shows.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composeIn(composer) { Text(captured as String) }
                }
                return Unit
            }
            else -> {
                // Any classId other than 0 to 3 lands here, including 4 from the image
                // constructor, so captured must be a RichSpanStyle.Image.
                p1 as String
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // consume reads the current LocalDensity and LocalImageLoader values, so it
                    // must be called while this composer is composing.
                    val density = composer.consume(LocalDensity)
                    val loader = composer.consume(LocalImageLoader)
                    val model = (captured as RichSpanStyle.Image).model
                    composer.startReplaceGroup(1470671993)
                    composer.endReplaceGroup()
                }
                return Unit
            }
        }
    }
}
