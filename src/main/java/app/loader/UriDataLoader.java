package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads Uri resources using a specific {@link DataFetcher} subclass.
 *
 * @param <Data> The type of data that can be obtained for each resource.
 */
public class UriDataLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * Only file, android.resource and content Uris are accepted here; http and https are handled
     * by HttpUriLoader.
     */
    private static final Set<String> SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(ContentResolver.SCHEME_FILE,
                                    ContentResolver.SCHEME_ANDROID_RESOURCE,
                                    ContentResolver.SCHEME_CONTENT
                            )
                    )
            );
    private final DataFetcherFactory<Data> dataFetcherFactory;

    public UriDataLoader(DataFetcherFactory<Data> factory) {
        dataFetcherFactory = factory;
    }


    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                         Options options) {
        // The Uri is the cache key, and each call gets a new fetcher from the factory, which
        // decides the data type.
        return new ModelLoader.LoadData<>(new ObjectKey(uri), dataFetcherFactory.build(uri));
    }

    @Override
    public boolean handles(Uri uri) {
        // Matching is by exact string, so a Uri with no scheme yields null, is not in the set, and
        // is rejected.
        return SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for creating {@link DataFetcher DataFetchers} for a specific data types, such as
     * {@link InputStream} or {@link ParcelFileDescriptor}.
     *
     * @param <Data> The type of data that will be loaded for a particular Uri scheme, such as
     *               {@link InputStream}.
     */
    public interface DataFetcherFactory<Data> {
        /**
         * Called once for each load; the returned fetcher reads data for that one Uri.
         */
        DataFetcher<Data> build(Uri uri);
    }

    /**
     * A factory for loading {@link InputStream}s from {@link Uri Uris}.
     */
    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>, DataFetcherFactory<InputStream> {
        private final ContentResolver contentResolver;

        public InputStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> build(Uri uri) {
            // Serves this factory's role as the DataFetcherFactory that is passed into the loader
            // built below.
            return new StreamLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The factory passes itself in, so the loader's fetchers read InputStreams through the
            // same ContentResolver.
            return new UriDataLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * A factory for loading {@link AssetFileDescriptor}s from {@link Uri Uris}.
     */
    public static final class AssetFileDescriptorFactory
            implements ModelLoaderFactory<Uri, AssetFileDescriptor>, DataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> build(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // The loader built here yields AssetFileDescriptors through this factory's
            // ContentResolver.
            return new UriDataLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * A factory for loading {@link ParcelFileDescriptor}s from {@link Uri Uris}.
     */
    public static class ParcelFileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> build(Uri uri) {
            return new FileDescriptorLocalUriFetcher(contentResolver, uri);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // The loader built here yields ParcelFileDescriptors through this factory's
            // ContentResolver.
            return new UriDataLoader<>(this);
        }

        @Override
        public void teardown() {
        }
    }
}
