/*
 * Shows either the list or a separate empty view, never both, depending on whether the adapter has
 * any items. The check reruns when the adapter or the empty view is set, and on each full-change
 * notification from the adapter. Only onChanged is overridden, so range notifications such as item
 * inserts leave the visibility as it was.
 */
package com.valnonix.appupdatelite.utils.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valnonix.appupdatelite.R;

/**
 * A RecyclerView that shows its empty view instead of the list while the adapter is empty.
 */
public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the old adapter first, or its later changes would still toggle this view.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Puts the message in the empty view, whose loader shows only while loading.
     */
    public void setEmptyData(String message, boolean loading) {
        ((TextView) emptyView.findViewById(R.id.tvEmptyDescription)).setText(message);
        // Needs setEmptyView called first, with a layout holding both ids.
        emptyView.findViewById(R.id.pbLoader).setVisibility(loading ? VISIBLE : GONE);
    }

    private void updateEmptyView() {
        // Until both an empty view and an adapter exist, visibility is left alone.
        if (emptyView == null || getAdapter() == null) return;
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
