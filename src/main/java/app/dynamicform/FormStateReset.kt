/*
 * Restores form state in place: the values map is refilled with only the initial values, and the
 * fields and the loading flag are set back. When a channel is present, the listener then receives
 * a copy of the values with the new fields and flag.
 */
package app.dynamicform

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.ChannelFormField

/**
 * Resets the form state to the given initial values, fields and loading flag.
 */
internal class FormStateReset(
    private val values: SnapshotStateMap<String, String>,
    private val initialValues: Map<String, String>,
    private val fieldsState: MutableState<List<ChannelFormField>>,
    private val fields: List<ChannelFormField>,
    private val isLoadingState: MutableState<Boolean>,
    private val isLoading: Boolean,
    private val channel: BffChannel?,
    private val onStateChanged: (Map<String, String>, List<ChannelFormField>, Boolean) -> Unit,
) {
    fun reset() {
        // Clearing first drops every key that is absent from initialValues.
        values.clear()
        values.putAll(initialValues)
        fieldsState.value = fields
        isLoadingState.value = isLoading
        if (channel != null) {
            onStateChanged(values.toMap(), fieldsState.value, isLoadingState.value)
        }
    }
}
