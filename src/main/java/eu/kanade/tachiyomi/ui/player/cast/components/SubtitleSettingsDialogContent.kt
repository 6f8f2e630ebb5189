/*
 * Lays out the body of the cast subtitle settings dialog as a scrolling column of six titled
 * sections followed by a live preview. The caller owns every state holder; this function only
 * hands each holder to its matching child composable and reads the current values back when it
 * builds the preview's text style. Because the preview reads these holders during composition,
 * Compose redraws it whenever any of them changes. The shadow radius is never applied as a raw
 * blur value. Instead it is bucketed into one of four fixed shadow styles.
 */
package eu.kanade.tachiyomi.ui.player.cast.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.LineStyle
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.TextFormat
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tachiyomi.i18n.ank.AMR
import tachiyomi.presentation.core.i18n.stringResource

/**
 * Content for subtitle settings dialog
 */
@Composable
internal fun SubtitleSettingsDialogContent(
    fontSize: MutableFloatState,
    textColor: MutableState<Color>,
    backgroundColor: MutableState<Color>,
    shadowRadius: MutableFloatState,
    fontFamily: MutableState<FontFamily>,
    borderStyle: MutableState<BorderStyle>,
) {
    // The scroll state comes from rememberScrollState, so the scroll position survives
    // recomposition. The 16dp spacing applies between every section and the preview box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Font size setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_font_size),
            icon = Icons.Default.FormatSize,
        ) {
            // The same MutableFloatState instance is passed down, so any value the child writes is
            // the one the preview reads below.
            FontSizeSettingContent(fontSize = fontSize)
        }

        // Text color setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_text_color),
            icon = Icons.Default.Palette,
        ) {
            // The holder is shared rather than copied, so a color picked here shows up in the
            // preview text immediately.
            TextColorSettingContent(textColor = textColor)
        }

        // Background color setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_background),
            icon = Icons.Default.FormatColorFill,
        ) {
            // Transparent is a meaningful value for this holder, because the preview skips drawing
            // a text background for it.
            BackgroundColorSettingContent(backgroundColor = backgroundColor)
        }

        // Shadow setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_shadow),
            icon = Icons.Default.Opacity,
        ) {
            // Whatever radius the child stores is later mapped to a shadow style by ranges, not
            // used as a pixel blur.
            ShadowSettingContent(shadowRadius = shadowRadius)
        }

        // Font family setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_font_family),
            icon = Icons.Default.TextFormat,
        ) {
            // The FontFamily held here is applied directly as the preview's fontFamily.
            FontFamilySettingContent(fontFamily = fontFamily)
        }

        // Border style setting
        SettingSection(
            title = stringResource(AMR.strings.cast_subtitle_border_style),
            icon = Icons.Default.LineStyle,
        ) {
            // The preview below never reads borderStyle, so changing it has no visible effect in
            // this dialog.
            BorderStyleSettingContent(borderStyle = borderStyle)
        }

        // Preview section with current settings
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(
                    Color(0xFF1A1A1A),
                    MaterialTheme.shapes.medium,
                )
                .border(
                    1.dp,
                    MaterialTheme.colorScheme.surfaceVariant,
                    MaterialTheme.shapes.medium,
                )
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The font size float becomes sp one to one, so 20f renders at 20.sp. The color,
            // family and shadow override bodyLarge through copy, and every other typography
            // attribute is kept.
            Text(
                text = stringResource(AMR.strings.cast_subtitle_preview),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = textColor.value,
                    fontSize = fontSize.floatValue.sp,
                    fontFamily = fontFamily.value,
                    shadow = when {
                        // A radius of zero or any negative value removes the shadow entirely.
                        shadowRadius.floatValue <= 0f -> null
                        // This covers radii above 0 up to and including 3. For example, 2f or
                        // exactly 3f gives a black shadow with no offset and no blur.
                        shadowRadius.floatValue <= 3f -> androidx.compose.ui.graphics.Shadow(
                            color = Color.Black,
                            offset = Offset(0f, 0f),
                            blurRadius = 0f,
                        )
                        // This covers radii above 3 up to and including 6. For example, 4.5f gives
                        // a shadow offset by (1, 1) with a blur of 2. Anything above 6 falls to
                        // the centered blur-3 case.
                        shadowRadius.floatValue <= 6f -> androidx.compose.ui.graphics.Shadow(
                            color = Color.Black,
                            offset = Offset(1f, 1f),
                            blurRadius = 2f,
                        )
                        else -> androidx.compose.ui.graphics.Shadow(
                            color = Color.Black,
                            offset = Offset(0f, 0f),
                            blurRadius = 3f,
                        )
                    },
                ),
                modifier = if (backgroundColor.value != Color.Transparent) {
                    // The background is applied before the padding, so the small rounded fill also
                    // covers the 4dp and 2dp padding around the text.
                    Modifier
                        .background(
                            backgroundColor.value,
                            MaterialTheme.shapes.small,
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                } else {
                    // With a transparent background, no padding is added either, so the text sits
                    // unpadded at the center of the box.
                    Modifier
                },
            )
        }
    }
}
