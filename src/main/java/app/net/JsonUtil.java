/*
 * One shared Gson instance turns JSON read from a JsonReader into an object of a given Type or
 * Class, and turns objects into JSON text.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with Gson.
 */
public final class JsonUtil {
    /**
     * Gson instances are thread-safe, so this one is reused for every call.
     */
    private static final Gson GSON = new Gson();

    public static Object fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }

    public static Object fromJson(JsonReader reader, Class<?> clazz) {
        return GSON.fromJson(reader, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
