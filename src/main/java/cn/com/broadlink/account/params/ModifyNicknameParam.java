/*
 * Holds the single field modifyUserNickname posts, so the body has only the key nickname.
 */
package cn.com.broadlink.account.params;

/**
 * A new nickname.
 */
public class ModifyNicknameParam {

    private String nickname;

    public ModifyNicknameParam(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
