package com.lordato.jhome.api.services.wisdomeye;

/**
 * 萤石子账号
 */
public interface SubAccount {
}
