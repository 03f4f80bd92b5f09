@file:JvmName("DefaultGalnorenAppearance")

package app.theme

import co.galnoren.components.ui.style.GalnorenAppearance

// Java cannot call GalnorenAppearance's constructors: its Color and Dp parameters are value
// classes, which leaves only synthetic JVM constructors.

/** A new appearance with every default, for ThemeAppearance.defaultGalnorenAppearance(). */
fun newGalnorenAppearance(): GalnorenAppearance = GalnorenAppearance()
