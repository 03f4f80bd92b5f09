// Stand-in for Android's Modifier.pointerInteropFilter, which the desktop artifacts lack. Each
// pointer event is handed on as a MotionEvent; when the handler returns true the event is consumed.
package androidx.compose.ui.input.pointer

import android.view.MotionEvent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier

@ExperimentalComposeUiApi
fun Modifier.pointerInteropFilter(onTouchEvent: (MotionEvent) -> Boolean): Modifier =
    pointerInput(onTouchEvent) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                val action = when (event.type) {
                    PointerEventType.Press -> MotionEvent.ACTION_DOWN
                    PointerEventType.Release -> MotionEvent.ACTION_UP
                    else -> MotionEvent.ACTION_MOVE
                }
                val position = event.changes.first().position
                // Unlike Android, only the first pointer is passed, event times are 0, and
                // ACTION_CANCEL is never sent.
                val motionEvent = MotionEvent.obtain(0L, 0L, action, position.x, position.y, 0)
                if (onTouchEvent(motionEvent)) event.changes.forEach { it.consume() }
                motionEvent.recycle()
            }
        }
    }
