/*
 * Reads the whole response body into one string and lets FastJson parse it into the type Retrofit
 * requested, including generic types such as lists.
 */
package com.obroria.openapi.cloud.client.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {


	private Type type;

	public FastJsonResponseBodyConverter(Type type) {
		this.type = type;
	}

	@Override
	public T convert(ResponseBody responseBody) throws IOException {

		return JSON.parseObject(responseBody.string(),type);
	}


}
