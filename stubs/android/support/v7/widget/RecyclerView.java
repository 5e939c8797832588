// Small replacement of the Android support library's RecyclerView, written from this project's calls;
// only the members the app uses. It is a GridView whose columns come from the layout manager and whose
// list adapter wraps the RecyclerView.Adapter, reusing a row's holder only for the same view type.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Only the span count is read, and the stub LinearLayoutManager leaves it at 1, so every
        // list here is one GridView column.
        setNumColumns(layout.mSpanCount);
    }

    public void setAdapter(final Adapter adapter) {
        // A null adapter throws here, unlike the support RecyclerView, which accepts null to clear
        // the list.
        adapter.mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
                if (holder == null || holder.mItemViewType != type) {
                    holder = adapter.onCreateViewHolder(parent, type);
                    holder.mItemViewType = type;
                    holder.itemView.setTag(holder);
                }
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        setAdapter(adapter.mListAdapter);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter mListAdapter;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class LayoutManager {
        int mSpanCount = 1;
    }
}
