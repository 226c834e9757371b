package com.lordato.jhome.api.entity.decoration;

/**
 * A goods tile of the shop home, as the advertisement tiles carry it.
 */
public class HomePointGoodsSubject extends ApiAdvertiseMentsSubject {
}
