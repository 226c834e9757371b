package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.member.BLSMemberListData;

/**
 * Reads a reply whose data is a BLSMemberListData.
 */
final class MemberListParser extends BLSResultParser<BLSBaseDataResult<BLSMemberListData>> {

    MemberListParser(FamilyApi api) {
        super(api);
    }
}
