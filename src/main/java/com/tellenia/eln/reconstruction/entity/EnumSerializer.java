/*
 * Gson adapter that writes ElnDownLoadStatus as its bare integer code and reads a code back into a
 * constant. When a Gson instance registers it for that type, the enum round-trips as a number
 * instead of a constant name.
 */
package com.tellenia.eln.reconstruction.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EnumSerializer implements JsonSerializer<ElnDownLoadStatus>, JsonDeserializer<ElnDownLoadStatus> {

    @Override
    public JsonElement serialize(ElnDownLoadStatus src, Type type, JsonSerializationContext jsonSerializationContext) {
        // Success is written as 5, WAITING as -1.
        return new JsonPrimitive(src.status);
    }

    @Override
    public ElnDownLoadStatus deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        int status = json.getAsInt();
        // -1 (WAITING) is mapped directly. Otherwise only codes 0 to 5 pass this check; any unknown
        // code comes back as null.
        if(status == ElnDownLoadStatus.WAITING.status){
            return ElnDownLoadStatus.WAITING;
        }
        // values() holds seven constants, so the upper bound is 6; subtracting one leaves out the
        // slot taken by WAITING.
        if(status > -1 && status < ElnDownLoadStatus.values().length - 1){
            return ElnDownLoadStatus.match(status);
        }
        return null;
    }
}
