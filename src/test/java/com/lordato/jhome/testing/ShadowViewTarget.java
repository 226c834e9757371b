package com.lordato.jhome.testing;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test creates a new Application in the same JVM, whose onCreate sets Glide's view tag id once
 * more. Glide refuses a second id, or one after a request; the first Application of a process never
 * meets either, so the id is set here as in a new process, at the moment the Application sets it (a
 * request of the previous test's late work can come in before that).
 */
@Implements(ViewTarget.class)
public class ShadowViewTarget {

    @Implementation
    protected static void setTagId(int tagId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
    }
}
