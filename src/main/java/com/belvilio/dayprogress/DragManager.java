/*
 * Moves views vertically when a separate handle view is dragged. A Draggable pairs an id, a handle
 * and the view to move. add puts a touch listener on the handle and stores the pair in a shared
 * SparseArray keyed by id; remove and removeAll detach the listener again. Touch down records the
 * start point, and each move event adds the vertical offset from that point to the view's top
 * margin.
 */
package com.belvilio.dayprogress;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DragManager
{
    public static class Draggable
    {
        public int id;
        public View handle;
        public View view;

        private static final int STATE_PASSIVE = 0;
        private static final int STATE_ACTIVE = 1;
        private int state = STATE_PASSIVE;
        /**
         * The same array is reused for every drag, and getStartPos returns this array itself, not
         * a copy.
         */
        private float[] startPos = new float[2];

        public Draggable(int id, @NonNull View handle, @NonNull View view)
        {
            this.id = id;
            this.handle = handle;
            this.view = view;
        }

        void start(float x, float y)
        {
            state = STATE_ACTIVE;
            startPos[0] = x;
            startPos[1] = y;
        }

        void stop()
        {
            state = STATE_PASSIVE;
        }

        float[] getStartPos()
        {
            return startPos;
        }
    }

    /**
     * Keyed by Draggable.id; put replaces an entry with the same id, and the replaced draggable's
     * handle keeps its listener.
     */
    protected SparseArray<Draggable> draggables = new SparseArray<>();

    protected static DragManager instance;

    protected DragManager()
    {
        super();
    }

    public static DragManager getI()
    {
        if (instance == null)
        {
            instance = new DragManager();
        }
        return instance;
    }

    public void add(@NonNull final Draggable draggable)
    {
        draggable.handle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_OUTSIDE:
                        // The offset is measured from the down point, not from the previous move:
                        // down at y=40, then moves at 50 and 55 add 10 and then 15, so the margin
                        // grows by 25.
                        float diffY = event.getY() - draggable.getStartPos()[1];

                        // only vertical dragging is applied
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)draggable.view.getLayoutParams();
                        // The cast above throws ClassCastException unless the view has
                        // LinearLayout params; setLayoutParams makes the new margin take effect.
                        lp.topMargin += Math.round(diffY);
                        draggable.view.setLayoutParams(lp);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        draggable.start(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        draggable.stop();
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the handle receive the following
                // move and up events.
                return true;
            }
        });
        draggables.put(draggable.id, draggable);
    }

    public void remove(int draggableId)
    {
        Draggable draggable = draggables.get(draggableId);
        if (draggable == null) return;
        draggable.handle.setOnTouchListener(null);
        draggables.remove(draggableId);
    }

    public void removeAll()
    {
        for (int i = 0; i < draggables.size(); i++)
            draggables.valueAt(i).handle.setOnTouchListener(null);
        draggables.clear();
    }
}
