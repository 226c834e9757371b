/*
 * Process-wide client id, empty until assigned; used for the login storage key and token request
 * header.
 */
package com.obroria.openapi.cloud;

public class ClientConfig {

    public static String clientId = "";
}
