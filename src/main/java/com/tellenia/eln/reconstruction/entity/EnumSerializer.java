package com.tellenia.eln.reconstruction.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes ElnDownLoadStatus as its int code rather than its name.
 */
public class EnumSerializer implements JsonSerializer<ElnDownLoadStatus>, JsonDeserializer<ElnDownLoadStatus> {

    @Override
    public JsonElement serialize(ElnDownLoadStatus src, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(src.status);
    }

    @Override
    public ElnDownLoadStatus deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        int status = json.getAsInt();
        // Only codes 0 to 4 pass this check; -1 (WAITING) and 5 (Success) come back as null, as
        // does any unknown code.
        if(status > -1 && status < ElnDownLoadStatus.values().length - 1){
            return ElnDownLoadStatus.match(status);
        }
        return null;
    }
}
