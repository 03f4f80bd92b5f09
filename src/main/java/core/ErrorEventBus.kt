/*
 * Carries each failed call's error code and message to whoever collects the shared flow; nothing
 * is replayed.
 */
package core

import app.mapping.UiText
import kotlinx.coroutines.flow.MutableSharedFlow

/** Error code (null when there is none) and message of each failed call, for the sheet to show. */
class ErrorEventBus {
    val events = MutableSharedFlow<Pair<String?, UiText?>>(extraBufferCapacity = 16)
}
