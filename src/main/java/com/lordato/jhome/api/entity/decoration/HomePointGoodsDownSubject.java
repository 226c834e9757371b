package com.lordato.jhome.api.entity.decoration;

/**
 * A point-goods tile of the shop home's lower slot, as the index banners carry it.
 */
public class HomePointGoodsDownSubject extends HomeApiIndexBannerSubject {
}
