// Stand-in for Coil 2's ComponentRegistry (no JVM build): the list of decoder factories.
package coil

import coil.decode.Decoder

class ComponentRegistry(val decoderFactories: List<Decoder.Factory> = emptyList()) {
    class Builder {
        private val factories = mutableListOf<Decoder.Factory>()
        fun add(factory: Decoder.Factory) = apply { factories += factory }
        fun build() = ComponentRegistry(factories.toList())
    }
}
