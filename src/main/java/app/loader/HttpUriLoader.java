/*
 * Lets Glide load http and https Android Uris through its GlideUrl pipeline. handles accepts a Uri
 * by its scheme alone. buildLoadData turns the Uri's string form into a GlideUrl and delegates to
 * the wrapped loader. The nested factory gets that wrapped loader from the multi-model factory for
 * InputStream output.
 */
package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Schemes are matched by exact, case-sensitive string, so a Uri with no scheme (getScheme
     * returns null) or an upper-case "HTTP" is not handled.
     */
    private static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http",
                                    "https"
                            )
                    )
            );
    private final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Uri model, int width, int height,
                                         Options options) {
        // Size and options pass through unchanged, and the scheme is not checked again here, so
        // callers rely on handles first.
        GlideUrl url = new GlideUrl(model.toString());
        return urlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * A factory for loading {@link InputStream}s from {@link Uri}s using {@link
     * HttpUriLoader}.
     */
    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
