/*
 * Shows a mixed list in a RecyclerView, where each element picks its row kind: null becomes a
 * placeholder row, a Progress becomes a progress row and a String becomes a dismissible notice.
 * getItemViewType maps each element to a type constant, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then switches on the type stored in that holder.
 * The adapter keeps the list it is given by reference, so dismissing a notice also removes it from
 * the caller's list. Clicks go to the two listener interfaces supplied at construction.
 */
package com.belvilio.dayprogress.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilio.dayprogress.ProgressViewUpdater;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.progress.Progress;

import java.util.ArrayList;

public class OverviewItemAdapter extends RecyclerView.Adapter<OverviewItemAdapter.ViewHolder> {

    /**
     * Receives the clicked row's Progress, or null when the placeholder row is clicked.
     */
    public interface ProgressItemClickListener {
        void onItemClick(Progress progress);
    }

    /**
     * Receives the text of a notice after its row has been removed from the list.
     */
    public interface NoticeItemClickListener {
        void onNoticeDismiss(String text);
    }

    private ArrayList<Object> items = null;
    private ProgressItemClickListener progressItemClickListener = null;
    private NoticeItemClickListener noticeItemClickListener = null;
    private Context context = null;

    public OverviewItemAdapter(Context context, ArrayList<Object> items, ProgressItemClickListener progressItemClickListener, NoticeItemClickListener noticeItemClickListener) {
        this.context = context;
        this.items = items;
        this.progressItemClickListener = progressItemClickListener;
        this.noticeItemClickListener = noticeItemClickListener;
    }

    /**
     * These row kinds serve as RecyclerView view types and also as the type tag stored in each
     * holder.
     */
    static private final int TYPE_NONE = 0;
    static private final int TYPE_PROGRESS = 1;
    static private final int TYPE_NOTICE = 2;

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) == null) return TYPE_NONE;
        if(items.get(position) instanceof Progress) return TYPE_PROGRESS;
        if(items.get(position) instanceof String) return TYPE_NOTICE;
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PROGRESS: {
                View itemView = View.inflate(parent.getContext(), R.layout.item_overview, null);
                return new ProgressViewHolder(itemView, progressItemClickListener);
            }
            case TYPE_NONE: {
                View itemView = View.inflate(parent.getContext(), R.layout.item_overview_none, null);
                return new NoneViewHolder(itemView, progressItemClickListener);
            }
            case TYPE_NOTICE: {
                View itemView = View.inflate(parent.getContext(), R.layout.item_notice, null);
                return new NoticeViewHolder(itemView, noticeItemClickListener);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's type was fixed when it was created for this position's view type, so the
        // casts below match the element kind.
        Object obj = items.get(position);
        switch (holder.type) {
            case TYPE_PROGRESS:
                ((ProgressViewHolder)holder).item = (Progress)obj;
                ProgressViewUpdater.getI().update(context, ((ProgressViewHolder)holder).progressView, (Progress)obj);
                break;
            case TYPE_NONE:
                break;
            case TYPE_NOTICE:
                ((NoticeViewHolder)holder).textTV.setText((String)obj);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty adapter.
        return items != null ? items.size() : 0;
    }

    /**
     * Rebinds every current row, so progress rows are redrawn from their items while the list
     * itself stays unchanged.
     */
    public void forceUpdate() {
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Base holder that carries the row kind; each subclass sets type in its constructor so binding
     * can pick the right cast.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public int type = -1;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NoneViewHolder extends ViewHolder {
        public NoneViewHolder(View itemView, final ProgressItemClickListener clickListener) {
            super(itemView);
            type = TYPE_NONE;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener == null) return;
                    // The placeholder row has no item, so the listener receives null.
                    clickListener.onItemClick(null);
                }
            });
        }
    }

    public class ProgressViewHolder extends ViewHolder {
        /**
         * Set on every bind; the click handler reads this field at click time, so a recycled
         * holder reports the item it currently shows.
         */
        public Progress item;
        public View progressView;
        public ProgressItemClickListener clickListener = null;
        public ProgressViewHolder(View itemView, final ProgressItemClickListener clickListener) {
            super(itemView);
            type = TYPE_PROGRESS;
            progressView = itemView.findViewById(R.id.progressview);
            this.clickListener = clickListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener == null) return;
                    clickListener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Inner rather than static, so the dismiss handler can remove from the adapter's list and
     * notify the adapter directly.
     */
    public class NoticeViewHolder extends ViewHolder {
        public TextView textTV;
        public NoticeItemClickListener dismissListener = null;
        public NoticeViewHolder(View itemView, final NoticeItemClickListener dismissListener) {
            super(itemView);
            type = TYPE_NOTICE;
            textTV = (TextView)itemView.findViewById(R.id.text);
            this.dismissListener = dismissListener;
            itemView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is removed before notifying, so both calls read the same adapter
                    // position. The dismissed text is read afterwards from the row's TextView,
                    // which still holds it. A second tap while the row is going has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    items.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    if(dismissListener == null) return;
                    dismissListener.onNoticeDismiss(textTV.getText().toString());
                }
            });
        }
    }
}
