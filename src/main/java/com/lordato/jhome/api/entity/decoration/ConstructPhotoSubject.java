/*
 * Wraps a single list of ConstructPhotoModel items under the field name data.
 */
package com.lordato.jhome.api.entity.decoration;

import com.lordato.jhome.api.model.decoration.ConstructPhotoModel;

import java.util.ArrayList;

public class ConstructPhotoSubject {

    private ArrayList<ConstructPhotoModel> data;
}
