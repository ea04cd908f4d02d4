/*
 * Gson adapter for DependsOnPatched. Reading accepts either a single JSON string or an array of
 * strings. Writing serializes the values to JSON text and emits that text as one string value, not
 * as a nested array.
 */
package com.dranoren.gm;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DependsOnTypeConverter extends TypeAdapter<DependsOnPatched> {
	private static final Gson gson = new Gson();

	@Override
    public void write(JsonWriter writer, DependsOnPatched dependsOn) throws IOException {
        writer.value(gson.toJson(dependsOn.getValues()));
    }

    @Override
    public DependsOnPatched read(JsonReader reader) throws IOException {
        try {
			// nextString throws when the next token is not a string or number, such as the start
			// of an array, which sends reading into the array branch below.
			String one = reader.nextString();

			return new DependsOnPatched(one);
		} catch (Exception e) {
			List<String> list = new ArrayList<>();
			reader.beginArray();
			while(reader.hasNext()) {
				list.add(reader.nextString());
			}
			reader.endArray();

			return new DependsOnPatched(list.toArray(new String[]{}));
        }
    }
}
