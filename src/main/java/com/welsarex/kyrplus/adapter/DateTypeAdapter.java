package com.welsarex.kyrplus.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.welsarex.kyrplus.util.Util;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes dates as dd/MM/yyyy text, the pattern the rest of the program uses.
 */
public class DateTypeAdapter implements JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
		return new JsonPrimitive(Util.dateToString(date));
	}

}
