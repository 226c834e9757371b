package com.obroria.openapi.cloud.client.converter;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses FastJson.
 * <p>
 * Because FastJson is so flexible in the types it supports, this converter
 * assumes that it can handle all types. If you are mixing
 * JSON serialization with something like
 * Protocol Buffers, you must add this last.
 */
public class FastJsonConverterFactory extends Converter.Factory {


    /**
     * Uses FastJson's process-wide SerializeConfig, so settings changed on it elsewhere also
     * affect the request bodies written here.
     */
    public static FastJsonConverterFactory create() {
        return create(SerializeConfig.getGlobalInstance());
    }


    /**
     * Create an instance using {@code serializeConfig} for conversion.
     */
    public static FastJsonConverterFactory create(SerializeConfig serializeConfig) {
        return new FastJsonConverterFactory(serializeConfig);
    }

    private final SerializeConfig serializeConfig;

    private FastJsonConverterFactory(SerializeConfig serializeConfig) {
        // Rejects null at construction so requestBodyConverter never builds a converter without a
        // config.
        if (serializeConfig == null) throw new NullPointerException("serializeConfig == null");
        this.serializeConfig = serializeConfig;
    }

    /**
     * Accepts every type and never returns null, so Retrofit never consults a converter factory
     * registered after this one.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {

        return new FastJsonRequestBodyConverter<>(serializeConfig);
    }

    /**
     * The response side ignores serializeConfig, and parsing depends only on the target type.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        return new FastJsonResponseBodyConverter<>(type);
    }
}
