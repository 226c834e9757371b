/*
 * Backs a swipe-to-delete list of custom entries. Each entry is a map: "CustomName" holds a
 * display label and a raw room entry joined by "|", and "CustomContent" holds typed text. The
 * constructor turns each "code:size" entry of splitRoomSizes into a label stored at the same index
 * in splitRoomsZ, and that array feeds the room picker. fillValues binds one row: the swipe menu
 * removes the entry, tapping the name opens the picker and writes the choice back into the row's
 * map, and the text box saves its content when it loses focus.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.view.XListView.swipe.SwipeLayout;
import com.lordato.jhome.ui.view.XListView.swipe.adapter.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Map;

public class PersonalCustomXlistViewAdapter extends BaseSwipeAdapter {
    private Context cxt;
    private ArrayList<Map<String, String>> list;
    private String[] splitRooms;
    private String[] splitRoomSizes;
    private String[] splitRoomsZ;
    private NormalListDialog actionSheetDialog;
    /**
     * -1 means no row is waiting for focus; any other value is the position of the row whose text
     * box was last touched and should take focus on its next bind.
     */
    private int index = -1;

    public PersonalCustomXlistViewAdapter(Context cxt, ArrayList<Map<String, String>> list, String[] splitRooms, String[] splitRoomSizes) {
        this.cxt = cxt;
        this.list = list;
        this.splitRooms = splitRooms;
        this.splitRoomSizes = splitRoomSizes;
        splitRoomsZ = new String[splitRoomSizes.length - 1];
        initSplitRoomsZ();
    }

    /**
     * Splits each non-blank entry at ":" into a code and a size. A code matching one of the eight
     * known values yields "label(size)" at the same index, so "kt:20" becomes "客厅(20)". Blank
     * entries and unknown codes leave that slot null, and an entry without ":" throws
     * ArrayIndexOutOfBoundsException on the [1] lookup. Keeping the indices equal lets a picker
     * position address both arrays.
     */
    private void initSplitRoomsZ() {
        for (int i = 0; i < splitRoomSizes.length; i++) {
            if(splitRoomSizes[i].trim().length() != 0) {
                String roomname = splitRoomSizes[i].split(":")[0];
                String roomSize = splitRoomSizes[i].split(":")[1];
                if ("zws".equals(roomname)) {
                    splitRoomsZ[i] = "主卧室(" + roomSize + ")";
                } else if ("cws".equals(roomname)) {
                    splitRoomsZ[i] = "次卧室(" + roomSize + ")";
                } else if ("kt".equals(roomname)) {
                    splitRoomsZ[i] = "客厅(" + roomSize + ")";
                } else if ("ct".equals(roomname)) {
                    splitRoomsZ[i] = "餐厅(" + roomSize + ")";
                } else if ("cf".equals(roomname)) {
                    splitRoomsZ[i] = "厨房(" + roomSize + ")";
                } else if ("zwsj".equals(roomname)) {
                    splitRoomsZ[i] = "主卫生间(" + roomSize + ")";
                } else if ("cwsj".equals(roomname)) {
                    splitRoomsZ[i] = "次卫生间(" + roomSize + ")";
                } else if ("yt".equals(roomname)) {
                    splitRoomsZ[i] = "阳台(" + roomSize + ")";
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A null root means layout params from the item's root XML element are not resolved
        // against a parent.
        return LayoutInflater.from(cxt).inflate(R.layout.person_custom_item, null);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        View menu = convertView.findViewById(R.id.ll_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Removes by the position captured when this row was bound, then
                // notifyDataSetChanged rebinds every row so each listener captures its new
                // position.
                list.remove(position);
                notifyDataSetChanged();
                swipeLayout.close();
            }
        });

        final EditText etCustomContent = (EditText) convertView.findViewById(R.id.et_material_mastroom);
        final TextView etCustomName = (TextView) convertView.findViewById(R.id.tv_material_mastroom);

        final Map<String, String> map = list.get(position);

        // Only the text before the first "|" is shown, which hides the stored raw entry. A missing
        // "CustomName" key throws NullPointerException.
        etCustomName.setText(map.get("CustomName").split("\\|")[0]);
        etCustomName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new dialog on each tap and keeps it in a field so the item listener
                // below can dismiss it.
                actionSheetDialog = new NormalListDialog(cxt, splitRoomsZ);
                actionSheetDialog.title("选择一个房间");
                actionSheetDialog.heightScale(0.5f);
                actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the picker's and shadows the row's. Because both arrays
                        // share indices, picking index 2 when that entry is "kt:20" shows "客厅(20)"
                        // and stores "客厅(20)|kt:20".
                        String split = splitRoomSizes[position];
                        String splitRoomName = splitRoomsZ[position];
                        etCustomName.setText(splitRoomName);
                        map.put("CustomName", splitRoomName + "|" + split);
                        actionSheetDialog.dismiss();
                    }
                });
                actionSheetDialog.show();
            }
        });
        // Content is set only when present in the map.
        if (map.get("CustomContent") != null) {
            etCustomContent.setText(map.get("CustomContent"));
        }

        etCustomContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text reaches the map only when focus leaves the box, so a box that still has
                // focus has not saved its latest text.
                if(!hasFocus) {
                    map.put("CustomContent", etCustomContent.getText().toString());
                }
            }
        });


        etCustomContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // remember the touched row so its input regains focus after the list redraws
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    index = position;
                }
                // Returning false lets the EditText handle the touch itself, placing the cursor
                // and taking focus.
                return false;
            }
        });

        // After notifyDataSetChanged redraws the list, the touched row asks for focus again.
        // Resetting index afterwards limits this to one bind.
        if (index != -1 && index == position) {
            etCustomContent.requestFocus();
            index = -1;
        }
    }
}
