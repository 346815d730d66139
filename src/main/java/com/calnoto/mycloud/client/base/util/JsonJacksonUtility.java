/*
 * Keeps one shared Jackson ObjectMapper and offers two calls on it: reading a JSON array into a
 * list of a given element class, and writing any object as a JSON string. The nested classes are
 * stand-alone Jackson plug-ins that no code here registers on MAPPER. The Calendar (de)serializers
 * turn a value to and from text by passing the matching ApiUtility format to ApiUtility.parse or
 * ApiUtility.format. The converter hands a string to ApiUtility.unformatPhoneNumber.
 */
package com.calnoto.mycloud.client.base.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Utility methods and (de)serializers for the Jackson route.
 */
public final class JsonJacksonUtility {

    /**
     * Unknown keys are skipped, null fields are left out and a bean without fields is written as {}.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * No instances; every member is static or a static nested class.
     */
    private JsonJacksonUtility() {
    }

    public static <T> List<T> demapList(final String json, final Class<T> elementType) throws IOException {
        // The collection type keeps the element class, which List.class alone would lose to
        // erasure; e.g. "[{...},{...}]" with Foo.class gives a List<Foo> of two, with unknown keys
        // in each element skipped. Malformed JSON or a shape mismatch throws IOException.
        return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, elementType));
    }

    public static String map(final Object value) throws IOException {
        // Null properties are left out of the output, and an object with no properties gives "{}"
        // instead of an exception.
        return MAPPER.writeValueAsString(value);
    }

    /**
     * Reads a date written with MOBILE_DATE_FORMAT.
     */
    public static class CustomDateDeserializer extends JsonDeserializer<Calendar> {
        @Override
        public Calendar deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {
            return ApiUtility.parse(parser.getValueAsString(), ApiUtility.MOBILE_DATE_FORMAT.get());
        }
    }

    public static class CustomDateSerializer extends JsonSerializer<Calendar> {
        @Override
        public void serialize(final Calendar value, final JsonGenerator generator, final SerializerProvider provider) throws IOException {
            // Uses the same format as CustomDateDeserializer, so a value written here reads back
            // there; the date-time pair below is matched the same way.
            generator.writeString(ApiUtility.format(value, ApiUtility.MOBILE_DATE_FORMAT.get()));
        }
    }

    /**
     * Reads a date and time written with MOBILE_DATETIME_TIMEZONE_FORMAT.
     */
    public static class CustomDateTimeDeserializer extends JsonDeserializer<Calendar> {
        @Override
        public Calendar deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {
            return ApiUtility.parse(parser.getValueAsString(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
        }
    }

    public static class CustomDateTimeSerializer extends JsonSerializer<Calendar> {
        @Override
        public void serialize(final Calendar value, final JsonGenerator generator, final SerializerProvider provider) throws IOException {
            generator.writeString(ApiUtility.format(value, ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
        }
    }

    /**
     * Strips the delimiters from a phone number as it is read.
     */
    public static class UnformatPhoneNumberConverter extends StdConverter<String, String> {
        @Override
        public String convert(final String value) {
            return ApiUtility.unformatPhoneNumber(value);
        }
    }
}
