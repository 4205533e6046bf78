/*
 * Wraps one shared Gson instance in a lazily created singleton and adds handling for null and
 * empty input around parsing and serialization. The list and map readers return empty mutable
 * collections instead of null. The single-object readers return null for empty input.
 */
package com.zalvenix.bermi.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonHelper {

  private static JsonHelper instance;
  private Gson gson = new Gson();

  private JsonHelper() {
  }

  public static JsonHelper getInstance() {
    // The first check skips the lock after creation. The second stops a thread that waited on the
    // lock from building another instance.
    if (instance == null) {
      synchronized (JsonHelper.class) {
        if (instance == null) {
          instance = new JsonHelper();
        }
      }
    }
    return instance;
  }

  public <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
    T[] objects =
        TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    // Empty input, or JSON that parses to null, gives an empty list. Copying into a new ArrayList
    // makes the result resizable, which the fixed-size Arrays.asList view is not.
    return objects == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(objects));
  }

  public String toJson(Object source) {
    // Null becomes an empty string, and fromJson reads that back as null.
    return source == null ? "" : gson.toJson(source);
  }

  public <T> T fromJson(String json, Class<T> clazz) {
    return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
  }

  public <T> T convert(Object from, Class<T> clazz) {
    if (from == null) {
      return null;
    }
    JsonElement dataJson = gson.toJsonTree(from);
    // Copies values into the target class by serializing to a JSON tree and parsing that tree.
    // Fields are matched by their JSON names.
    return dataJson != null ? gson.fromJson(dataJson, clazz) : null;
  }

  public <T> List<T> listFromStream(InputStream json, Class<T[]> clazz) {
    // Decodes with the platform default charset. The stream is not closed here, so the caller
    // keeps ownership of it.
    T[] objects = gson.fromJson(new InputStreamReader(json), clazz);
    return objects == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(objects));
  }

  public <K, V> Map<K, V> mapFromJson(String json, Type mapType) {
    Map<K, V> map = TextUtils.isEmpty(json) ? null : gson.fromJson(json, mapType);
    return map == null ? new HashMap<>() : map;
  }
}
