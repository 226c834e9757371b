/*
 * Turns a list of RoomModel rooms into editable rows, each with a room icon chosen by the room's
 * name and an edit box for the room's area. Typed text is written back into the same RoomModel
 * objects held in the list given to the constructor. Each recycled row keeps one TextWatcher in
 * its holder. That watcher is taken off before the edit box is refilled and a new one is added
 * after, so filling a row for a new position never writes into the model of the position the row
 * showed before. Tapping a row's outer layout focuses its edit box and toggles the soft keyboard.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.RoomModel;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;

public class ApartmentAreaAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<RoomModel> list;
    /**
     * Fetched once in the constructor and used by every row's click listener to toggle the
     * keyboard.
     */
    private InputMethodManager imm;
    public ApartmentAreaAdapter(ArrayList<RoomModel> list, Context cxt) {
        this.list = list;
        this.cxt = cxt;
        imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than room identity.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.apartment_area_item, null);
            holder = new ViewHolder();
            holder.etRoomArea = (EditText) view.findViewById(R.id.et_area_num);
            holder.ivRoom = (ImageView) view.findViewById(R.id.iv_room);
            holder.rl_area =  (RelativeLayout) view.findViewById(R.id.rl_area);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The icon is picked by exact name match. A name outside these eight leaves the image view
        // as it was.
        RoomModel roomModel = list.get(i);
        if ("主卧室".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxzhuwoshi_press);
        } else if ("次卧室".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxciwoshi_press);
        } else if ("客厅".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxshafa_press);
        } else if ("餐厅".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxcanting_press);
        } else if ("厨房".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxchufang_press);
        } else if ("阳台".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxyangtai_press);
        } else if ("主卫生间".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxweishengjian_press);
        } else if ("次卫生间".equals(roomModel.getName())) {
            holder.ivRoom.setImageResource(R.mipmap.yxweishengjian_press2);
        }
        // Must run before setText below, since setText fires any attached watcher, and the old one
        // is bound to the previous position's model.
        if (holder.watcher != null) {
            holder.etRoomArea.removeTextChangedListener(holder.watcher);
        }
        // An unset size or one equal to 0 (for example "0" or "0.0") shows an empty box. For
        // "12.5" the box shows "12.5" with the caret at 4. A size that is not a number makes
        // Double.valueOf throw.
        if (roomModel.getSize() != null && Double.valueOf(roomModel.getSize())!=0) { //面积未设置或为0时，编辑框显示为空.
            holder.etRoomArea.setText("" + roomModel.getSize());
            holder.etRoomArea.setSelection(roomModel.getSize().length());
        } else {
            holder.etRoomArea.setText("");
        }
        // A new listener is set on each bind, so it always uses the current position i and holder.
        holder.rl_area.setOnClickListener(new View.OnClickListener() { //如果点击的是外层，则使编辑框获得焦点，光标放在编辑框之后.
            @Override
            public void onClick(View view) {
                holder.etRoomArea.requestFocus();
                // toggleSoftInput flips the keyboard state, showing it when it is hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                LogUtil.e(list.get(i).getSize()+i);
                // The caret goes to the end of the stored size only when a non-zero size exists.
                // Otherwise it stays where requestFocus left it.
                if (list.get(i).getSize() != null && Double.valueOf(list.get(i).getSize())!=0) { //判断如果没有设置过面积，则面积为空.
                    holder.etRoomArea.setSelection(list.get(i).getSize().length());
                }
            }
        });
        // The watcher is kept in the holder so the next bind of this recycled row can remove it.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (!"".equals(charSequence.toString())) {//将输入的面积数据保存至model内
                    // Input starting with "." gets a "0" prefix; that setText runs this listener
                    // again, which then stores the prefixed text. For "." the caret goes to 1 + 1 = 2,
                    // the end of "0.".
                    if (charSequence.toString().indexOf(".")!=0){//自动为小数点添加0前缀。
                        list.get(i).setSize(charSequence.toString());
                    }else {
                        holder.etRoomArea.setText("0" + charSequence.toString());
                        holder.etRoomArea.setSelection(charSequence.toString().length()+1);
                    }
                }else {
                    // Clearing the box stores "0", which the bind code above reads back as an
                    // empty box.
                    list.get(i).setSize("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Added only after the box has been filled, so the initial setText does not write the same
        // value back into the model.
        holder.etRoomArea.addTextChangedListener(holder.watcher);
        return view;
    }

    /**
     * Caches the row's views and the watcher currently attached to its edit box.
     */
    class ViewHolder {
        EditText etRoomArea;
        ImageView ivRoom;
        RelativeLayout rl_area;
        TextWatcher watcher;
    }
}
