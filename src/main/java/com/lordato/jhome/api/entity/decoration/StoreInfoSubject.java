package com.lordato.jhome.api.entity.decoration;

/**
 * The store details of the decoration side, the same as the shop's.
 */
public class StoreInfoSubject extends com.lordato.jhome.api.entity.classifyentity.StoreInfoSubject {
}
