/*
 * Keeps an owned list of items behind a RecyclerView, and most mutators change that list and then
 * call notifyDataSetChanged to redraw everything. Subclasses only build holders through
 * customViewHolder. onCreateViewHolder attaches the click and long-click handlers to each holder's
 * itemView once. Each handler looks up the item from the holder's current adapter position when
 * the click happens, so a recycled holder always reports the item it is showing now.
 */
package com.velvidex.ui.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {

    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;

    protected List<T> mDataList = new ArrayList<>();
    protected Context mContext;

    public BaseRecyclerAdapter(Context context){
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }


    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's list, so later
     * changes to the argument do not reach the adapter; null just empties it.
     */
    public void setItems(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Shifts every existing item down by one without telling RecyclerView, so the caller must
     * notify before the next layout or shown positions will not match the data.
     */
    public void addFirstNoNotify(T item) {
        mDataList.add(0, item);
    }

    public void appendItem(T t) {
        mDataList.add(t);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item under equals; when nothing matches, the list is
     * unchanged but the refresh still runs.
     */
    public void removeItem(T item) {
        mDataList.remove(item);
        notifyDataSetChanged();
    }

    public abstract ViewHolder customViewHolder(ViewGroup parent, int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = customViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time; NO_POSITION while the holder is being removed
                // or a data change is awaiting layout, and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(getItem(position), position, v);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemLongClickListener.OnItemLongClick(holder.itemView, getItem(position),
                            position);
                }
                // Leaving the long press unconsumed lets the view still deliver the ordinary click
                // when the touch ends.
                return false;
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static abstract class OnItemClickListener<T> {
        public abstract void onItemClick(T t, int position, View view);
    }

    public interface OnItemLongClickListener<T> {
        void OnItemLongClick(View view, T item, int position);
    }

    /**
     * Returns null for any out-of-range position instead of throwing.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }
}
