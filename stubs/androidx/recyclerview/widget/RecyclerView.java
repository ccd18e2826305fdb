// Stand-in for androidx.recyclerview (not served here): a vertical list on the platform's ScrollView.
// It binds the adapter's items a screenful at a time, and binds further items as the list is
// scrolled to its end, so an adapter sees its positions bound in order, as with the real one. A change
// rebinds on the view's looper after the caller has returned, as the real one does on its next layout.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    static final int SCREENFUL = 5;

    private final LinearLayout list;
    private Adapter<ViewHolder> adapter;
    private LayoutManager layoutManager;
    private int bound;
    private final Runnable rebindLater = () -> rebind(bound);

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        this.adapter = (Adapter<ViewHolder>) adapter;
        this.adapter.recyclerView = this;
        rebind(SCREENFUL);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /** Binds every item up to position, as scrolling it into view would. */
    public void scrollToPosition(int position) {
        if (adapter == null) return;
        bindUpTo(Math.min(position + 1, adapter.getItemCount()));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (adapter != null && t + getHeight() >= list.getHeight()) {
            scrollToPosition(bound + SCREENFUL - 1);
        }
    }

    void rebind(int count) {
        list.removeAllViews();
        bound = 0;
        bindUpTo(Math.min(Math.max(count, SCREENFUL), adapter.getItemCount()));
    }

    private void bindUpTo(int count) {
        while (bound < count && bound < adapter.getItemCount()) {
            int position = bound++;
            ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            list.addView(holder.itemView);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final android.view.View itemView;
        int position = -1;

        public ViewHolder(android.view.View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView == null) return;
            recyclerView.removeCallbacks(recyclerView.rebindLater);
            recyclerView.post(recyclerView.rebindLater);
        }
    }
}
