/*
 * Robolectric tests of Glide model loaders: which loader the registry picks for each URI scheme,
 * and that its fetcher delivers the exact bytes from StubServer or a local file. Glide.tearDown
 * before and after each test forces a fresh Glide, built with the app's registrations, every time.
 */
package app.loader

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import flipboard.app.R
import flipboard.activities.SectionActivity
import flipboard.app.Start
import flipboard.model.Image
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.imageBytes
import stubs.imageJson

@RunWith(RobolectricTestRunner::class)
class LoaderGlideModuleTest {
    private val server = StubServer()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() = Glide.tearDown()

    @After
    fun stop() {
        server.shutdown()
        Glide.tearDown()
    }

    @Test
    fun launcherItemImageLoadsFromTheStandInThroughHttpUriLoader() {
        // Only this test needs the server, so only it connects.
        Start.connect(server)
        val activity = Robolectric.buildActivity(SectionActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 15_000
        var image: ImageView? = null
        // Polls up to 15 seconds until the section's item image has a drawable, looking the view
        // up again each round since it may not exist yet.
        while (image?.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            image = activity.findViewById(R.id.section_item_image)
        }
        assertNotNull(image?.drawable)
        // Then loads the same URL directly through the registry to see which loader serves it.
        val (loader, bytes) = fetch(Uri.parse(server.imageJson("bike-lanes")["url"].asString))
        assertTrue(loader is HttpUriLoader<*>)
        assertArrayEquals(server.imageBytes("bike-lanes"), bytes)
    }

    @Test
    fun fileUriLoadsThroughUriDataLoader() {
        val png = server.imageBytes("tyre")!!
        // Writing the bytes to the cache dir gives a file URI.
        val uri = Uri.fromFile(File(context.cacheDir, "tyre.png").apply { writeBytes(png) })
        val (loader, bytes) = fetch(uri)
        assertTrue(loader is UriDataLoader<*>)
        assertArrayEquals(png, bytes)
        // Glide's blocking get refuses to run on the main thread, so the load goes through a
        // one-thread executor.
        val bitmap = Executors.newSingleThreadExecutor().submit<Bitmap> { Glide.with(context).asBitmap().load(uri).submit().get() }.get()
        assertEquals(4, bitmap.width)
    }

    @Test
    fun eachLoaderHandlesItsSchemes() {
        // Only handles() is exercised on these two loaders.
        val http = HttpUriLoader<InputStream>(null)
        val local = UriDataLoader(UriDataLoader.InputStreamFactory(context.contentResolver))
        val schemes = listOf("http://h/a.png", "https://h/a.png", "file:///a.png", "content://p/a", "android.resource://p/1", "ftp://h/a")
            .map { Uri.parse(it) }
        // HttpUriLoader takes http and https only; UriDataLoader takes file, content and
        // android.resource; neither takes ftp.
        assertEquals(listOf(true, true, false, false, false, false), schemes.map { http.handles(it) })
        assertEquals(listOf(false, false, true, true, true, false), schemes.map { local.handles(it) })
        assertTrue(IdentityModelLoader.getInstance<Any>().handles(Image()))
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // For a Bitmap model the registry's first loader is IdentityModelLoader.
        assertTrue(Glide.get(context).registry.getModelLoaders(bitmap).first() is IdentityModelLoader<*>)
        assertFalse(local.handles(Uri.parse("a.png")))
    }

    /** The first loader Glide's registry offers for [uri] and the bytes its fetcher delivers. */
    private fun fetch(uri: Uri): Pair<Any, ByteArray> {
        val loader = Glide.get(context).registry.getModelLoaders(uri).first()
        // Builds load data at a 0 by 0 size; if the loader declines the URI, the !! fails.
        val fetcher = loader.buildLoadData(uri, 0, 0, Options())!!.fetcher
        var bytes: ByteArray? = null
        fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<Any?> {
            // Bytes are read inside the callback, and bytes!! below fails unless the callback ran
            // before loadData returned.
            override fun onDataReady(data: Any?) { bytes = (data as InputStream).readBytes() }
            override fun onLoadFailed(e: Exception) = throw e
        })
        // cleanup comes after the read, so the stream is still open while it is read.
        fetcher.cleanup()
        return loader to bytes!!
    }
}
