/*
 * Signs a user up and in through ApiBackend, then calls HttpMethods against the same backend. A
 * house and its room are added and read back: by house for the room names, by user for the house
 * names. A camera share the backend refuses must end as an error.
 */
package com.lordato.jhome.api;

import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalRoomInfo;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpMethodsTest {

    @Test
    public void houseWithARoomIsListedForItsOwner() throws Exception {
        ApiBackend.signUpAndIn("13700000021", "pw-21");
        HttpMethods api = HttpMethods.getInstance();
        // blockingFirst waits for the first emitted result, so the house id is known before the
        // room is added to it.
        String houseId = api.addHouseFromPHP("湖边小屋", "").blockingFirst().getHouse_id();
        api.addOrUpdateRoomInfoTophp(null, houseId, "书房", "").blockingFirst();

        TestObserver<GetRoomSubject> rooms = new TestObserver<>();
        api.getAllRoomsAndDeviceByHouseIdFromPHP(rooms, houseId);
        List<String> roomNames = new ArrayList<>();
        for (LocalRoomInfo room : ApiBackend.await(rooms).assertNoErrors().values().get(0).getRoom_info()) {
            roomNames.add(room.getRoom_name());
        }
        // Exactly one room, the one just added.
        assertEquals(List.of("书房"), roomNames);

        List<String> houseNames = new ArrayList<>();
        for (GetHouseSubject house : api.getAllHouseByUserFromPHP().blockingFirst()) {
            houseNames.add(house.getHouse_name());
        }
        // contains() rather than equality, since the user's house list may hold other houses as
        // well.
        assertTrue(houseNames.contains("湖边小屋"));
    }

    @Test
    public void refusedCameraShareIsAnError() throws Exception {
        ApiBackend.signUpAndIn("13700000022", "pw-22");
        // test() subscribes at once; the share must emit nothing and fail with a RuntimeException.
        TestObserver<?> share = HttpMethods.getInstance().shareCamera("13700000099", "C00000001").test();
        ApiBackend.await(share).assertNoValues().assertError(RuntimeException.class);
    }
}
