package com.velvidex.ui.listadapter;

public interface IAdapter<T> {
    /**
     * May return a different layout per item or position.
     */
    int getLayoutResId(T t,int pos);

    /**
     * 方便增强分类，与业务无关，只与变化相关
     * @param helper
     * @param t
     * @param position
     */
    void onUpdate(BaseAdapterHelper helper, T t,int position);
}
