/*
 * Reads each root asset whose name matches tac_service_configurations with an optional "_suffix",
 * in sorted order, and merges them all into one JSONObject. The first match becomes the base, and
 * each later file is merged into it through mergeJson. Returns null when no asset matches. It
 * refuses to load the "_unpackage" variant.
 */
package com.tencent.tac.option;

import android.content.Context;

import com.tencent.qcloud.core.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AssetConfigLoader {

    static JSONObject loadAssetConfig(Context context) throws IOException, JSONException {
        JSONObject finalValue = null;
        String[] configs = context.getAssets().list("");
        // 排序以保证以特定规则加载配置文件，例如: _${env}.json
        Arrays.sort(configs);
        for (String fileName : configs) {
            if (fileName.matches("^tac_service_configurations(_\\S+)?.json$")) {
                String regEx = "^tac_service_configurations(_\\S+)?.json$";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(fileName);
                if (matcher.matches()) {
                    // group(1) holds the suffix with its underscore. The check runs before the
                    // file is opened.
                    if("_unpackage".equals(matcher.group(1))){
                        throw new IllegalStateException("请从 Asserts 文件夹中删除 'tac_service_configurations_unpackage.json'，否则会由于泄露信息的风险！");
                    }
                }
                InputStream is = null;
                try {
                    is = context.getAssets().open(fileName);
                    String jsonstr = IOUtils.toString(is, "UTF-8");
                    JSONObject json = new JSONObject(jsonstr);
                    // Because later files are merged into the first, on a scalar conflict the
                    // value from the later file wins.
                    if (finalValue == null) {
                        finalValue = json;
                    } else {
                        mergeJson(json, finalValue);
                    }
                } finally {
                    // Closed in finally, so a read or parse failure does not leave the stream
                    // open.
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
        return finalValue;
    }

    /**
     * Copies each key of src into dst. A key missing in dst is added, and a value whose class
     * differs from dst's replaces it (Integer 1 replaced by String "x"). Two objects are merged
     * recursively, and two arrays are combined by appending. Any other same-class value from src
     * replaces dst's.
     */
    private static void mergeJson(JSONObject src, JSONObject dst) throws JSONException {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object object = src.get(key);
            if (!dst.has(key)) {
                dst.put(key, object);
            } else {
                Object dstobj = dst.get(key);
                if (object.getClass() != dstobj.getClass()) {
                    dst.put(key, object);
                } else if (object instanceof JSONObject) {
                    mergeJson((JSONObject) object, dst.getJSONObject(key));
                } else if (object instanceof JSONArray) {
                    JSONArray dstArray = (JSONArray) dstobj;
                    JSONArray objectArray = (JSONArray) object;
                    for (int i = 0; i < objectArray.length(); i++) {
                        boolean add = true;
                        Object arrayElement = objectArray.get(i);
                        // Only scalar elements are checked for duplicates; object and array
                        // elements are always appended. For example, dst [1,2] and src [2,3]
                        // become [1,2,3].
                        if (arrayElement instanceof Long || arrayElement instanceof Integer ||
                                arrayElement instanceof Double || arrayElement instanceof Boolean ||
                                arrayElement instanceof String) {
                            for (int j = 0; j < dstArray.length(); j++) {
                                // equals compares class as well as value, so Integer 1 and Double
                                // 1.0 are both kept.
                                if (dstArray.get(j).equals(arrayElement)) {
                                    add = false;
                                    break;
                                }
                            }
                        }
                        if (add) {
                            dstArray.put(arrayElement);
                        }
                    }
                } else {
                    dst.put(key, object);
                }
            }
        }
    }
}
