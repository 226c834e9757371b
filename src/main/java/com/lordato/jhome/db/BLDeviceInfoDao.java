/*
 * Wraps the ORMLite Dao for BLDeviceInfo rows. It adds a replace-by-did insert, lookup of all rows
 * or of rows by did, and removal of all rows. Every method passes SQLException on to the caller.
 */
package com.lordato.jhome.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class BLDeviceInfoDao {

    private final Dao<BLDeviceInfo, Integer> dao;

    public BLDeviceInfoDao(DatabaseHelper helper) throws SQLException {
        dao = helper.getDao(BLDeviceInfo.class);
    }

    /**
     * Stores the devices; a device already stored under the same did is replaced.
     */
    public void insertData(List<BLDeviceInfo> devices) throws SQLException {
        // Each device is handled as its own delete and then create, with no transaction around the
        // loop, so rows already written stay if a later device fails. If the list holds the same
        // did twice, only the later one remains. Each create gets a fresh generated id, so a
        // replaced device does not keep its old id.
        for (BLDeviceInfo device : devices) {
            DeleteBuilder<BLDeviceInfo, Integer> delete = dao.deleteBuilder();
            delete.where().eq("did", new SelectArg(device.getDid()));
            delete.delete();
            dao.create(device);
        }
    }

    public List<BLDeviceInfo> queryDevList() throws SQLException {
        return dao.queryForAll();
    }

    public List<BLDeviceInfo> queryDevList(String did) throws SQLException {
        // SelectArg binds the did as a query parameter instead of placing it in the SQL text; the
        // result list is empty when no row matches.
        return dao.queryBuilder().where().eq("did", new SelectArg(did)).query();
    }

    public void deleteAllDevice() throws SQLException {
        // A delete builder with no where clause removes every stored device.
        dao.deleteBuilder().delete();
    }
}
