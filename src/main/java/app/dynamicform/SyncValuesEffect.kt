package app.dynamicform

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Syncs external values into the internal snapshot map.
 */
internal class SyncValuesEffect(
    private val source: Map<String, String>,
    private val target: SnapshotStateMap<String, String>,
) {
    fun sync() {
        // An empty source leaves target untouched, so it never clears target.
        if (source.isNotEmpty()) {
            target.clear()
            target.putAll(source)
        }
    }
}
