/*
 * Converts loosely typed JSON values to Boolean during Gson reads and writes Boolean back as a
 * plain JSON boolean.
 */
package com.velnenor.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a boolean sent as true/false, 1/0 or "true"/"1".
 */
public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A null Boolean is written as JSON null.
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any nonzero integer, such as 2, reads as true; a fraction such as 1.5 makes
                // nextInt throw.
                return in.nextInt() != 0;
            case NULL:
                in.nextNull();
                // JSON null reads as false, never as null.
                return false;
            default:
                String text = in.nextString();
                return text.equalsIgnoreCase("true") || text.equals("1");
        }
    }
}
