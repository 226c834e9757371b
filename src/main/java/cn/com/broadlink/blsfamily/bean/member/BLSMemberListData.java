package cn.com.broadlink.blsfamily.bean.member;

import java.util.List;

/**
 * Who is in a family: its master and members.
 */
public class BLSMemberListData {
    public String master;
    public List<String> members;
}
