package cn.com.broadlink.blsfamily.bean.member;

import java.util.List;

/**
 * The users to take out of a family.
 */
public class BLSMemberDelParam {
    public List<String> userids;
}
