/*
 * Turns touches on a RecyclerView into item click and long-press callbacks that carry the touched
 * child view and its adapter position. The GestureDetector decides which touches count as a tap. A
 * tap is reported from onInterceptTouchEvent, and a long press from the detector's own callback.
 */
package cybelio.pktech.com.cybelio.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    private ItemClickListener listener;
    GestureDetector gestureDetector;
    public RecyclerClickListener(Context context,final RecyclerView recyclerView,final ItemClickListener listener){
        this.listener = listener;
        // The detector's listener reads the recyclerView and listener passed to the constructor.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the event that
                // ends a single tap, and that result is what triggers onItemClick.
                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the child from the press coordinates. The position can be
                // RecyclerView.NO_POSITION if the view is no longer bound to the adapter.
                View childView = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(childView!=null && RecyclerClickListener.this.listener!=null){
                    RecyclerClickListener.this.listener.onItemLongClick(childView,recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }
    public interface ItemClickListener{
        public void onItemClick(View child,int position);
        public void onItemLongClick(View child,int position);
    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());
        // The detector receives only the events that land on a child while a listener is set,
        // because && stops before onTouchEvent is called.
        if(childView!=null && listener != null && gestureDetector.onTouchEvent(motionEvent)){
            listener.onItemClick(childView,recyclerView.getChildAdapterPosition(childView));
            // Returning true intercepts the gesture, and the RecyclerView then sends it to the
            // empty onTouchEvent below.
            return true;
        }
        return false;
    }
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
}
