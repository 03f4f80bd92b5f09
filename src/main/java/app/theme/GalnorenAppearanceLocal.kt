package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import co.galnoren.components.ui.style.GalnorenAppearance

/** The appearance the host provided for the sheet. */
@Composable
@ReadOnlyComposable
fun getGalnorenAppearance(): GalnorenAppearance = ThemeAppearance.LocalGalnorenAppearance.current
