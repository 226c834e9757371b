/*
 * Empty class with no members; nothing in it runs.
 */
package com.obroria.openapi.utils;

public class RXBus {
}
