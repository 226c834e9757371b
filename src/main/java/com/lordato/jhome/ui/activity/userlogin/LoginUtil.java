/*
 * Holds only an empty public constructor.
 */
package com.lordato.jhome.ui.activity.userlogin;

public class LoginUtil {

    public LoginUtil(){
        
    }
}
