package common

/** Marks a payment action whose value the customer copies to the clipboard. A marker only. */
annotation class CopyToClipboardAction
