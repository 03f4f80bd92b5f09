package co.galnoren.components.ui.style

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How the host app styles the sheet: its colours and the corner radius of its controls. */
@Immutable
data class GalnorenAppearance(
    val colorPrimary: Color = Color(0xFF1F6FEB),
    val colorBackground: Color = Color.White,
    val colorText: Color = Color(0xFF111827),
    val colorTextSecondary: Color = Color(0xFF6B7280),
    val colorTextPlaceholder: Color = Color(0xFF9CA3AF),
    val colorBorder: Color = Color(0xFFD1D5DB),
    val colorDanger: Color = Color(0xFFDC2626),
    val borderRadius: Dp = 8.dp,
)
