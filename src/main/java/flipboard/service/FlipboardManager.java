/*
 * Builds the app's shared objects once. The constructor makes one OkHttp client with the given
 * interceptors, wraps it in FlapRetrofit, builds the FlapClient, FlapNetwork and ApiClient on it,
 * and publishes itself as the static instance. Other classes reach everything through that
 * instance, so it must be built before any of them is used. The current user and the user state
 * live here, and login and logout swap the user and then refresh or clear the state. Service
 * lookups go through ConfigSettings.get(), so they return null until the server config has
 * arrived.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.flipboard.networking.FlapClient;
import com.flipboard.networking.FlapNetwork;
import com.flipboard.networking.FlapRetrofit;

import java.util.List;

import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import observers.ObserverAdapter;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's central state: the signed-in user and their state, the service settings, and the API
 * clients over the one HTTP client. Built once by the dependency graph; reached as
 * {@link #flipboard()} or {@link #instance}.
 */
public class FlipboardManager {

    /**
     * Set by the constructor and null until then; a later construction replaces it.
     */
    public static FlipboardManager instance;

    public static FlipboardManager flipboard() {
        return instance;
    }

    private final Context context;
    private final FlipboardService service;
    private final FlapRetrofit retrofit;
    private final FlapClient flapClient;
    private final FlapNetwork network;
    private final ApiClient apiClient;
    private final UserState userState = new UserState();
    /**
     * Bound to the main looper, so blocks passed to runWhenReady run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a fresh User and is replaced, never mutated here, by login and logout.
     */
    private User user = new User();
    private boolean showLessMenuEnabled = true;
    private boolean boardEditingEnabled = true;

    public FlipboardManager(Context context, FlipboardService service, List<Interceptor> interceptors) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.service = service;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A null list means no interceptors; the others are added in list order.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        this.retrofit = new FlapRetrofit(this.context, builder.build());
        this.flapClient = new FlapClient(retrofit);
        this.network = new FlapNetwork(retrofit);
        this.apiClient = new ApiClient(retrofit);
        // Assigned last, so code that reaches FlipboardManager.instance during construction still
        // sees the previous instance or null.
        instance = this;
    }

    public FlipboardService service() { return service; }

    public User getUser() { return user; }

    public UserState userState() { return userState; }

    public boolean isLoggedIn() { return user.isLoggedIn(); }

    /** Signs {@code user} in in place of the current one and loads their state. */
    public void login(User user) {
        // The new user is in place before userState.refresh() runs.
        this.user = user;
        userState.refresh();
    }

    /** Signs the user out: an anonymous user takes their place and their state is dropped. */
    public void logout() {
        user = new User();
        userState.clear();
    }

    public ConfigService getConfigService(String service) {
        // A null name gives null without consulting the settings.
        return service == null ? null : ConfigSettings.get().getService(service);
    }

    /** The icon of an item's service; an ActivityPub item's icon is the one of its own server. */
    public String getServiceIconUrl(String service, String activityPubDomain) {
        // The domain's config is used only when it has an icon. Otherwise, for example for a
        // domain absent from the config, the service's icon is used, and the result is null when
        // neither has one.
        if (activityPubDomain != null) {
            ConfigService domainConfig = getConfigService(activityPubDomain);
            if (domainConfig != null && domainConfig.iconUrl() != null) return domainConfig.iconUrl();
        }
        ConfigService config = getConfigService(service);
        return config != null ? config.iconUrl() : null;
    }

    /** The name shown for the service a commentary comes from, else the host it was posted on. */
    public String displayNameFor(String service, String host) {
        // A non-null host always wins, even when the service has a display name; the config is
        // consulted only when there is no host.
        if (host != null) return host;
        ConfigService config = getConfigService(service);
        return config != null ? config.displayName() : null;
    }

    /** The line under a mention suggestion: the host of its profile, else its service's name. */
    public String mentionSubtitle(String source, String host) {
        return displayNameFor(source, host);
    }

    public boolean isServiceEnabled(String service) {
        // "flipboard" counts as enabled even before the config arrives; any other service needs a
        // config entry.
        return "flipboard".equals(service) || getConfigService(service) != null;
    }

    public boolean isShowLessMenuEnabled() { return showLessMenuEnabled; }

    public boolean isBoardEditingEnabled() { return boardEditingEnabled; }

    public SharedPreferences sharedPrefs() {
        // Opens the package-named preferences file in private mode on every call.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Runs the block on the main thread once the manager is set up (it is, once built). */
    public void runWhenReady(Runnable block) {
        // Always posted, so even a call made on the main thread runs the block later, not inline.
        mainHandler.post(block);
    }

    /** The app's one Retrofit instance, for the API interfaces built outside this class. */
    public FlapRetrofit retrofit() { return retrofit; }

    public FlapClient flapClient() { return flapClient; }

    public FlapClient getFlapClient() { return flapClient; }

    public FlapNetwork network() { return network; }

    public ApiClient apiClient() { return apiClient; }

    /** Fetches the social data of the given items; the callback runs on the main thread. */
    public void fetchCommentary(List<String> ids, Function1<? super CommentaryResult, Unit> callback) {
        // The callback runs once per emitted result, on the main thread; errors reach the
        // ObserverAdapter subscriber, not the callback.
        flapClient.api().commentary(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(callback::invoke)
                .subscribe(new ObserverAdapter<>());
    }

    /**
     * Reads the current settings on each call, so it returns null until ConfigSettings.refresh()
     * succeeds.
     */
    public String getAppDownloadUrlForSharePackage() { return ConfigSettings.get().getAppDownloadUrlForSharePackage(); }

    public String getAppDownloadUrlForShareMagazine() { return ConfigSettings.get().getAppDownloadUrlForShareMagazine(); }

    public String getAppDownloadUrlForShareItem() { return ConfigSettings.get().getAppDownloadUrlForShareItem(); }
}
