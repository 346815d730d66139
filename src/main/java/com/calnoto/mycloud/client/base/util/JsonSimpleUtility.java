package com.calnoto.mycloud.client.base.util;

import com.calnoto.mycloud.client.base.serializer.SerializeException;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Utility methods for working with JSON.Simple objects.
 */
public final class JsonSimpleUtility {
    /**
     * Only static helpers; instances are never created.
     */
    private JsonSimpleUtility() {
    }

    /**
     * Creates a list.
     *
     * @return A list.
     */
    public static List createList() {
        // Built through the same factory the parser uses, so hand-built lists are the same
        // LinkedList type as parsed arrays.
        return new JsonContainerFactory().createArrayContainer();
    }

    /**
     * Creates a map.
     *
     * @return A map.
     */
    public static Map createMap() {
        // A LinkedHashMap, so toJsonString writes keys in the order they were put.
        return new JsonContainerFactory().createObjectContainer();
    }


    /**
     * Parses JSON.Simple for a map.
     *
     * @param json JSON.
     * @return Map.
     * @throws SerializeException If could not parse to map.
     */
    public static Map parse(String json) throws SerializeException {
        Map map;
        try {
            // The cast is inside the try, so a top-level array, string or number fails with
            // ClassCastException and is wrapped as SerializeException.
            map = (Map) new JSONParser().parse(json, new JsonContainerFactory());
        } catch (ParseException | RuntimeException e) {
            throw new SerializeException(e);
        }

        // Rejects both the JSON literal null and an empty object {}.
        if (map == null || map.isEmpty()) {
            throw new SerializeException("No content");
        }

        return map;
    }

    /**
     * Parses JSON.Simple for the first item in a list.
     *
     * @param json JSON.
     * @return First out of the list.
     * @throws SerializeException If could not parse to the first out of the list.
     */
    public static Map parseFirstInList(String json) throws SerializeException {
        List<Map> list = parseList(json);
        // The null check covers the JSON literal null. An empty array is rejected here, although
        // parseList itself returns it.
        if (list == null || list.isEmpty()) {
            throw new SerializeException("No content");
        }

        return list.get(0);
    }

    /**
     * Parses JSON.Simple for a list of items.
     *
     * @param json JSON.
     * @return List of items.
     * @throws SerializeException If could not parse to list of items.
     */
    public static List<Map> parseList(String json) throws SerializeException {
        try {
            // Only the outer List type is checked. An array of non-objects passes here and fails
            // later, when an element is read as a Map. An empty array returns an empty list, not
            // an error.
            return (List<Map>) new JSONParser().parse(json, new JsonContainerFactory());
        } catch (ParseException | RuntimeException e) {
            throw new SerializeException(e);
        }
    }

    /**
     * Converts an object to a JSON string.
     *
     * @param object Object.
     * @return JSON string.
     */
    public static String toJsonString(Object object) {
        return JSONValue.toJSONString(object);
    }

    /**
     * JSON.Simple container factory.
     */
    private static class JsonContainerFactory implements ContainerFactory {
        // Note: Method naming convention is disabled here to support JSON.Simple naming.
        @SuppressWarnings("checkstyle:MethodName")
        @Override
        public List creatArrayContainer() {
            // The misspelling matches the JSON.Simple ContainerFactory method. Renaming it breaks
            // the override and the parser's use of this factory.
            return new LinkedList();
        }

        // Note: Method naming convention is disabled here to support JSON.Simple naming.
        @SuppressWarnings("checkstyle:MethodName")
        public List createArrayContainer() {
            // Correctly spelled alias used by createList, delegating to the interface method.
            return creatArrayContainer();
        }

        /**
         * Parsed objects keep the key order of the source text.
         */
        @Override
        public Map createObjectContainer() {
            // Preserves insertion order.
            return new LinkedHashMap();
        }
    }
}
