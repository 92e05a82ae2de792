/*
 * Builds, from Android string and array resources, a JSON config with the same project,
 * application, debug and services keys that loadConfig reads. Returns null when tac_application_id
 * is not defined, which makes the caller fall back to asset files. Each name in the services array
 * gets an empty object.
 */
package com.tencent.tac.option;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.tac.analytics.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesLoader {
    static JSONObject loadResourceConfig(Context context) throws JSONException {
        Resources resources = context.getResources();
        if (getString(resources, "tac_application_id") == null) {
            return null;
        }
        JSONObject configJson = new JSONObject();
        JSONObject projectJson = new JSONObject();
        projectJson.put("projectId", getString(resources, "tac_project_id"));
        configJson.put("project", projectJson);

        JSONObject appJson = new JSONObject();
        appJson.put("appId", getString(resources, "tac_application_id"));
        configJson.put("application", appJson);

        // parseBoolean gives false for null or any text other than "true", ignoring case.
        boolean debug = Boolean.parseBoolean(getString(resources, "tencent_tac_services_debug"));
        configJson.put("debug", debug);

        JSONObject servicesJson = new JSONObject();
        String[] services = getStringArray(resources, "tencent_tac_services");
        // Without the array the "services" key is omitted, and loadConfig then throws.
        if (services != null) {
            for (String name : services) {
                servicesJson.put(name, new JSONObject());
            }
            configJson.put("services", servicesJson);
        }
        return configJson;
    }

    public static String getString(Resources resources, String key) {
        // Looks the name up in the package that owns tac_default_application_name. getIdentifier
        // returns 0 when the name is absent, which yields null.
        int id = resources.getIdentifier(key, "string", resources.getResourcePackageName(R.string.tac_default_application_name));
        return id > 0 ? resources.getString(id) : null;
    }

    public static String[] getStringArray(Resources resources, String key) {
        int id = resources.getIdentifier(key, "array", resources.getResourcePackageName(R.string.tac_default_application_name));
        return id > 0 ? resources.getStringArray(id) : null;
    }
}
