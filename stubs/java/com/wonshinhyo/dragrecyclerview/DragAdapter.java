// Stand-in for the drag-and-drop RecyclerView library's DragAdapter: clicks, drag to reorder, swipe.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Rows are dragged (after a long press, or at once from a view tagged "drag_handle") to reorder
 * the adapter's list in place, and swiped sideways when swipe is on. Subclasses call
 * super.onBindViewHolder so the row reports taps and long taps to the SimpleClickListener.
 */
public abstract class DragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String HANDLE_TAG = "drag_handle";

    private final Context context;
    private final List<?> items;
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new DragCallback());
    private boolean handleDragEnabled;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;
    private SimpleClickListener clickListener;
    private SimpleDragListener dragListener;

    public DragAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public void setHandleDragEnabled(boolean enabled) {
        handleDragEnabled = enabled;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnItemClickListener(SimpleClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemDragListener(SimpleDragListener listener) {
        dragListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(view, holder.getAdapterPosition());
                return true;
            }
            return false;
        });
        View handle = holder.itemView.findViewWithTag(HANDLE_TAG);
        if (handle != null) {
            handle.setOnTouchListener((view, event) -> {
                if (handleDragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        touchHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private final class DragCallback extends ItemTouchHelper.Callback {
        private int dragFrom = RecyclerView.NO_POSITION;
        private int dragTo;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            int drag = handleDragEnabled || longPressDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipe = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            int from = holder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (dragFrom == RecyclerView.NO_POSITION) {
                dragFrom = from;
            }
            dragTo = to;
            if (from < to) {
                Collections.rotate(items.subList(from, to + 1), -1);
            } else {
                Collections.rotate(items.subList(to, from + 1), 1);
            }
            notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            int position = holder.getAdapterPosition();
            // The row comes back into place; the list is left as it is.
            notifyItemChanged(position);
            if (dragListener != null) {
                dragListener.onSwiped(position);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            if (dragFrom == RecyclerView.NO_POSITION) {
                return;
            }
            final int from = dragFrom;
            final int to = dragTo;
            dragFrom = RecyclerView.NO_POSITION;
            if (from != to) {
                // Rows bound before the move hold their old positions: bind them again.
                recyclerView.post(() -> notifyItemRangeChanged(Math.min(from, to), Math.abs(from - to) + 1));
                if (dragListener != null) {
                    dragListener.onDrop(from, to);
                }
            }
        }
    }
}
