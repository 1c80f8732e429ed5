package com.evdenex.niannian.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Selectable brand palettes; the first one is the default
val PALETTES = listOf(
    AppPalette("green", "蛙鸣绿", -13648021, -14771630, -1640211, -14706091, -3149859, -12661636, -14706091),
    AppPalette("teal", "荷叶青", -15555180, -16024976, -1968396, -15823738, -3150358, -13908816, -15823738),
    AppPalette("blue", "晴空蓝", -12877066, -14856488, -1510913, -14326805, -3153667, -10772993, -14326805),
    AppPalette("violet", "紫罗兰", -7643914, -9623335, -922626, -8635667, -2174469, -5796870, -8635667),
    AppPalette("orange", "蜜柚橙", -429290, -4040948, -3869, -1806309, -204601, -23988, -1806309),
    AppPalette("rose", "玫瑰粉", -1292135, -4319139, -135948, -2414729, -405276, -757066, -2414729),
)

// Light/dark neutral sets
internal val LightNeutrals = Neutrals(
    dark = false, bg = Color(0xFFF4F5F7), card = Color(0xFFFFFFFF), card2 = Color(0xFFF9FAFB),
    t1 = Color(0xFF1A1D1F), t2 = Color(0xFF6B7280), t3 = Color(0xFF9CA3AF), line = Color(0xFFEFF0F2),
)
private val DarkNeutrals = Neutrals(
    dark = true, bg = Color(0xFF121417), card = Color(0xFF1C1F23), card2 = Color(0xFF23272C),
    t1 = Color(0xFFF1F3F5), t2 = Color(0xFFA7AEB7), t3 = Color(0xFF767E88), line = Color(0xFF2A2F35),
)

/**
 * A static local recomposes everything under its provider when the value changes, which suits a
 * rarely switched palette. Reads outside NianNianTheme get the first palette.
 */
val LocalPalette = staticCompositionLocalOf { PALETTES[0] }
/**
 * This defaults to light, matching LightNeutrals as the default below, so reads outside the theme
 * stay consistent.
 */
val LocalDark = staticCompositionLocalOf { false }
private val LocalNeutrals = staticCompositionLocalOf { LightNeutrals }

/**
 * An unknown or empty key falls back to the first palette. If keys repeat, the first match wins.
 */
fun paletteOf(key: String): AppPalette = PALETTES.find { it.key == key } ?: PALETTES[0]

// Convenience accessors — read LocalPalette / LocalNeutrals so pages get a
// new color via the composition chain when the palette switches—no need to change page code
val Dark: Boolean @Composable get() = LocalDark.current
/**
 * Palette fields are ARGB ints, so negative values are colors with a high alpha byte.
 */
val Primary: Color @Composable get() = Color(LocalPalette.current.primary)
/**
 * Dark mode: the brand color is lifted toward white; light mode uses the palette's dark shade.
 */
val PrimaryDark: Color @Composable get() = if (Dark) {
    // Must stay in step with primaryDark in NianNianTheme, or pages and Material components
    // disagree in dark mode.
    lerp(Color(LocalPalette.current.primary), Color.White, 0.34f)
} else Color(LocalPalette.current.dark)
val PrimarySoft: Color @Composable get() = if (Dark) { // dark mode: card base tinted toward primary
    // In dark mode the palette's soft field is ignored. This must match primarySoft in
    // NianNianTheme (same card base and 0.20 fraction).
    lerp(LocalNeutrals.current.card, Color(LocalPalette.current.primary), 0.20f)
} else Color(LocalPalette.current.soft)
/**
 * This has no dark-mode variant; the palette value is used in both modes.
 */
val PrimaryPressed: Color @Composable get() = Color(LocalPalette.current.pressed)
val PrimarySoftPressed: Color @Composable get() = if (Dark) {
    lerp(LocalNeutrals.current.card, Color(LocalPalette.current.primary), 0.32f)
} else Color(LocalPalette.current.softPressed)
val HeroStart: Color @Composable get() = Color(LocalPalette.current.heroStart)
val HeroEnd: Color @Composable get() = Color(LocalPalette.current.heroEnd)
val Bg: Color @Composable get() = LocalNeutrals.current.bg
val CardBg: Color @Composable get() = LocalNeutrals.current.card
val CardBg2: Color @Composable get() = LocalNeutrals.current.card2
val Text1: Color @Composable get() = LocalNeutrals.current.t1
val Text2: Color @Composable get() = LocalNeutrals.current.t2
val Text3: Color @Composable get() = LocalNeutrals.current.t3
val Line: Color @Composable get() = LocalNeutrals.current.line

// Semantic colors: separate tones for dark and light mode
val Orange: Color @Composable get() = Color(if (Dark) 0xFFF5B55A else 0xFFF59E0B)
/**
 * Semantic colors depend only on the mode, never on the palette.
 */
val OrangeSoft: Color @Composable get() = Color(if (Dark) 0xFF3A2E1C else 0xFFFEF3E2)
val Red: Color @Composable get() = Color(if (Dark) 0xFFFF7B7B else 0xFFEF5B5B)
val RedSoft: Color @Composable get() = Color(if (Dark) 0xFF3A2224 else 0xFFFDECEC)
val Blue: Color @Composable get() = Color(if (Dark) 0xFF7FAEFF else 0xFF4C8DFF)
val BlueSoft: Color @Composable get() = Color(if (Dark) 0xFF1E2A3C else 0xFFEAF1FF)

// Lowercase names used by the pages: the same accessors, so they follow NianNianTheme too. Their
// JVM getters are renamed because getBg() etc. already belong to the capitalised ones.
@get:JvmName("bg") val bg: Color @Composable get() = Bg
@get:JvmName("cardBg") val cardBg: Color @Composable get() = CardBg
@get:JvmName("cardBg2") val cardBg2: Color @Composable get() = CardBg2
@get:JvmName("line") val line: Color @Composable get() = Line
@get:JvmName("primary") val primary: Color @Composable get() = Primary
@get:JvmName("primaryDark") val primaryDark: Color @Composable get() = PrimaryDark
@get:JvmName("primaryPressed") val primaryPressed: Color @Composable get() = PrimaryPressed
@get:JvmName("primarySoft") val primarySoft: Color @Composable get() = PrimarySoft
@get:JvmName("primarySoftPressed") val primarySoftPressed: Color @Composable get() = PrimarySoftPressed
@get:JvmName("red") val red: Color @Composable get() = Red
@get:JvmName("orange") val orange: Color @Composable get() = Orange
@get:JvmName("text1") val text1: Color @Composable get() = Text1
@get:JvmName("text2") val text2: Color @Composable get() = Text2
@get:JvmName("text3") val text3: Color @Composable get() = Text3

// Typography: 24 bold title, 15 semibold title, 14.5 body, 13 secondary, 11 caption
private fun typographyOf(n: Neutrals) = Typography(
    bodyLarge = TextStyle(fontSize = 14.5.sp, color = n.t1),
    bodyMedium = TextStyle(fontSize = 13.sp, color = n.t2),
    labelSmall = TextStyle(fontSize = 11.sp, color = n.t3),
    titleLarge = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, color = n.t1),
    titleMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = n.t1),
)

@Composable
fun NianNianTheme(
    // Defaults: first palette, dark mode follows the system
    palette: AppPalette = PALETTES[0],
    dark: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The same neutral set feeds the color scheme, LocalNeutrals and the typography, so text
    // colors always match the mode.
    val n = if (dark) DarkNeutrals else LightNeutrals
    // Dark mode: primary soft is the card color blended 20% toward primary;
    // light mode uses the palette's soft tone.
    val primary = Color(palette.primary)
    val primarySoft = if (dark) lerp(n.card, primary, 0.20f) else Color(palette.soft)
    // primaryDark follows the same dark-mode brightening as PrimaryDark.
    val primaryDark = if (dark) lerp(primary, Color.White, 0.34f) else Color(palette.dark)
    val scheme = if (dark) {
        darkColorScheme(
            primary = primary,
            onPrimary = Color(0xFF08150D),
            primaryContainer = primarySoft,
            onPrimaryContainer = primaryDark,
            background = n.bg, onBackground = n.t1,
            surface = n.card, onSurface = n.t1,
            surfaceVariant = n.card2, onSurfaceVariant = n.t2,
            error = Color(0xFFFF7B7B),
            outline = n.line,
        )
    } else {
        // In light mode surfaceVariant uses bg, not card2 as in dark mode.
        lightColorScheme(
            primary = primary,
            onPrimary = Color.White,
            primaryContainer = primarySoft,
            onPrimaryContainer = primaryDark,
            background = n.bg, onBackground = n.t1,
            surface = n.card, onSurface = n.t1,
            surfaceVariant = n.bg, onSurfaceVariant = n.t2,
            error = Color(0xFFEF5B5B),
            outline = n.line,
        )
    }
    // LocalDark comes from the dark parameter, not the system. An explicit override therefore
    // reaches every accessor. The providers wrap MaterialTheme so content sees both.
    CompositionLocalProvider(LocalPalette provides palette, LocalDark provides dark, LocalNeutrals provides n) {
        MaterialTheme(colorScheme = scheme, typography = typographyOf(n), content = content)
    }
}

/** Soft variant of a palette tone: the same color at 14% alpha */
fun softOf(color: Int): Color = Color(color).copy(alpha = 0.14f)
