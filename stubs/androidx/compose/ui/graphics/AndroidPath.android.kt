// Stand-in for Android's androidx.compose.ui.graphics.AndroidPath_androidKt.Path(), which the
// desktop artifacts lack: Java callers get the same facade and name, backed by the Skia path.
package androidx.compose.ui.graphics

@JvmName("Path")
fun androidPath(): Path = Path()
