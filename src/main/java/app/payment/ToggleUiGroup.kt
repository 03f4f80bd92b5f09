/*
 * Channel event that carries the name of a UI group to toggle.
 */
package app.payment

data class ToggleUiGroup(val uiGroup: String) : ChannelEvent()
