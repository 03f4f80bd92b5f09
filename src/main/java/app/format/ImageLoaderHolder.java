/*
 * Lazily builds one shared Coil ImageLoader with an SVG decoder registered and hands it to every
 * caller. The unlocked read returns the cached loader quickly. The second read inside the lock
 * stops two threads that both saw null from building two loaders.
 */
package app.format;

import android.content.Context;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.decode.SvgDecoder;

public final class ImageLoaderHolder {
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    public static ImageLoader imageLoader;

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoaderCreateLoader;
        ImageLoader imageLoader2 = imageLoader;
        if (imageLoader2 != null) {
            return imageLoader2;
        }
        synchronized (INSTANCE) {
            ImageLoader imageLoader3 = imageLoader;
            if (imageLoader3 == null) {
                // Only the first caller's context is used to build the loader; contexts passed on
                // later calls are ignored.
                ImageLoader.Builder builder = new ImageLoader.Builder(context);
                ComponentRegistry.Builder registryBuilder = new ComponentRegistry.Builder();
                registryBuilder.add(new SvgDecoder.Factory(false));
                imageLoader3 = builder.components(registryBuilder.build()).build();
                imageLoader = imageLoader3;
            }
            imageLoaderCreateLoader = imageLoader3;
        }
        return imageLoaderCreateLoader;
    }
}
