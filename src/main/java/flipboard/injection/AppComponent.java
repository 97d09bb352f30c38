/*
 * Builds and holds the app's dependency graph as a chain of Dagger-style components.
 * AppComponentBuilder creates one AppComponentImpl, which owns the application-wide singletons;
 * builders derived from it then create an activity-retained component, then activity, fragment and
 * view-model components, each keeping references to the components it was built from. Application
 * singletons are DoubleCheck-wrapped SwitchingProviders that build their object on first get() by
 * switching on an integer id and pulling further dependencies from the owning component, so
 * creation order follows demand rather than field order. Unscoped helpers such as networkClient()
 * build new objects on every call. View models are resolved through class-keyed maps of providers
 * and enable flags handed to Hilt's default view-model factory.
 */
package flipboard.injection;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import api.AccountModule;
import api.AccountStore;
import api.ApiCache;
import api.ApiCacheModule;
import api.ApiModule;
import api.ApiService;
import api.FlapService;
import api.ConfigStore;
import api.LoginSource;
import api.NetworkStore;
import api.Player;
import api.PlayerModule;
import api.PushModule;

import article.ArticleFragment;
import article.ArticleRepository;
import article.ArticleViewModel;

import cache.CacheModule;
import cache.CacheStore;
import cache.CacheStoreFactory;

import client.HttpClient;
import client.HttpClientModule;
import client.MediaCache;
import client.MediaCacheModule;

import com.flipboard.branch.BranchClient;
import com.flipboard.branch.BranchConfig;
import com.flipboard.branch.BranchLaunchActivity;
import com.flipboard.branch.BranchLaunchInjector;
import com.flipboard.composeBridge.ComposeBridgeActivity;
import com.flipboard.composeBridge.ComposeBridgeInjector;
import com.flipboard.customFeed.CustomFeedService;
import com.flipboard.share.ShareRepository;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import commentary.AnalyticsModule;
import commentary.CommentItemViewModel;
import commentary.CommentRepository;
import commentary.CommentSectionViewModel;
import app.commentary.ActivityRepository;
import app.commentary.CommentaryRepository;
import app.commentary.CommentaryViewModel;
import app.commentary.UserRepository;
import commentary.CommentsApi;
import commentary.TrackerModule;

import compose.ComposeFragment;
import compose.ComposeFragmentInjector;

import customfeed.CustomFeedClient;
import customfeed.CustomFeedRepository;
import customfeed.CustomFeedViewModel;
import customfeed.CustomFeedTuningViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import feed.ArticleActivity;
import feed.ArticleActivityInjector;
import feed.FeedSource;
import feed.FeedSourceInjector;

import flipboard.activities.AccountLoginActivity;
import flipboard.activities.BranchViewModelFactory;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityInjector;
import flipboard.activities.FirstLaunchCoverActivity;
import flipboard.activities.FirstLaunchCoverInjector;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardLocalTvActivity;
import flipboard.activities.LaunchViewModelFactory;
import flipboard.activities.RecommendedFollowActivity;
import flipboard.activities.RecommendedFollowViewModel;
import flipboard.activities.ReportIssueViewModel;
import flipboard.activities.SectionActivity;
import flipboard.activities.TopicPickerActivity;
import flipboard.activities.TopicPickerViewModel;
import flipboard.app.FlipboardApplication;
import flipboard.gui.ArticleSheetFragment;
import flipboard.gui.FeedViewModel;
import flipboard.service.FlipboardService;
import flipboard.jira.ReportIssueActivity;
import flipboard.jira.ReportIssueInjector;
import flipboard.service.FlipboardManager;

import flipcafe.SectionItemViewModel;

import http.ApiItems;

import httpclient.ApplicationUpdater;
import httpclient.BackupSessionFactory;
import httpclient.InterceptorsModule;
import httpclient.SectionsModule;
import httpclient.TimelineFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

import json.JsonParser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import logging.ContextModule;
import logging.ContextModuleFactory;

import app.normera.FlipViewModel;
import app.normera.NormeRaViewModel;

import mentions.AdModule;
import mentions.AdRepository;
import mentions.MentionViewModel;

import network.NetworkClient;
import network.NetworkClientFactory;
import network.NetworkModule;
import network.SessionFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import prefs.AppPrefsModule;
import prefs.SettingsPrefsModule;
import prefs.SharedPrefsModule;

import reading.ReadingRepository;

import share.ShareFragment;
import share.ShareFragmentInjector;

import storage.StorageFactory;
import storage.StorageModule;

import store.Store;
import store.StoreModule;

/**
 * Dependency graph of the application, covering the singleton, activity-retained, activity,
 * fragment and view-model scopes.
 */
public final class AppComponent {
    /**
     * Entry point for the graph. Each call returns a fresh builder, so two builders that are each
     * built yield two independent AppComponentImpl instances with separate singletons.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Collects the modules for the app component. Only the application context module has a
     * setter; the other five fields stay null until build() fills them with default-constructed
     * modules.
     */
    public static final class AppComponentBuilder {
        private NetworkModule networkModule;
        private CacheModule cacheModule;
        private StorageModule storageModule;
        private ApplicationContextModule appModule;
        private ContextModule contextModule;
        private ServiceModule serviceModule;

        /**
         * Private, so instances come only from AppComponent.builder().
         */
        private AppComponentBuilder() {
        }

        /**
         * Stores the module that supplies the application Context used by many singleton bindings.
         * A null argument throws NullPointerException here rather than at build time. Returns this
         * for chaining.
         */
        public AppComponentBuilder setAppModule(ApplicationContextModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Returns a new AppComponentImpl on every call.
         */
        public ApplicationComponent build() {
            // Throws IllegalStateException when setAppModule was never called, because there is no
            // default for the application context module.
            Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
            // Each optional module is created with its no-argument constructor only while it is
            // still null. A second build() on the same builder therefore reuses the module objects
            // from the first call while creating a new component around them.
            if (contextModule == null) {
                this.contextModule = new ContextModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            if (cacheModule == null) {
                this.cacheModule = new CacheModule();
            }
            if (storageModule == null) {
                this.storageModule = new StorageModule();
            }
            return new AppComponentImpl(appModule, contextModule, networkModule, serviceModule, cacheModule, storageModule);
        }
    }

    /**
     * Application-wide component. Each Provider field below is assigned once during construction
     * and memoizes its object, so every caller of, say, branchClientProvider.get() shares one
     * BranchClient for the lifetime of this component. It also acts as the
     * WebdomainRepositoryProvider through getRepository().
     */
    private static final class AppComponentImpl extends ApplicationComponent
            implements customfeed.WebdomainHelper.WebdomainRepositoryProvider {
        /**
         * The modules are kept so that SwitchingProvider cases and the create helpers can pass
         * them into factory calls when get() runs.
         */
        private final NetworkModule networkModule;
        private final CacheModule cacheModule;
        private final StorageModule storageModule;
        private final ApplicationContextModule appModule;

        private final ServiceModule serviceModule;

        private final ContextModule contextModule;
        /**
         * Provider fields are not final because the init methods assign them, not the constructor
         * body. They must all be set before any get() runs, which the constructor ensures by
         * calling both init methods before it returns.
         */
        private Provider<FlipboardService> flipboardService;
        private Provider<List<Interceptor>> sectionsProvider;
        private Provider<BranchClient> branchClientProvider;
        private Provider<BranchConfig> branchConfigProvider;
        private Provider<SharedPreferences> sharedPrefsProvider;
        private Provider<HttpClient> httpClientProvider;
        private Provider<SharedPreferences> appPrefsProvider;
        private Provider<FlipboardManager> flipboardManagerProvider;
        private Provider<Function2<Application, String, Unit>> loggerProvider;
        private Provider<ShareRepository> shareProvider;
        private Provider<CacheStore> databaseProvider;
        private Provider<OkHttpClient> timelineProvider;
        private Provider<NetworkStore> networkProvider;
        private Provider<Interceptor> userProvider;
        private Provider<ConfigStore> configProviderHolder;
        private Provider<SharedPreferences> settingsPrefsProvider;
        private Provider<ApiService> apiProviderHolder;
        private Provider<ApiCache> cacheProvider;
        private Provider<AccountStore> accountProvider;
        private Provider<LoginSource> pushProvider;
        private Provider<MediaCache> mediaCacheProvider;
        private Provider<Player> playerProviderHolder;
        private Provider<Store> storeProviderHolder;
        private Provider<CommentsApi> commentsApiProvider;
        private Provider<CommentRepository> commentRepositoryProvider;

        private Provider<JsonParser> jsonParserProvider;
        private Provider<AdRepository> adProvider;
        private Provider<com.flipboard.customFeed.WebdomainRepository> webdomainRepositoryProvider;

        /**
         * Alias for this that the init methods pass to each SwitchingProvider, so the provider can
         * reach the sibling provider fields when get() runs.
         */
        private final AppComponentImpl self = this;

        /**
         * Stores every module before initializing providers. All fields must exist before any
         * provider's get() is called, and nothing during construction calls get().
         */
        private AppComponentImpl(ApplicationContextModule appModuleParam, ContextModule contextModuleParam,
                NetworkModule networkModuleParam, ServiceModule serviceModuleParam,
                CacheModule cacheModuleParam, StorageModule storageModuleParam) {
            this.appModule = appModuleParam;
            this.serviceModule = serviceModuleParam;
            this.contextModule = contextModuleParam;
            this.storageModule = storageModuleParam;
            this.cacheModule = cacheModuleParam;
            this.networkModule = networkModuleParam;
            initCoreProviders(appModuleParam, contextModuleParam, networkModuleParam,
                    serviceModuleParam, cacheModuleParam, storageModuleParam);
            initExtraProviders(appModuleParam, contextModuleParam, networkModuleParam,
                    serviceModuleParam, cacheModuleParam, storageModuleParam);
        }

        /**
         * Wraps each SwitchingProvider in DoubleCheck.provider, which makes it lazy and creates
         * its object at most once, using double-checked locking. The assignments do not follow the
         * id order (id 4 comes before id 3, and id 0 is eighth), and they need not: a case reads
         * other provider fields only when get() is first invoked.
         */
        private void initCoreProviders(ApplicationContextModule appModuleParam,
                ContextModule contextModuleParam, NetworkModule networkModuleParam,
                ServiceModule serviceModuleParam, CacheModule cacheModuleParam,
                StorageModule storageModuleParam) {
            this.flipboardService = DoubleCheck.provider(new SwitchingProvider<FlipboardService>(
                    self, 1));
            this.sectionsProvider = DoubleCheck.provider(new SwitchingProvider<List<Interceptor>>(
                    self, 2));
            this.branchConfigProvider = DoubleCheck.provider(new SwitchingProvider<BranchConfig>(
                    self, 4));
            this.sharedPrefsProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(
                    self, 5));
            this.branchClientProvider = DoubleCheck.provider(new SwitchingProvider<BranchClient>(
                    self, 3));
            this.appPrefsProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(
                    self, 7));
            this.httpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(
                    self, 6));
            // Id 0, the FlipboardManager. Its first get() cascades: case 0 pulls ids 1, 2, 3 and
            // 6, id 3 pulls 4 and 5, and id 6 pulls 7. So one call builds eight singletons, and
            // later calls return the cached manager.
            this.flipboardManagerProvider = DoubleCheck.provider(new SwitchingProvider<FlipboardManager>(
                    self, 0));
            this.loggerProvider = DoubleCheck.provider(new SwitchingProvider<Function2<Application, String, Unit>>(
                    self, 8));
            this.shareProvider = DoubleCheck.provider(new SwitchingProvider<ShareRepository>(
                    self, 9));
            this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<CacheStore>(
                    self, 10));
            this.timelineProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(
                    self, 11));
            this.networkProvider = DoubleCheck.provider(new SwitchingProvider<NetworkStore>(
                    self, 12));
            // Id 13 builds an interceptor from the FlipboardService singleton. networkClient()
            // reads it as a shared singleton even though it builds new session interceptors on
            // each call.
            this.userProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(self, 13));
            this.configProviderHolder = DoubleCheck.provider(new SwitchingProvider<ConfigStore>(
                    self, 14));
            this.settingsPrefsProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(
                    self, 17));
            // Id 16 is assigned between id 17, which it reads, and id 15, which reads it. The
            // order is irrelevant because dependencies are read only at get() time.
            this.apiProviderHolder = DoubleCheck.provider(new SwitchingProvider<ApiService>(
                    self, 16));
            this.cacheProvider = DoubleCheck.provider(new SwitchingProvider<ApiCache>(
                    self, 15));
            this.pushProvider = DoubleCheck.provider(new SwitchingProvider<LoginSource>(
                    self, 19));
            this.accountProvider = DoubleCheck.provider(new SwitchingProvider<AccountStore>(
                    self, 18));
            this.mediaCacheProvider = DoubleCheck.provider(new SwitchingProvider<MediaCache>(
                    self, 20));
            this.playerProviderHolder = DoubleCheck.provider(new SwitchingProvider<Player>(
                    self, 21));
            this.storeProviderHolder = DoubleCheck.provider(new SwitchingProvider<Store>(
                    self, 22));
            this.commentsApiProvider = DoubleCheck.provider(new SwitchingProvider<CommentsApi>(
                    self, 23));
            this.commentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommentRepository>(
                    self, 24));
        }

        /**
         * Assigns ids 25 to 27. It runs after initCoreProviders in the constructor, and like it,
         * only creates providers without calling get().
         */
        private void initExtraProviders(ApplicationContextModule appModuleParam,
                ContextModule contextModuleParam, NetworkModule networkModuleParam,
                ServiceModule serviceModuleParam, CacheModule cacheModuleParam,
                StorageModule storageModuleParam) {
            this.jsonParserProvider = DoubleCheck.provider(new SwitchingProvider<JsonParser>(
                    self, 25));
            this.adProvider = DoubleCheck.provider(new SwitchingProvider<AdRepository>(
                    self, 26));
            this.webdomainRepositoryProvider = DoubleCheck.provider(
                    new SwitchingProvider<com.flipboard.customFeed.WebdomainRepository>(self, 27));
        }

        /**
         * Field-injects the application. The manager and logger come from their singletons, so
         * injecting twice hands over the same objects, while the updater is created anew on each
         * call. Getting the manager here triggers the id 0 cascade on first use.
         */
        private FlipboardApplication injectApplication(FlipboardApplication instance) {
            ApplicationInjector.injectFlipboardManager(instance, flipboardManagerProvider.get());
            ApplicationInjector.injectLogger(instance, loggerProvider.get());
            ApplicationInjector.injectUpdater(instance, ApplicationUpdater.create());
            return instance;
        }

        /**
         * Public injection entry for the application. The returned instance is discarded because
         * injection mutates it in place.
         */
        @Override
        public void inject(FlipboardApplication instance) {
            injectApplication(instance);
        }

        /**
         * Each call returns a new builder bound to this component. The caller must supply a
         * SavedStateHandleHolder before build().
         */
        @Override
        public ActivityRetainedComponentBuilder activityRetainedComponentBuilder() {
            return new ActivityRetainedCompBuilder(self);
        }

        /**
         * Builds a CustomFeedClient around a newly created NetworkClient. Nothing is cached, so
         * two calls yield two clients backed by two network clients.
         */
        private CustomFeedClient createCustomFeedClient() {
            return CustomFeedClientFactory.create(networkClient());
        }

        /**
         * Same pattern as the custom feed client: every repository gets a fresh NetworkClient.
         */
        private ReadingRepository createReadingRepository() {
            return ReadingRepositoryFactory.create(networkClient());
        }

        /**
         * Returns a String supplier built from the application Context of the app module. A new
         * function object is created on each call.
         */
        private Function0<String> createTokenProvider() {
            return TokenProviderFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
        }

        /**
         * Returns a function from a String and an Integer to a Drawable, built from the
         * application Context. It is not cached.
         */
        private Function2<String, Integer, Drawable> createIconProvider() {
            return IconProviderFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
        }

        /**
         * Builds a new session interceptor on each call from the network module and five
         * singletons. On first use this pulls id 14, then id 15 (which needs 16, and through it 5
         * and 17), id 18 (which needs 19), id 12, and id 20 (which needs 6 and 7).
         */
        private Interceptor createSession() {
            return SessionFactory.create(networkModule, configProviderHolder.get(),
                    cacheProvider.get(), accountProvider.get(), networkProvider.get(),
                    mediaCacheProvider.get());
        }

        /**
         * Backup session interceptor, also new on each call. It shares the config, account, API
         * cache and media cache singletons with createSession and adds the player singleton, id
         * 21.
         */
        private Interceptor createBackupSession() {
            return BackupSessionFactory.create(configProviderHolder.get(), accountProvider.get(),
                    cacheProvider.get(), playerProviderHolder.get(), mediaCacheProvider.get());
        }

        /**
         * A one-element immutable set holding an item newly created on each call.
         */
        private Set<ApiItems.Item> createInterceptors() {
            return ImmutableSet.of(InterceptorsModule.create());
        }

        private ArticleRepository createArticleRepository() {
            return ArticleRepositoryFactory.create(networkClient());
        }

        private CustomFeedRepository createCustomFeedRepository() {
            return CustomFeedRepositoryFactory.create(networkClient());
        }

        /**
         * Wraps the FlipboardManager singleton in a new service object on each call. Case 9 uses
         * it while building the id 9 singleton.
         */
        private FlapService createFlapService() {
            return FlapServiceFactory.create(flipboardManagerProvider.get());
        }

        /**
         * Not scoped. Every call constructs a NetworkClient with a new session, backup session and
         * interceptor set, while the timeline client, network store and user interceptor are
         * shared singletons. For example, a first cacheStore() call plus one FlipViewModel
         * creation produce two separate NetworkClients but only one timeline OkHttpClient.
         */
        @Override
        public NetworkClient networkClient() {
            return NetworkClientFactory.create(networkModule, timelineProvider.get(),
                    networkProvider.get(), userProvider.get(), createSession(),
                    createBackupSession(), createInterceptors());
        }

        /**
         * Returns the id 9 singleton, built once from the storage module and a new FlapService.
         */
        @Override
        public ShareRepository shareRepository() {
            return shareProvider.get();
        }

        /**
         * An empty immutable set: nothing contributes Boolean elements here.
         */
        @Override
        public Set<Boolean> booleanSet() {
            return ImmutableSet.of();
        }

        /**
         * Returns the id 10 singleton. Only the first call makes its NetworkClient be built.
         */
        @Override
        public CacheStore cacheStore() {
            return databaseProvider.get();
        }

        /**
         * Returns a new CustomFeedService on every call, so no state passes between calls through
         * this component.
         */
        @Override
        public CustomFeedService customFeedService() {
            return CustomFeedServiceFactory.create();
        }

        /**
         * Implements WebdomainRepositoryProvider by returning the id 27 singleton, so every caller
         * shares one repository and one DAO.
         */
        @Override
        public com.flipboard.customFeed.WebdomainRepository getRepository() {
            return webdomainRepositoryProvider.get();
        }

        // Creates the application-wide binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * The owning component, read at get() time to reach its modules, its provider fields
             * and its create helpers.
             */
            private final AppComponentImpl component;
            /**
             * Selects the case in get(). Ids 0 to 27 match the ids assigned in the init methods.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl component, int id) {
                this.component = component;
                this.id = id;
            }

            /**
             * Runs once per id, because every instance of this class is wrapped in DoubleCheck
             * when assigned. The unchecked cast holds only because each id is paired with the
             * matching type argument in the init methods. A mismatched pair compiles but fails
             * with ClassCastException at the caller.
             */
            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Cases read other provider fields, so the bindings must not form a cycle. With a
                // cycle, nested get() calls would recurse without end before any instance was
                // stored.
                switch (id) {
                    // Needs the application Context and four singletons. Each of these get() calls
                    // may build its object first, which is the cascade traced at the
                    // flipboardManagerProvider assignment.
                    case 0:
                        return (T) FlipboardManagerFactory.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
                                component.flipboardService.get(),
                                component.sectionsProvider.get(),
                                component.branchClientProvider.get(),
                                component.httpClientProvider.get());

                    // Ids 1, 2, 4, 14, 22 and 25 take no arguments, so their get() never triggers
                    // another binding.
                    case 1:
                        return (T) FlipboardServiceModule.create();

                    case 2:
                        return (T) SectionsModule.create();

                    // Reads ids 4 and 5, so the branch config and shared preferences are built
                    // before the branch client if they do not exist yet.
                    case 3:
                        return (T) BranchClientModule.create(
                                component.serviceModule,
                                component.branchConfigProvider.get(),
                                component.sharedPrefsProvider.get());

                    case 4:
                        return (T) BranchConfigModule.create();

                    // Ids 5, 7 and 17 are three distinct SharedPreferences singletons, each from
                    // its own module and the application Context. Their types match, so swapping
                    // one provider field for another would still compile while handing code the
                    // wrong preferences.
                    case 5:
                        return (T) SharedPrefsModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule));

                    // The HTTP logger is created on this single call only, because the HTTP client
                    // is itself a singleton.
                    case 6:
                        return (T) HttpClientModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
                                component.appPrefsProvider.get(),
                                HttpLoggerFactory.create());

                    case 7:
                        return (T) AppPrefsModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule));

                    // Produces the Function2 taking an Application and a String that
                    // injectApplication hands to the application.
                    case 8:
                        return (T) ContextModuleFactory.create(component.contextModule);

                    // The ShareRepository shortens URLs through the FlipboardManager's API client.
                    // The cache store below keeps the NetworkClient it got here for as long as its
                    // singleton lives.
                    case 9:
                        return (T) StorageFactory.create(component.storageModule,
                                component.createFlapService());

                    // Calls networkClient() once, at first get(). Later cacheStore() calls return
                    // the same store and create no further clients.
                    case 10:
                        return (T) CacheStoreFactory.create(component.cacheModule,
                                component.networkClient());

                    // Builds the OkHttpClient from the interceptor list of id 2, the same list the
                    // FlipboardManager receives in case 0.
                    case 11:
                        return (T) TimelineFactory.create(component.sectionsProvider.get());

                    // Id 5's SharedPreferences object is shared here with the branch client (id
                    // 3), the API service (id 16) and the login source (id 19).
                    case 12:
                        return (T) NetworkPrefsFactory.create(component.sharedPrefsProvider.get());

                    case 13:
                        return (T) UserModule.create(component.flipboardService.get());

                    case 14:
                        return (T) ConfigModule.create();

                    // Depends only on the API service, id 16, which in turn reads the config, the
                    // shared and settings preferences and the application Context.
                    case 15:
                        return (T) ApiCacheModule.create(component.apiProviderHolder.get());

                    case 16:
                        return (T) ApiModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
                                component.configProviderHolder.get(),
                                component.sharedPrefsProvider.get(),
                                component.settingsPrefsProvider.get());

                    case 17:
                        return (T) SettingsPrefsModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule));

                    // The account store takes the LoginSource from id 19, which is built from the
                    // shared preferences of id 5.
                    case 18:
                        return (T) AccountModule.create(component.pushProvider.get());

                    case 19:
                        return (T) PushModule.create(component.sharedPrefsProvider.get());

                    // The media cache is built from the HTTP client singleton, id 6, which itself
                    // needs id 7's preferences.
                    case 20:
                        return (T) MediaCacheModule.create(component.httpClientProvider.get());

                    // The player reads the application Context and the config singleton, id 14.
                    case 21:
                        return (T) PlayerModule.create(
                                ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule),
                                component.configProviderHolder.get());

                    case 22:
                        return (T) StoreModule.create();

                    // Depends on id 24, which itself calls networkClient(). So the first get()
                    // here creates two NetworkClients: one for the comment repository and one
                    // passed in directly. The tracker, locale and time helpers come from their
                    // create() factories for this single instance.
                    case 23:
                        return (T) AnalyticsModule.create(
                                component.networkClient(),
                                component.commentRepositoryProvider.get(),
                                CommentsTracker.create(),
                                LocaleProvider.create(),
                                TimeProvider.create());

                    // Needs networkClient() and the FlipboardManager, so first use may also run
                    // the id 0 cascade.
                    case 24:
                        return (T) TrackerModule.create(
                                component.networkClient(),
                                component.flipboardManagerProvider.get());

                    // A plain constructor call. The DoubleCheck wrapper is what makes every
                    // FeedViewModel share this parser.
                    case 25:
                        return (T) new JsonParser();

                    case 26:
                        return (T) AdModule.create(component.networkClient());

                    // Opens the web-domain history database through its companion getInstance,
                    // using the application Context, and hands its DAO to the repository. This
                    // runs once per component because of the DoubleCheck wrapper.
                    case 27:
                        return (T) new com.flipboard.customFeed.WebdomainRepository(customfeed.WebdomainHistoryDatabase.Companion
                                .getInstance(ApplicationContextModule_ProvideContextFactory.provideContext(component.appModule))
                                .webDomainHistoryDao());

                    // Reached only by an id with no case. The switch covers ids 0 through 27.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for one retained activity scope. It holds the app component and exposes one scoped
     * binding, the ActivityRetainedLifecycle. Activity and view-model components built beneath it
     * keep a reference to it.
     */
    private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        private final ActivityRetainedComponentImpl self = this;

        private final AppComponentImpl component;

        /**
         * Wraps provider id 0 in DoubleCheck, so repeated activityRetainedLifecycle() calls return
         * one lifecycle object for this component.
         */
        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(
                    new SwitchingProvider<ActivityRetainedLifecycle>(component, self, 0));
        }

        /**
         * Returns a new builder on each call. Activities built from it share this retained
         * component and the app component.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCompBuilder(component, self);
        }

        @Override
        public ActivityRetainedLifecycle activityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        /**
         * The app component is assigned before initialize, so the SwitchingProvider receives a
         * non-null reference.
         */
        private ActivityRetainedComponentImpl(AppComponentImpl componentImpl,
                SavedStateHandleHolder savedStateHandleHolder) {
            this.component = componentImpl;
            initialize(savedStateHandleHolder);
        }

        /**
         * Id 0 is the only handled id. Any other id throws AssertionError.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl component;
            private final ActivityRetainedComponentImpl componentImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl component,
                    ActivityRetainedComponentImpl componentImpl, int id) {
                this.component = component;
                this.componentImpl = componentImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                if (id == 0) {
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                            .provideActivityRetainedLifecycle();
                }
                throw new AssertionError(id);
            }
        }
    }

    /**
     * View-model component created once per view model through ViewModelCompBuilder. Unlike the
     * app component, its providers are not wrapped in DoubleCheck, so each get() constructs a new
     * view model. The singletons those view models receive are still shared through the app
     * component.
     */
    private static final class ViewModelCompImpl extends ViewModelComponent {
        /**
         * Raw Provider type, as is branchViewModelProvider. Their values are cast to
         * javax.inject.Provider in hiltViewModelMap without a type check.
         */
        @SuppressWarnings("rawtypes")
        private Provider launchViewModelProvider;
        private Provider<ArticleViewModel> articleViewModelProvider;
        private Provider<CommentSectionViewModel> commentSectionViewModelProvider;
        private Provider<FlipViewModel> flipViewModelProvider;
        private Provider<SectionItemViewModel> sectionItemViewModelProvider;
        private Provider<CustomFeedTuningViewModel> customFeedTuningViewModelProvider;
        private Provider<CustomFeedViewModel> customFeedViewModelProvider;
        private Provider<TopicPickerViewModel> topicPickerViewModelProvider;
        private Provider<CommentItemViewModel> commentItemViewModelProvider;
        private Provider<CommentaryViewModel> commentaryViewModelProvider;
        private Provider<FeedViewModel> feedViewModelProvider;
        private Provider<NormeRaViewModel> normeRaViewModelProvider;
        private Provider<MentionViewModel> mentionViewModelProvider;
        private Provider<ReportIssueViewModel> reportIssueViewModelProvider;
        private Provider<RecommendedFollowViewModel> recommendedFollowViewModelProvider;
        @SuppressWarnings("rawtypes")
        private Provider branchViewModelProvider;

        private final ViewModelCompImpl self = this;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        /**
         * Assigns ids 0 to 15 in order, one per view-model class. The ids must stay in step with
         * the cases in SwitchingProvider.get().
         */
        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.launchViewModelProvider = new SwitchingProvider<>(component, componentImpl, self, 0);
            this.articleViewModelProvider = new SwitchingProvider<ArticleViewModel>(component, componentImpl, self, 1);
            this.commentSectionViewModelProvider = new SwitchingProvider<CommentSectionViewModel>(component, componentImpl, self, 2);
            this.flipViewModelProvider = new SwitchingProvider<FlipViewModel>(component, componentImpl, self, 3);
            this.sectionItemViewModelProvider = new SwitchingProvider<SectionItemViewModel>(component, componentImpl, self, 4);
            this.customFeedTuningViewModelProvider = new SwitchingProvider<CustomFeedTuningViewModel>(component, componentImpl, self, 5);
            this.customFeedViewModelProvider = new SwitchingProvider<CustomFeedViewModel>(component, componentImpl, self, 6);
            this.topicPickerViewModelProvider = new SwitchingProvider<TopicPickerViewModel>(component, componentImpl, self, 7);
            this.commentItemViewModelProvider = new SwitchingProvider<CommentItemViewModel>(component, componentImpl, self, 8);
            this.commentaryViewModelProvider = new SwitchingProvider<CommentaryViewModel>(component, componentImpl, self, 9);
            this.feedViewModelProvider = new SwitchingProvider<FeedViewModel>(component, componentImpl, self, 10);
            this.normeRaViewModelProvider = new SwitchingProvider<NormeRaViewModel>(component, componentImpl, self, 11);
            this.mentionViewModelProvider = new SwitchingProvider<MentionViewModel>(component, componentImpl, self, 12);
            this.reportIssueViewModelProvider = new SwitchingProvider<ReportIssueViewModel>(component, componentImpl, self, 13);
            this.recommendedFollowViewModelProvider = new SwitchingProvider<RecommendedFollowViewModel>(component, componentImpl, self, 14);
            this.branchViewModelProvider = new SwitchingProvider<>(component, componentImpl, self, 15);
        }

        /**
         * Keys are class-name strings, which LazyClassKeyMap resolves to classes only on lookup.
         * There are 18 entries, one per provider id 0 through 15 and the likes and flips view
         * models. The expected size is only a sizing hint. A duplicate key makes build() throw
         * IllegalArgumentException. A new map is built on every call.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> hiltViewModelMap() {
            // The raw casts let each typed provider be stored as a Provider of ViewModel. The two
            // constructor references create a fresh likes or flips view model on each lookup, with
            // no injected arguments.
            return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(16)
                    .put(flipboard.activities.LaunchViewModelKey.keyName, (javax.inject.Provider) launchViewModelProvider)
                    .put(article.ArticleViewModelKey.keyName, (javax.inject.Provider) articleViewModelProvider)
                    .put(commentary.CommentSectionViewModelKey.keyName, (javax.inject.Provider) commentSectionViewModelProvider)
                    .put(normera.FlipViewModelKey.keyName, (javax.inject.Provider) flipViewModelProvider)
                    .put(flipcafe.SectionItemViewModelKey.keyName, (javax.inject.Provider) sectionItemViewModelProvider)
                    .put(customfeed.CustomFeedTuningViewModelKey.tag, (javax.inject.Provider) customFeedTuningViewModelProvider)
                    .put(customfeed.CustomFeedViewModelKey.tag, (javax.inject.Provider) customFeedViewModelProvider)
                    .put(flipboard.activities.SectionNavigator.keyName, (javax.inject.Provider) topicPickerViewModelProvider)
                    .put(commentary.CommentItemViewModelKey.keyName, (javax.inject.Provider) commentItemViewModelProvider)
                    .put(commentary.CommentaryViewModelKey.keyName, (javax.inject.Provider) commentaryViewModelProvider)
                    .put(flipboard.gui.FeedViewModelKey.keyName, (javax.inject.Provider) feedViewModelProvider)
                    .put(normera.NormeRaViewModelKey.keyName, (javax.inject.Provider) normeRaViewModelProvider)
                    .put(mentions.MentionViewModelKey.keyName, (javax.inject.Provider) mentionViewModelProvider)
                    .put(flipboard.activities.ReportIssueViewModelKey.keyName, (javax.inject.Provider) reportIssueViewModelProvider)
                    .put(flipboard.activities.RecommendedFollowViewModelKey.keyName, (javax.inject.Provider) recommendedFollowViewModelProvider)
                    .put(flipboard.activities.BranchViewModelKey.keyName, (javax.inject.Provider) branchViewModelProvider)
                    .put("app.commentary.LikesViewModel", (javax.inject.Provider<ViewModel>) app.commentary.LikesViewModel::new)
                    .put("app.commentary.FlipsViewModel", (javax.inject.Provider<ViewModel>) app.commentary.FlipsViewModel::new)
                    .build());
        }

        /**
         * No extra per-view-model objects are supplied, only an empty immutable map.
         */
        @Override
        public Map<Class<?>, Object> hiltExtraMap() {
            return ImmutableMap.of();
        }

        /**
         * Parents are stored before initialize, so every SwitchingProvider captures non-null
         * component references.
         */
        private ViewModelCompImpl(AppComponentImpl component,
                ActivityRetainedComponentImpl componentImpl,
                SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.component = component;
            this.componentImpl = componentImpl;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        /**
         * Builds the view model selected by id from app-component singletons and from helper
         * objects obtained on each call.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl component;
            private final ActivityRetainedComponentImpl componentImpl;
            private final ViewModelCompImpl viewModelComponent;
            private final int id;

            SwitchingProvider(AppComponentImpl component, ActivityRetainedComponentImpl componentImpl,
                    ViewModelCompImpl viewModelComponent, int id) {
                this.component = component;
                this.componentImpl = componentImpl;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            /**
             * Called on every lookup, with no caching. An unknown id throws AssertionError.
             */
            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0:
                        // Launch and branch view models, ids 0 and 15, come from factories that
                        // take only the BranchClient singleton.
                        return (T) LaunchViewModelFactory.create(component.branchClientProvider.get());

                    // Each repository helper creates its own NetworkClient, so one
                    // ArticleViewModel ends up with two network clients, each with its own session
                    // interceptors.
                    case 1:
                        return (T) new ArticleViewModel(component.createReadingRepository(),
                                component.createArticleRepository());

                    // Combines three app singletons (the comments API, HTTP client and comment
                    // repository) with nine helpers obtained from their create() factories for
                    // this one view model.
                    case 2:
                        return (T) new CommentSectionViewModel(component.commentsApiProvider.get(),
                                component.httpClientProvider.get(), component.commentRepositoryProvider.get(),
                                CommentSectionSettingsProvider.create(), DateFormatProvider.create(),
                                CommentPagingProvider.create(), UserInfoProvider.create(),
                                DispatcherProvider.create(), ReportReasonsProvider.create(),
                                FeatureTogglesProvider.create(), LocaleProvider.create(),
                                ResourcesProvider.create());

                    // Receives a fresh NetworkClient and token function for each instance,
                    // alongside the shared HTTP client and media cache.
                    case 3:
                        return (T) new FlipViewModel(component.networkClient(), MagazineListProvider.create(),
                                component.createTokenProvider(), ToastProvider.create(),
                                component.httpClientProvider.get(), UsageEventProvider.create(),
                                DispatcherProvider.create(), component.mediaCacheProvider.get(),
                                TimeProvider.create());

                    // The token and icon functions are both built from the application Context of
                    // the app module.
                    case 4:
                        return (T) new SectionItemViewModel(component.createTokenProvider(),
                                ToastProvider.create(), component.createIconProvider());

                    case 5:
                        return (T) new CustomFeedTuningViewModel(component.createCustomFeedClient());

                    // The editor view model gets a CustomFeedClient of its own, separate from the
                    // one the tuning view model (id 5) receives.
                    case 6:
                        return (T) new CustomFeedViewModel(component.createCustomFeedClient());

                    // The topic picker, report issue and recommended follow view models (ids 7, 13
                    // and 14) all receive the same BranchClient singleton.
                    case 7:
                        return (T) new TopicPickerViewModel(component.branchClientProvider.get());

                    case 8:
                        return (T) new CommentItemViewModel(component.commentsApiProvider.get());

                    // The three repositories are constructed directly with no arguments, so each
                    // CommentaryViewModel has its own. The other nine arguments come from
                    // CommentaryModule static methods.
                    case 9:
                        return (T) new CommentaryViewModel(new CommentaryRepository(), new UserRepository(),
                                new ActivityRepository(), CommentaryModule.notifyItemChanged(),
                                CommentaryModule.openSectionLink(), CommentaryModule.isLoggedInToService(),
                                CommentaryModule.loginService(), CommentaryModule.isCurrentUserEmailVerified(),
                                CommentaryModule.showVerifyEmailPrompt(), CommentaryModule.muteAuthor(),
                                CommentaryModule.commonItemUsageEvent(), CommentaryModule.communityGuidelinesUrl());

                    // Shares the parser (id 25) and cache store (id 10) singletons, so the first
                    // FeedViewModel may trigger the cache store's NetworkClient creation.
                    case 10:
                        return (T) new FeedViewModel(component.jsonParserProvider.get(),
                                component.databaseProvider.get(), DateFormatProvider.create());

                    case 11:
                        return (T) new NormeRaViewModel(PickerSourceProvider.create(),
                                PickerFilterProvider.create(), PickerSortProvider.create());

                    // The ad repository singleton, id 26, received one NetworkClient on its first
                    // get().
                    case 12:
                        return (T) new MentionViewModel(component.adProvider.get());

                    case 13:
                        return (T) new ReportIssueViewModel(component.branchClientProvider.get());

                    case 14:
                        return (T) new RecommendedFollowViewModel(component.branchClientProvider.get(),
                                component.flipboardManagerProvider.get());

                    case 15:
                        return (T) BranchViewModelFactory.create(component.branchClientProvider.get());

                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Component for one activity. It injects the activity types that have fields to fill, creates
     * fragment component builders and supplies the inputs for Hilt's view-model factory.
     */
    private static final class ActivityCImpl extends ActivityComponent {
        private final ActivityCImpl self = this;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        private ActivityCImpl(AppComponentImpl component, ActivityRetainedComponentImpl componentImpl,
                Activity activity) {
            this.component = component;
            this.componentImpl = componentImpl;
        }

        /**
         * Sets the branch client and branch config singletons on the activity, so it sees the same
         * objects as the view models built from ids 0 and 15.
         */
        @Override
        public void injectBranchLaunchActivity(BranchLaunchActivity instance) {
            injectBranchLaunch(instance);
        }

        private BranchLaunchActivity injectBranchLaunch(BranchLaunchActivity instance) {
            BranchLaunchInjector.injectBranchClient(instance, component.branchClientProvider.get());
            BranchLaunchInjector.injectBranchConfig(instance, component.branchConfigProvider.get());
            return instance;
        }

        @Override
        public void injectFirstLaunchCoverActivity(FirstLaunchCoverActivity instance) {
            injectFirstLaunchCover(instance);
        }

        private FirstLaunchCoverActivity injectFirstLaunchCover(
                FirstLaunchCoverActivity instance) {
            FirstLaunchCoverInjector.inject(instance, component.branchClientProvider.get());
            return instance;
        }

        @Override
        public void injectDetailActivity(DetailActivity instance) {
            injectDetail(instance);
        }

        /**
         * Gives the detail activity the Store singleton, id 22, which has no dependencies.
         */
        private DetailActivity injectDetail(DetailActivity instance) {
            DetailActivityInjector.inject(instance, component.storeProviderHolder.get());
            return instance;
        }

        /**
         * This activity type gets no injected fields, and the same holds for the other empty
         * inject methods that follow.
         */
        @Override
        public void injectFlipboardActivity(FlipboardActivity instance) {
        }

        @Override
        public void injectAccountLoginActivity(AccountLoginActivity instance) {
        }

        @Override
        public void injectSectionActivity(SectionActivity instance) {
        }

        @Override
        public void injectFlipboardLocalTvActivity(FlipboardLocalTvActivity instance) {
        }

        @Override
        public void injectRecommendedFollowActivity(
                RecommendedFollowActivity instance) {
        }

        @Override
        public void injectTopicPickerActivity(TopicPickerActivity instance) {
        }

        @Override
        public void injectComposeBridgeActivity(
                ComposeBridgeActivity instance) {
            injectComposeBridge(instance);
        }

        /**
         * Gives the compose bridge the FlipboardManager singleton. On first use this may build the
         * eight singletons of the id 0 cascade.
         */
        private ComposeBridgeActivity injectComposeBridge(
                ComposeBridgeActivity instance) {
            ComposeBridgeInjector.inject(instance, component.flipboardManagerProvider.get());
            return instance;
        }

        @Override
        public void injectReportIssueActivity(
                ReportIssueActivity instance) {
            injectReportIssue(instance);
        }

        /**
         * Injects the FlipboardService singleton, id 1, which has no dependencies of its own.
         */
        private ReportIssueActivity injectReportIssue(
                ReportIssueActivity instance) {
            ReportIssueInjector.inject(instance, component.flipboardService.get());
            return instance;
        }

        /**
         * Each call returns a new fragment builder tied to this activity component and its
         * parents.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCompBuilder(component, componentImpl, self);
        }

        /**
         * Pairs a newly built flags map with a new ViewModelCompBuilder on every call. That
         * builder needs both a SavedStateHandle and a ViewModelLifecycle before build().
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory injector() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelFlags(),
                    new ViewModelCompBuilder(component, componentImpl));
        }

        /**
         * Holds 18 entries keyed by class-name strings, resolved lazily by LazyClassKeyMap.
         * Sixteen values are read from the flag classes each time this method runs, and the likes
         * and flips keys are fixed to true. The expected size of 16 is only a capacity hint, and a
         * duplicate key makes build() throw IllegalArgumentException.
         */
        public Map<Class<?>, Boolean> viewModelFlags() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(16)
                    .put(flipboard.activities.LaunchFlagKey.keyName, flipboard.activities.LaunchEnabledFlag.provide())
                    .put(article.ArticleFlagKey.keyName, article.ArticleEnabledFlag.provide())
                    .put(commentary.CommentSectionKey.keyName, commentary.CommentSectionEnabledFlag.provide())
                    .put(normera.FlipFlagKey.keyName, normera.FlipEnabledFlag.provide())
                    .put(flipcafe.SectionItemFlagKey.keyName, flipcafe.SectionItemEnabledFlag.provide())
                    .put(customfeed.CustomFeedTuningFlagKey.tag, customfeed.CustomFeedTuningEnabledFlag.isEnabled())
                    .put(customfeed.CustomFeedFlagKey.tag, customfeed.CustomFeedEnabledFlag.isEnabled())
                    .put(flipboard.activities.CoverFlagKey.keyName, flipboard.activities.CoverEnabledFlag.provide())
                    .put(commentary.CommentItemEnabledFlagKey.keyName, commentary.CommentItemEnabledFlag.provide())
                    .put(commentary.CommentaryFlagKey.keyName, commentary.CommentaryEnabledFlag.provide())
                    .put(flipboard.gui.FeedFlagKey.keyName, flipboard.gui.FeedEnabledFlag.provide())
                    .put(normera.MagazineFlagKey.keyName, normera.MagazineEnabledFlag.provide())
                    .put(mentions.MentionFlagKey.keyName, mentions.MentionEnabledFlag.provide())
                    .put(flipboard.activities.SectionFlagKey.keyName, flipboard.activities.SectionEnabledFlag.provide())
                    .put(flipboard.activities.TopicFlagKey.keyName, flipboard.activities.TopicEnabledFlag.provide())
                    .put(flipboard.activities.BranchFlagKey.keyName, flipboard.activities.BranchEnabledFlag.provide())
                    .put("app.commentary.LikesViewModel", true)
                    .put("app.commentary.FlipsViewModel", true)
                    .build());
        }
    }

    /**
     * Component for one fragment. It keeps all three parent components, but its inject methods
     * read only app-component singletons.
     */
    private static final class FragmentCImpl extends FragmentComponent {
        private final FragmentCImpl self = this;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        private final ActivityCImpl activityCImpl;

        private FragmentCImpl(AppComponentImpl component,
                ActivityRetainedComponentImpl componentImpl,
                ActivityCImpl activityCImpl, Fragment fragment) {
            this.component = component;
            this.componentImpl = componentImpl;
            this.activityCImpl = activityCImpl;
        }

        /**
         * Delegates to the activity component, so a fragment's view models use the same flags and
         * retained component as its activity's, though a new builder is made on each call.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory injector() {
            return activityCImpl.injector();
        }

        /**
         * ArticleActivity is injected through the fragment component. Like FeedSource, it receives
         * the cache store singleton, id 10.
         */
        @Override
        public void injectArticleActivity(ArticleActivity instance) {
            injectArticle(instance);
        }

        @Override
        public void injectComposeFragment(ComposeFragment instance) {
            injectCompose(instance);
        }

        /**
         * No fields are injected for the article sheet or article fragments.
         */
        @Override
        public void injectArticleSheetFragment(ArticleSheetFragment instance) {
        }

        @Override
        public void injectArticleFragment(ArticleFragment instance) {
        }

        @Override
        public void injectShareFragment(ShareFragment instance) {
            injectShare(instance);
        }

        @Override
        public void injectFeedSource(FeedSource instance) {
            injectFeed(instance);
        }

        /**
         * Share fragments receive the FlipboardService singleton, id 1.
         */
        private ShareFragment injectShare(ShareFragment instance) {
            ShareFragmentInjector.inject(instance, component.flipboardService.get());
            return instance;
        }

        private ArticleActivity injectArticle(ArticleActivity instance) {
            ArticleActivityInjector.inject(instance, component.databaseProvider.get());
            return instance;
        }

        /**
         * ComposeFragment gets the FlipboardManager singleton, the same one given to the compose
         * bridge activity.
         */
        private ComposeFragment injectCompose(
                ComposeFragment instance) {
            ComposeFragmentInjector.inject(instance, component.flipboardManagerProvider.get());
            return instance;
        }

        private FeedSource injectFeed(FeedSource instance) {
            FeedSourceInjector.inject(instance, component.databaseProvider.get());
            return instance;
        }
    }

    /**
     * Collects the two per-view-model inputs. Each setter rejects null at once with
     * NullPointerException, and build() checks that both were set.
     */
    private static final class ViewModelCompBuilder implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        private ViewModelCompBuilder(AppComponentImpl component,
                ActivityRetainedComponentImpl componentImpl) {
            this.component = component;
            this.componentImpl = componentImpl;
        }

        @Override
        public ViewModelCompBuilder savedStateHandle(SavedStateHandle owner) {
            this.savedStateHandle = Preconditions.checkNotNull(owner);
            return this;
        }

        @Override
        public ViewModelCompBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Both checks throw IllegalStateException when a setter was skipped. In this order, a
            // missing handle is reported before a missing lifecycle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCompImpl(component, componentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Builds a fragment component bound to one activity component. The fragment is required.
     */
    private static final class FragmentCompBuilder implements FragmentComponentBuilder {
        private Fragment fragment;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        private final ActivityCImpl activityCImpl;

        private FragmentCompBuilder(AppComponentImpl component,
                ActivityRetainedComponentImpl componentImpl,
                ActivityCImpl activityCImpl) {
            this.component = component;
            this.componentImpl = componentImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCompBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        /**
         * build() may be called more than once. Each call returns a new FragmentCImpl for the last
         * fragment set.
         */
        @Override
        public FragmentComponent build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(component, componentImpl, activityCImpl, fragment);
        }
    }

    /**
     * Requires the Activity before build(). Each build() creates a new ActivityCImpl that shares
     * the same app and retained components.
     */
    private static final class ActivityCompBuilder implements ActivityComponentBuilder {
        private Activity activity;

        private final AppComponentImpl component;

        private final ActivityRetainedComponentImpl componentImpl;

        private ActivityCompBuilder(AppComponentImpl component,
                ActivityRetainedComponentImpl componentImpl) {
            this.component = component;
            this.componentImpl = componentImpl;
        }

        @Override
        public ActivityCompBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(component, componentImpl, activity);
        }
    }

    /**
     * Starts the retained scope. A SavedStateHandleHolder must be set through
     * savedStateHandleHolder() before build().
     */
    private static final class ActivityRetainedCompBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;

        private final AppComponentImpl componentImpl;

        private ActivityRetainedCompBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }

        /**
         * Each call creates a new retained component, so two builds give two separate lifecycle
         * singletons.
         */
        @Override
        public ActivityRetainedComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(componentImpl, savedStateHandleHolder);
        }

        /**
         * Rejects null immediately and returns this, so the call can be chained before build().
         */
        @Override
        public ActivityRetainedCompBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }
    }
}
