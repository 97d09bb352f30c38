/*
 * Supplies Glide with a loader whose loaded data is the model object itself. Every model is
 * accepted, and buildLoadData pairs an ObjectKey of the model with a fetcher that hands the same
 * object straight back. The nested factory always returns the one shared loader, and both
 * getInstance methods return a single shared object cast to the requested type.
 */
package app.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A simple {@link ModelLoader} that returns the model without performing any processing or
 * transformations on the model.
 *
 * @param <Model> The type of model that will be returned as loaded data.
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * One object serves every type argument because generic types are erased at run time, so the
     * cast in getInstance only changes the static type.
     */
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    @Override
    public ModelLoader.LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // The cache key is built from the model, so two models that are equal by equals and
        // hashCode share cached results.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new IdentityDataFetcher<>(model));
    }

    /**
     * A factory that works with any object.
     *
     * @param <Model> The type of the model to be handled.
     */
    public static class IdentityModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final IdentityModelLoaderFactory<?> INSTANCE = new IdentityModelLoaderFactory<>();

        @Deprecated
        public IdentityModelLoaderFactory() {
        }

        @SuppressWarnings("unchecked")
        public static <T> IdentityModelLoaderFactory<T> getInstance() {
            return (IdentityModelLoaderFactory<T>) INSTANCE;
        }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return IdentityModelLoader.getInstance();
        }

        @Override
        public void teardown() {
        }
    }

    private static class IdentityDataFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        IdentityDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public Class<Model> getDataClass() {
            // Reports the model's run-time class, which may be a subclass of the declared Model
            // type.
            @SuppressWarnings("unchecked")
            Class<Model> classType = (Class<Model>) model.getClass();

            return classType;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Model> callback) {
            // Delivers the model at once on the calling thread with no failure path, so cancel and
            // cleanup have nothing to stop or release.
            callback.onDataReady(model);
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
