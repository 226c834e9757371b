/*
 * Plain data holder for the getUserInfo body, filled by the FastJson converter. It has no logic,
 * so fields hold what FastJson binds, or Java defaults when nothing is bound.
 */
package com.obroria.openapi.cloud.http.bean;

import java.util.List;

public class UserInfoResult {

    private String uid;
    private String display_name;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String created_at;
    /**
     * Both lists stay null, not empty, when nothing is set for them.
     */
    private List<IdentitiesBean> identities;
    private List<AuthenticatorsBean> authenticators;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<IdentitiesBean> getIdentities() {
        return identities;
    }

    public void setIdentities(List<IdentitiesBean> identities) {
        this.identities = identities;
    }

    public List<AuthenticatorsBean> getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(List<AuthenticatorsBean> authenticators) {
        this.authenticators = authenticators;
    }

    /**
     * One identity entry: a type paired with its identifier.
     */
    public static class IdentitiesBean {

        private String identity_type;
        private String identifier;

        public String getIdentity_type() {
            return identity_type;
        }

        public void setIdentity_type(String identity_type) {
            this.identity_type = identity_type;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    /**
     * One authenticator entry, with its type and whether it is active.
     */
    public static class AuthenticatorsBean {

        private String auth_type;
        /**
         * A primitive, so a missing value reads as false.
         */
        private boolean active;

        public String getAuth_type() {
            return auth_type;
        }

        public void setAuth_type(String auth_type) {
            this.auth_type = auth_type;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
