/*
 * An empty response type; nothing is declared inside it.
 */
package com.obroria.openapi.cloud.websocket.bean.response;

public class SetDeviceNameResponse {
}
