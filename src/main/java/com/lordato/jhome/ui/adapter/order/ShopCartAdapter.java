/*
 * Binds a shopping cart kept as one flat list of goods. The store header appears only on rows
 * flagged isFirst 1, so the goods of one store are expected to follow that row. Selection lives in
 * the goods objects: clicking a goods or a store header flips flags in the shared list and redraws
 * every row, and each bind then tells the refresh listener whether every goods is selected. Count
 * changes and opening a goods are only passed to listeners. Delete asks the server itself and
 * removes the goods from the list once the server answers.
 */
package com.lordato.jhome.ui.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.shoppingcart.CartDetailSubject;
import com.lordato.jhome.api.entity.shoppingcart.UpdateGoodsCountSubject;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 购物车: one row per goods; the first goods of a store (isFirst 1) also shows the store with its
 * select mark, which selects every goods of that store. Selecting, changing the count, deleting and
 * opening a goods are reported through the listeners; every redraw reports whether all goods are
 * selected, so the cart's total follows the selection.
 */
public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.MyViewHolder> {
    private final Context context;
    /**
     * The list is shared with the caller. delete removes from it directly and the selection
     * handlers change its items, so the caller sees those changes.
     */
    private final List<CartDetailSubject.GoodsBean> data;
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnEditClickListener mOnEditClickListener;
    private OnResfreshListener mOnResfreshListener;
    private OnGoodsDetailClickListener mOnGoodsDetailClickListener;

    public ShopCartAdapter(Context context, List<CartDetailSubject.GoodsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shopcart, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Listeners are set again on every bind and capture this row's goods, so a recycled holder
        // never acts on the goods it showed before.
        final CartDetailSubject.GoodsBean goods = data.get(position);
        holder.shopName.setVisibility(goods.getIsFirst() == 1 ? View.VISIBLE : View.GONE);
        holder.shopName.setText(goods.getStore_name());
        // Every goods of a store carries isShopSelect, but only the first row of the store shows
        // it as the header mark.
        holder.shopName.setCompoundDrawablesWithIntrinsicBounds(goods.isShopSelect() ? R.drawable.shopcart_selected : R.drawable.shopcart_unselected, 0, 0, 0);
        holder.select.setImageResource(goods.isSelect() ? R.drawable.shopcart_selected : R.drawable.shopcart_unselected);
        Glide.with(context).load(goods.getGoods_image()).into(holder.image);
        holder.name.setText(goods.getGoods_name());
        holder.price.setText("¥" + goods.getPrice());
        holder.num.setText(String.valueOf(goods.getQuantity()));

        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a store has goods A and B, both selected. Unselecting A makes
                // storeSelected false, so A and B both get shopSelect false and the header mark
                // clears.
                goods.setSelect(!goods.isSelect());
                // The store is marked selected only while all its goods are.
                boolean storeSelected = true;
                for (CartDetailSubject.GoodsBean other : data) {
                    if (sameStore(other, goods) && !other.isSelect()) {
                        storeSelected = false;
                    }
                }
                for (CartDetailSubject.GoodsBean other : data) {
                    if (sameStore(other, goods)) {
                        other.setShopSelect(storeSelected);
                    }
                }
                notifyDataSetChanged();
            }
        });
        holder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's new state is the opposite of this goods' shopSelect. It is written
                // to both flags of every goods in the store, so selecting the store selects all of
                // its goods, and unselecting it unselects them.
                boolean selected = !goods.isShopSelect();
                for (CartDetailSubject.GoodsBean other : data) {
                    if (sameStore(other, goods)) {
                        other.setShopSelect(selected);
                        other.setSelect(selected);
                    }
                }
                notifyDataSetChanged();
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at a count of 1, so a goods leaves the cart only through
                // delete. The new count is only proposed to the listener; the number shown changes
                // only after the data is updated and the row is bound again.
                if (goods.getQuantity() > 1 && mOnEditClickListener != null) {
                    // getAdapterPosition is read at click time because the row may have moved
                    // since it was bound. It returns -1 while the adapter has pending changes.
                    mOnEditClickListener.onEditClick(holder.getAdapterPosition(), goods.getSpec_id(), goods.getQuantity() - 1);
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditClickListener != null) {
                    mOnEditClickListener.onEditClick(holder.getAdapterPosition(), goods.getSpec_id(), goods.getQuantity() + 1);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                delete(v, goods);
            }
        });
        View.OnClickListener detail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGoodsDetailClickListener != null) {
                    mOnGoodsDetailClickListener.onClick(holder.getAdapterPosition());
                }
            }
        };
        holder.image.setOnClickListener(detail);
        holder.name.setOnClickListener(detail);

        if (mOnResfreshListener != null) {
            // An empty list never counts as all selected. This runs for every bound row, so the
            // listener gets the same answer several times in one redraw.
            boolean allSelected = !data.isEmpty();
            for (CartDetailSubject.GoodsBean other : data) {
                if (!other.isSelect()) {
                    allSelected = false;
                }
            }
            mOnResfreshListener.onResfresh(allSelected);
        }
    }

    /**
     * Two goods belong to the same store when their store ids compare equal with ==.
     */
    private static boolean sameStore(CartDetailSubject.GoodsBean a, CartDetailSubject.GoodsBean b) {
        return a.getStore_id() == b.getStore_id();
    }

    /**
     * A count of 0 takes the goods out of the cart on the server; the row goes once it has answered.
     */
    private void delete(final View view, final CartDetailSubject.GoodsBean goods) {
        HttpMethods.getInstance().updateGoodsCount(new DisposableObserver<UpdateGoodsCountSubject>() {
            @Override
            public void onNext(UpdateGoodsCountSubject updateGoodsCountSubject) {
                // The position is looked up again when the answer arrives, since rows may have
                // been removed or moved after the click. A goods already gone from the list is
                // ignored.
                int position = data.indexOf(goods);
                if (position < 0) {
                    return;
                }
                // The adapter sends no change notice itself, so the delete listener receives the
                // view, the old position and the spec id in order to update the display.
                data.remove(position);
                if (mOnDeleteClickListener != null) {
                    // The spec id string must hold a decimal integer, or Integer.parseInt throws
                    // NumberFormatException inside onNext.
                    mOnDeleteClickListener.onDeleteClick(view, position, Integer.parseInt(goods.getSpec_id()));
                }
                // with no row left to bind, the total is reported here
                if (data.isEmpty() && mOnResfreshListener != null) {
                    mOnResfreshListener.onResfresh(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves the goods in the list and shows the error text, or the
                // word null when the throwable has no message.
                Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, goods.getSpec_id(), "0");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        mOnEditClickListener = listener;
    }

    public void setResfreshListener(OnResfreshListener listener) {
        mOnResfreshListener = listener;
    }

    public void setmOnGoodsDetailClickListener(OnGoodsDetailClickListener listener) {
        mOnGoodsDetailClickListener = listener;
    }

    public interface OnDeleteClickListener {
        /**
         * position is the index the goods had before it was removed, and cartid is its spec id
         * parsed to an int.
         */
        void onDeleteClick(View view, int position, int cartid);
    }

    public interface OnEditClickListener {
        /**
         * cartid receives the goods' spec id as a string, and count the proposed new quantity.
         */
        void onEditClick(int postion, String cartid, int count);
    }

    public interface OnResfreshListener {
        /**
         * isSelect is true only when the list is not empty and every goods in it is selected.
         */
        void onResfresh(boolean isSelect);
    }

    public interface OnGoodsDetailClickListener {
        void onClick(int pos);
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView shopName, name, price, minus, num, add, delete;
        ImageView select, image;

        MyViewHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.tv_item_shopcart_shopname);
            select = itemView.findViewById(R.id.iv_item_shopcart_select);
            image = itemView.findViewById(R.id.iv_item_shopcart_image);
            name = itemView.findViewById(R.id.tv_item_shopcart_name);
            price = itemView.findViewById(R.id.tv_item_shopcart_price);
            minus = itemView.findViewById(R.id.tv_item_shopcart_minus);
            num = itemView.findViewById(R.id.tv_item_shopcart_num);
            add = itemView.findViewById(R.id.tv_item_shopcart_add);
            delete = itemView.findViewById(R.id.tv_item_shopcart_delete);
        }
    }
}
