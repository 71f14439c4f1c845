/*
 * A single no-argument callback that implementers run to load further items.
 */
package ir.pelletia.kipo.presenter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
