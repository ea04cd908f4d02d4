/*
 * Converts Dates to and from JSON strings for Gson in the pattern given to the constructor, always
 * read and written in UTC, so a Date keeps the same instant whatever the phone's time zone.
 */
package com.dranoren.dlt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes and reads Dates in one SimpleDateFormat pattern, in UTC.
 */
public class GsonIsoDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final String format;

    public GsonIsoDateSerializer(String format) {
        this.format = format;
    }

    /**
     * Builds a new formatter on every call, since SimpleDateFormat keeps mutable state between
     * calls, and fixes the US locale so month and day names don't follow the phone's language.
     */
    private SimpleDateFormat formatter() {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(formatter().format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            return formatter().parse(json.getAsString());
        } catch (ParseException e) {
            // A string that doesn't match the pattern becomes Gson's JsonParseException, naming
            // the pattern and the JSON.
            throw new JsonParseException("Date not in " + format + ": " + json, e);
        }
    }
}
