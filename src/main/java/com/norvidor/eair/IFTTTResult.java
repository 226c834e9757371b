/*
 * An empty result type; it declares no fields or behavior.
 */
package com.norvidor.eair;

public class IFTTTResult {
}
