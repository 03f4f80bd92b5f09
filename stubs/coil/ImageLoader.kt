// Stand-in for Coil 2's ImageLoader, which has no JVM build: it keeps the components it was
// built with; images are drawn as placeholders by coil.compose.AsyncImage.
package coil

import android.content.Context

class ImageLoader private constructor(val components: ComponentRegistry) {
    /**
     * The context is ignored here, unlike Coil, which keeps it.
     */
    class Builder(context: Context) {
        private var registry = ComponentRegistry()
        fun components(registry: ComponentRegistry) = apply { this.registry = registry }
        fun build() = ImageLoader(registry)
    }
}
