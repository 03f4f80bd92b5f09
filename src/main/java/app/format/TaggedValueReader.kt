package app.format

/**
 * extractTaggedValue pulls a value out of TLV-encoded string data (two-digit tag, two-digit
 * length, value) by its tag id, or returns null when the tag is missing or the data is malformed.
 */
fun extractTaggedValue(barcodeData: String?, tag: String): String? {
    if ((barcodeData == null) || (barcodeData.length < 2 + 2)) {
        return null
    }

    val tagKey = tag.padStart(2, '0')
    var pos = 0
    // Each entry needs at least four characters for tag and length. For example, "0103abc" with
    // tag "1" returns "abc".
    while (pos <= (barcodeData.length - 4)) {
        val key = barcodeData.substring(pos, pos + 2)
        // A non-numeric or negative length ends the search with null. A value running past the
        // end stops the scan.
        val len = barcodeData.substring(pos + 2, pos + 4).toIntOrNull()?.takeIf { it >= 0 } ?: return null
        val valueStart = pos + 4
        val valueEnd = valueStart + len
        if (valueEnd > barcodeData.length) break
        if (key == tagKey) return barcodeData.substring(valueStart, valueEnd)
        pos = valueEnd
    }
    return null
}
