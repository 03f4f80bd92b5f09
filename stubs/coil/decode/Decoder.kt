// Stand-in for Coil 2's decoder types (no JVM build): only the factory markers are needed.
package coil.decode

interface Decoder {
    interface Factory
}

class SvgDecoder {
    class Factory(val useViewBoundsAsIntrinsicSize: Boolean = true) : Decoder.Factory
}
