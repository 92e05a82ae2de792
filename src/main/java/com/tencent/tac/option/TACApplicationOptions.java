/*
 * Builds application-wide options at startup. It first tries the resource config, falls back to
 * asset files, reports the source chosen to TACAppTracker, then parses the result in loadConfig.
 * loadConfig reads the debug flag, project id and application id, then creates one options object
 * per service key by reflection. These are kept in a map that services read back through sub. A
 * missing config, missing services or malformed JSON throws IllegalStateException, while an asset
 * IOException is only logged.
 */
package com.tencent.tac.option;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.tac.TACAppTracker;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TACApplicationOptions {

    private String projectId;
    private String applicationId;

    private boolean loggingEnabled;

    /**
     * Static, so each loadConfig overwrites the value seen by every caller of isDebuggable.
     */
    private static boolean debuggable;

    /**
     * Keyed by the service id exactly as written in the config.
     */
    private Map<String, TACServiceOptions> services = new HashMap<String, TACServiceOptions>();

    private TACApplicationOptions() {

    }

    public static TACApplicationOptions newDefaultOptions(Context context) {
        QCloudLogger.i("tacApp", "SDK VERSION : 1.3.1");

        TACApplicationOptions options = new TACApplicationOptions();

        try {
            JSONObject jsonConfig = ResourcesLoader.loadResourceConfig(context);
            if (jsonConfig == null) {
                jsonConfig = AssetConfigLoader.loadAssetConfig(context);
                if (jsonConfig == null) {
                    // Thrown when neither resources nor assets provide a config.
                    throw new IllegalStateException("无法找到配置文件。MobileLine 服务启动失败！");
                }
                TACAppTracker.onConfigLoaded(context, false);
                //如果使用Assets目录下的配置文件，则不需要再解析rs文件。
                QCloudLogger.w("tacApp", "从 Assets 加载配置。这是 deprecated 的行为，请使用我们的 Gradle 插件 (com.tencent.tac:tac-services-plugin)。" +
                        "更多配置指引请参考我们的最新官方文档。");
                // The null Resources argument selects the per-service JSON branch in loadConfig.
                options.loadConfig(context, jsonConfig, null);
            } else {
                QCloudLogger.i("tacApp", "Load config from resources.");
                TACAppTracker.onConfigLoaded(context, true);
                options.loadConfig(context, jsonConfig, context.getResources());
            }

        } catch (IOException e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "MobileLine 加载配置文件失败: "  + e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException("MobileLine 加载配置文件失败: " + e);
        }

        return options;
    }

    /**
     * The cast is unchecked: a wrong T fails at the caller's assignment, and an unknown id returns
     * null.
     */
    public <T extends TACServiceOptions> T sub(String serviceId) {
        return (T) services.get(serviceId);
    }

    public boolean isEnableLogging() {
        // Logging is on if it was enabled here or if logcat allows DEBUG for the "tacApp" tag.
        return loggingEnabled || QCloudLogger.isLoggableOnLogcat(Log.DEBUG, "tacApp");
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public void setLoggingEnable(boolean enable) {
        this.loggingEnabled = enable;
    }

    private void loadConfig(Context context, JSONObject json, Resources resources) {
        debuggable = json.optBoolean("debug", false);

        JSONObject projectJson = json.optJSONObject("project");
        if (projectJson != null) {
            // optString returns "" when the key is absent.
            projectId = projectJson.optString("projectId");
        }

        JSONObject appJson = json.optJSONObject("application");
        if (appJson != null) {
            applicationId = appJson.optString("appId");
        }

        JSONObject servicesJson = json.optJSONObject("services");
        if (servicesJson == null) {
            throw new IllegalStateException("没有找到任何服务信息。MobileLine 服务启动失败！");
        }

        Iterator<String> iterator = servicesJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject serviceDataJson = servicesJson.optJSONObject(key);
            // On the resources path, each service's options are built from Resources alone, and
            // the per-service JSON is not passed.
            if (resources != null) {
                // 从 resources 解析
                initServiceOptions(key, context, null, resources);
            } else {
                // 从 asset 解析
                initServiceOptions(key, context, serviceDataJson, null);
            }
        }

    }

    private void initServiceOptions(String serviceId, Context context, JSONObject json, Resources resources) {
        // For example, "messaging" maps to com.tencent.tac.messaging.TACMessagingOptions. An empty
        // id makes charAt throw, which the final catch logs.
        String className = "com.tencent.tac." + serviceId + ".TAC"
                + serviceId.toUpperCase().charAt(0)
                + serviceId.substring(1) + "Options";

        try {
            Class<?> optionClass = Class.forName(className);

            Object optionsObject;
            if (resources != null) {
                Constructor<?> constructor = optionClass.getDeclaredConstructor(Context.class, Resources.class);
                // Lets the constructor be called even when it is not public.
                constructor.setAccessible(true);
                optionsObject = constructor.newInstance(context, resources);
            } else {
                Constructor<?> constructor = optionClass.getDeclaredConstructor(Context.class, JSONObject.class);
                constructor.setAccessible(true);
                optionsObject = constructor.newInstance(context, json);
            }
            // A class that is not a TACServiceOptions throws ClassCastException here, which the
            // final catch logs, and nothing is stored.
            services.put(serviceId, (TACServiceOptions)optionsObject);
            QCloudLogger.d("tacApp", "init options : " + className);
        } catch (ClassNotFoundException ignore) {

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "初始化 " + className + " 失败 : " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "初始化 " + className + " 失败 : " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "初始化 " + className + " 失败 : " + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "初始化 " + className + " 失败 : " + e);
        } catch (Exception e) {
            e.printStackTrace();
            QCloudLogger.w("tacApp", "初始化 " + className + " 失败 : " + e);
        }
    }
}
