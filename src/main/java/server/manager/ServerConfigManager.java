/*
 * Fetches a server configuration through a proxy, keeps the encrypted payload and its IV in
 * PrefStore, and decodes them again on each read. refreshServers starts a request to the default
 * server and passes a shuffled fallback list, which getServerList builds from the cached config or
 * else the bundled one. requestConfig sends the request and onFetchResult handles the reply. On
 * success it stores the payload, applies its timing values to RemoteConfig on the thread pool,
 * posts a ConfigUpdated event and notifies the callback. On failure it retries with the next
 * listed server until the list is empty, and lastFetchTime throttles refreshes across calls.
 */
package server.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.config.ServerConfig;
import app.config.ServerListResponse;
import app.event.ServerEvents;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.base.util.NetworkUtil2;
import cloud.zentetro.base.util.ThreadPool;
import cloud.zentetro.common.server.ApiClient;
import cloud.zentetro.common.server.FetchCallback;
import cloud.zentetro.common.server.FetchNotifier;
import cloud.zentetro.common.server.UrlBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import defaults.BundledServerConfig;
import defaults.ServerDefaults;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import security.ConfigDecoder;
import security.HeaderProvider;

import settings.PrefStore;
import settings.RemoteConfig;

/**
 * Singleton that fetches the server config through a proxy. It caches the still-encrypted config
 * payload and its IV in PrefStore, and falls back to a bundled copy.
 */
public class ServerConfigManager {

    private static final String TAG = "HiManager";
    /**
     * Created lazily by getInstance under the class lock and never reset here.
     */
    private static ServerConfigManager instance;
    private Context context;
    private PrefStore storage;
    /**
     * Set only after a successful fetch whose body carries nodes; at 0 the first refresh is never
     * throttled.
     */
    private long lastFetchTime = 0;

    private ServerConfigManager(Context context) {
        this.context = context;
        this.storage = PrefStore.getInstance(context);
    }

    private void requestConfig(
            Pair<String, Integer> proxy, List<String> serverList, FetchCallback callback) {
        // A missing proxy or an empty first element ends the attempt as unavailable, without
        // trying any server left in serverList.
        if (null == proxy || TextUtils.isEmpty(proxy.first)) {
            AppLogger.e("fetch fail");
            FetchNotifier.notifyUnavailable(callback);
            return;
        }
        ApiClient client = ApiClient.getInstance(context);
        if (client == null) {
            AppLogger.e("fetch fail");
            FetchNotifier.notifyUnavailable(callback);
            return;
        }
        // Headers are copied into a new map, so a null result from HeaderProvider still yields an
        // empty, non-null map.
        Map<String, String> headers = new HashMap<>();
        Map<String, String> map  = HeaderProvider.getHeaders();
        if (map != null) {
            headers.putAll(map);
        }
        // The reply is handed to onFetchResult with the same serverList and callback, so every
        // retry consumes from one shared list.
        client.request(UrlBuilder.build(proxy, getReloadPath()), (ok, httpCode, body, encryptedConfig, iv) -> {
            onFetchResult(serverList, callback, ok, httpCode, body, encryptedConfig, iv);
        }, ServerListResponse.class, headers);
    }

    /**
     * Each call parses a fresh response, so the shuffle never reorders stored data. A cached
     * config counts only with code 0 and a non-empty server list; otherwise the bundled config is
     * tried under the same test, and null comes back if both fail.
     */
    @Nullable
    public static List<String> getServerList(Context context) {
        List<String> serverList = null;
        ServerListResponse response = ServerConfigManager.getInstance(context).loadCachedConfig();
        if (response != null && response.getCode() == 0 &&
                response.getConfig() != null && response.getConfig().getServers() != null && response.getConfig().getServers().size() > 0) {
            serverList = response.getConfig().getServers();
        } else {
            response = ServerConfigManager.getInstance(context).loadBundledConfig();
            if (response != null && response.getCode() == 0 &&
                    response.getConfig() != null && response.getConfig().getServers() != null && response.getConfig().getServers().size() > 0) {
                serverList = response.getConfig().getServers();
            }
        }

        if (serverList != null) {
            // Shuffles in place, so the retry order differs between calls.
            Collections.shuffle(serverList);
        }

        return serverList;
    }

    @Nullable
    private String loadEncryptedConfig() {
        if (null == storage) {
            return null;
        }
        return storage.getString("key_core_hi_decoded_str_v1", null);
    }

    /**
     * A null context gives null. Only the first call's application context is kept, and contexts
     * passed later are ignored.
     */
    @Nullable
    public static synchronized ServerConfigManager getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new ServerConfigManager(context.getApplicationContext());
        }

        return instance;
    }

    private String loadConfigIv() {
        if (null == storage) {
            return null;
        }
        return storage.getString("key_core_hi_vi_str_v1", null);

    }

    private void onFetchResult(
            List<String> serverList,
            FetchCallback callback,
            boolean ok,
            int responseCode,
            @Nullable ServerListResponse body,
            String encryptedConfig,
            String iv) {
        // Success needs both ok and a non-empty encrypted config. An ok response with an empty
        // encrypted config goes down the retry path.
        if (ok && !TextUtils.isEmpty(encryptedConfig)) {
            if (null != body && null != body.getNodes()) {
                // 本次请求有返回正确的server列表，才进行节流的时间设置
                lastFetchTime = System.currentTimeMillis();
            }
            // Stored before scheduleApply, since applyServerConfig reads the payload back from
            // storage through loadCachedConfig.
            saveEncryptedConfig(encryptedConfig);
            saveConfigIv(iv);
            scheduleApply();
            EventBus.getDefault().post(new ServerEvents.ConfigUpdated());
            AppLogger.e("fetch success");
            FetchNotifier.notifySuccess(callback);
        } else {
            if (null != serverList && serverList.size() > 0) {
                // 拉取失败，进行重试，取出一个server重新请求
                AppLogger.e("fetch retry");
                FetchNotifier.notifyRetry(callback);
                // Takes the head of the list and removes it before retrying, so the number of
                // attempts is bounded. With [a, b], a failed default request leads to a, then b,
                // then failure once the list is empty.
                String server = serverList.get(0);
                serverList.remove(0);
                requestConfig(ApiClient.parseServer(server), serverList, callback);
            } else {
                // 拉取失败，并且无重试
                AppLogger.e("fetch fail");
                // The reported code comes from the last attempt only.
                FetchNotifier.reportFailure(getReloadPath(), responseCode);
                FetchNotifier.notifyFailure(callback, responseCode);
            }
        }

    }

    /**
     * Runs on the thread pool. It decodes the stored payload again and leaves RemoteConfig
     * untouched if the payload or its config section is missing.
     */
    private void applyServerConfig() {
        ServerListResponse resp = loadCachedConfig();
        if (resp == null) {
            return;
        }

        ServerConfig config = resp.getConfig();
        if (config == null) {
            return;
        }

        RemoteConfig.getInstance().setRankDelay(config.getRankDelay());
        RemoteConfig.getInstance().setTestConnTimeout(config.getTestConnTimeout());
        RemoteConfig.getInstance().setTestReadTimeout(config.getTestReadTimeout());
    }

    private void saveEncryptedConfig(String data) {
        if (storage == null) return;
        storage.putString("key_core_hi_decoded_str_v1", data);
    }

    private void saveConfigIv(String iv) {
        if (storage == null) return;
        storage.putString("key_core_hi_vi_str_v1", iv);
    }

    private void scheduleApply() {
        ThreadPool.getExecutor().execute(this::applyServerConfig);
    }

    /**
     * 获取内置的服务器列表
     * @return 服务器列表数据
     */
    @Nullable
    public ServerListResponse loadBundledConfig() {
        // Under a restricted network no config is returned, which also makes getServerList return
        // null.
        if (NetworkUtil2.isRestricted(context)) {
            return null;
        }
        String config = ConfigDecoder.decode(
                context, BundledServerConfig.getData(), BundledServerConfig.getIv());

        if (TextUtils.isEmpty(config)) {
            return null;
        }

        final Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        // Malformed JSON is caught and reported as null, the same as a missing config.
        try {
            return gson.fromJson(config, ServerListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从本地缓存中获取服务器列表
     * @return 服务器列表数据
     */
    @Nullable
    public ServerListResponse loadCachedConfig() {
        if (NetworkUtil2.isRestricted(context)) {
            return null;
        }

        // Both the encrypted payload and its IV must be stored; if either one is empty, there is
        // no cached config.
        String encryptedConfig = loadEncryptedConfig();

        if (TextUtils.isEmpty(encryptedConfig)) {
            return null;
        }

        String iv = loadConfigIv();

        if (TextUtils.isEmpty(iv)) {
            return null;
        }

        String config = ConfigDecoder.decode(
                context, encryptedConfig, iv);

        if (TextUtils.isEmpty(config)) {
            return null;
        }

        final Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        try {
            return gson.fromJson(config, ServerListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If fewer than 20000 ms have passed since the last throttling fetch, success is reported at
     * once without a request. A call 15000 ms after such a fetch returns immediately, while one
     * 25000 ms after goes to the network. getServerList may give null, and then a failed default
     * request ends without retry.
     */
    public void refreshServers(FetchCallback callback) {
        // 20秒内不重复拉取
        if (System.currentTimeMillis() - lastFetchTime < 20000) {
            FetchNotifier.notifySuccess(callback);
            return;
        }
        requestConfig(
                ServerDefaults.DEFAULT_SERVER,
                getServerList(context),
                callback
        );
    }

    private String getReloadPath() {
        return "api/v5/reload";
    }
}
