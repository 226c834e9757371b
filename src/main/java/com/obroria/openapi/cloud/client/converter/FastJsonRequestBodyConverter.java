/*
 * A Retrofit converter that turns a request object into a JSON body using fastjson and the
 * serialization settings it is given.
 */
package com.obroria.openapi.cloud.client.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

	private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	private final SerializeConfig serializeConfig;

	FastJsonRequestBodyConverter(SerializeConfig serializeConfig) {
		this.serializeConfig = serializeConfig;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		// fastjson's toJSONBytes encodes as UTF-8, which matches the charset declared in
		// MEDIA_TYPE.
		return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value, serializeConfig));
	}
}
