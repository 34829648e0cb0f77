package com.pelmerio.commons.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: its members, in order, by name.
 */
public class JsonObject extends LinkedHashMap<String,Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The Jackson mapper that reads and writes JSON, reading every object, nested ones too,
	 * as a JsonObject. Used by the JSON store and the HTTP user service.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new SimpleModule().addAbstractTypeMapping(Map.class,JsonObject.class));
}
