package cn.com.broadlink.blsfamily;

import cn.com.broadlink.blsfamily.bean.BLSBaseDataResult;
import cn.com.broadlink.blsfamily.bean.endpoint.BLSEndpointListPageData;

/**
 * Reads a reply whose data is a BLSEndpointListPageData.
 */
final class EndpointListByUserParser extends BLSResultParser<BLSBaseDataResult<BLSEndpointListPageData>> {

    EndpointListByUserParser(FamilyApi api) {
        super(api);
    }
}
