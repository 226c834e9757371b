/*
 * Interface with no methods, implemented by DeviceSearchClient so that callers can hold the client
 * by this type.
 */
package com.obroria.openapi.search;

public interface DeviceSearchApi {
}
