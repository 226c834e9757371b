package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointListData;

/**
 * Reads a reply whose data is a BLSEndpointListData.
 */
final class EndpointListParser extends BLSResultParser<BLSBaseDataResult<BLSEndpointListData>> {

    EndpointListParser(FamilyApi api) {
        super(api);
    }
}
