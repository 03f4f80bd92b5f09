/*
 * Stores the value under the trimmed path, replacing any value already there.
 */
package app.text

/** Keeps request values under their dotted channel-property path, to be nested afterwards. */
object PathMapUtils {
    fun put(map: MutableMap<String, Any?>, path: String, value: Any?) {
        map[path.trim()] = value
    }
}
