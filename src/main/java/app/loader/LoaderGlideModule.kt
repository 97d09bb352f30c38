/*
 * Registers the app's model loaders with Glide. Every loader is prepended, so it is consulted
 * before Glide's defaults for the same model and data pair. IdentityModelLoader covers Bitmap and
 * Drawable models. UriDataLoader factories read Uris through the content resolver as asset
 * descriptors, file descriptors or streams, and HttpUriLoader also maps Uris to InputStreams.
 */
package app.loader

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * The app's Glide module, found through its manifest `<meta-data android:value="GlideModule">` entry
 * (there is no generated module): puts the app's loaders ahead of Glide's own.
 */
@Suppress("DEPRECATION")
class LoaderGlideModule : GlideModule {
    /**
     * Builder options are left as they are, so Glide keeps its defaults.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val resolver = context.contentResolver
        // Each prepend goes ahead of all earlier registrations for its pair. For Uri to
        // InputStream, HttpUriLoader is prepended last and is therefore tried before the
        // content-resolver stream loader.
        registry
            .prepend(Bitmap::class.java, Bitmap::class.java, IdentityModelLoader.IdentityModelLoaderFactory.getInstance())
            .prepend(Drawable::class.java, Drawable::class.java, IdentityModelLoader.IdentityModelLoaderFactory.getInstance())
            .prepend(Uri::class.java, AssetFileDescriptor::class.java, UriDataLoader.AssetFileDescriptorFactory(resolver))
            .prepend(Uri::class.java, ParcelFileDescriptor::class.java, UriDataLoader.ParcelFileDescriptorFactory(resolver))
            .prepend(Uri::class.java, InputStream::class.java, UriDataLoader.InputStreamFactory(resolver))
            .prepend(Uri::class.java, InputStream::class.java, HttpUriLoader.HttpUriLoaderFactory())
    }
}
