/*
 * A ListView that turns a horizontal swipe on a row into a drag of a floating snapshot of that
 * row, while vertical swipes scroll the list as usual, and that reports taps and double taps by
 * adapter position. onTouchEvent picks the gesture's axis on the first move past touch slop. A
 * horizontal drag copies the row into an ImageView added to the WindowManager, which then moves
 * only along x. dragView reports changes of direction and crossings of half the width. On release,
 * a right drag past half the width fades out through MHandler before drop() reports; any other
 * drag is removed and reported at once.
 */
package com.brabelor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class GestureListView extends ListView {

	/**
	 * onDragged fires when a row is lifted, onScroll on each change of direction (always with
	 * alpha 0 here), onOver when the drag crosses half the view's width, and onDrop at the end
	 * with the final direction, over flag and the dragged adapter position.
	 */
	public interface OnGestureListener {
		public void onDragged(int position);
		public void onDrop(ScrollType scroll, boolean overred, int position);
		public void onScroll(ScrollType scroll, float alpha);
		public void onOver(ScrollType scroll, boolean overred);
	}

	public interface OnItemDoubleClickListener {
		public void onItemDoubleClicked(int position);
	}
	
	public interface OnItemClickListener {
		public void onItemClicked(int position);
	}
	
	/**
	 * The state stays NONE until movement passes the slop. X means this view owns a horizontal row
	 * drag. Y means the gesture is left to ListView scrolling.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_DRAGGED_X = 1;
	private static final int STATE_DRAGGED_Y = 2;
	
	static final String TAG = GestureListView.class.getName();
	private final float mAlpha = 1.0f;
	private int mnStartX;
	private int mnStartY;
	/**
	 * This is captured on each ACTION_DOWN. Half of it is the distance at which a drag counts as
	 * "over".
	 */
	private int mnWidth;
	
	/**
	 * True from release until drop() runs. While set, onTouchEvent skips all gesture logic and
	 * hands events to ListView.
	 */
	private boolean mbDropping;
	private boolean mbOverred;
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private ImageView mDragView;
	private int mScaledTouchSlop;
	private int mnDragState;
	/**
	 * The drag point is the touch inside the row, and the offset is raw minus local coordinates.
	 * The overlay x is x - mDragPointX + mDragOffsetX. Example: row left 0, local x 120, raw x 140
	 * gives point 120, offset 20, overlay x 20; moving to local x 200 gives 100.
	 */
	private int mDragPointX;
	private int mDragPointY;
	private int mDragOffsetX;
	private int mDragOffsetY;
	private int mDragCurrentPosition;
	/**
	 * The adapter position of the dragged row, passed to onDrop. It is reset to -1 only on a
	 * release that was not a horizontal drag.
	 */
	private int mnPosition;
	private MHandler mHandler;

	private Context mContext;
	DoubleClick mDoubleClick;
	private OnItemDoubleClickListener mOnItemDoubleClickListener;
	private OnItemClickListener mOnXItemClickListener;
	
	private ScrollType mScrollType = ScrollType.NONE;
	private OnGestureListener mOnGestureListener;
	
	/**
	 * Message 0 carries an alpha. Each step applies it to the overlay and reposts alpha minus 0.1
	 * after 50 ms. At zero or below it removes the overlay and sends message 1, which calls
	 * drop(). Starting from 1.0 this takes about ten steps.
	 */
	class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				Float alpha = (Float)msg.obj;

				if(alpha <= 0.0f) {
					stopDragging();
					sendEmptyMessage(1);
				}
				else {
					animView(alpha);
					sendAnimView(alpha - 0.1f);
				}
			}
			else if(msg.what == 1) {
				drop();
			}
		}
		
		public void sendAnimView(float alpha) {
			Message msg = obtainMessage(0, alpha);
			// Clearing pending step messages keeps a single fade chain running.
			removeMessages(0);
			sendMessageDelayed(msg, 50); 
		}
	}
	
	public enum ScrollType {
		NONE,
		LEFT,
		RIGHT
	}

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initView();
	}

	public GestureListView(Context context) {
		super(context);
		
		mContext = context;
		initView();
	}
	
	/**
	 * Returning early for a double tap and for drag moves keeps those events from ListView, so the
	 * list neither scrolls nor selects while a row is dragged.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		if(mbDropping)
			return super.onTouchEvent(ev);
		
		switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                    mnDragState = STATE_NONE;
                    mnStartX = (int) ev.getX();
                    mnStartY = (int) ev.getY();
                    mnWidth = getWidth();
                    mScrollType = ScrollType.NONE;
                    mbOverred = false;

                    // When mDoubleClick.trace() returns true, this down event is handled as a
                    // double tap and never reaches ListView.
                    if(mDoubleClick.trace()) {
                            doubleClick((int) ev.getX(), (int) ev.getY());

                            return result;
                    }
                    
                    break;
                    
            case MotionEvent.ACTION_MOVE:
                    // Once the gesture is vertical, every move goes straight to ListView.
                    if(mnDragState == STATE_DRAGGED_Y)
                            break;
                    if(mnDragState == STATE_DRAGGED_X) {
                            int x = (int) ev.getX();
                            int y = (int) ev.getY();

                            // dy is passed as 0 because only horizontal displacement drives the
                            // drag.
                            dragView(x, y, x-mnStartX, 0);
                            return result;
                    }
                    if(mnDragState == STATE_NONE) {
                            int x = (int) ev.getX();
                            int y = (int) ev.getY();

                            // Example with slop 16: a start at (100,50) and a move to (130,60)
                            // give 30 and 10, so the gesture is horizontal. If no row lies under
                            // the point, the state stays NONE but the event is still consumed.
                            int xdisplacement = Math.abs(mnStartX - x);
                            int ydisplacement = Math.abs(mnStartY - y);

                            if(xdisplacement > mScaledTouchSlop && xdisplacement > ydisplacement) {
                                    if(startDragging(x, y, (int)ev.getRawX(), (int)ev.getRawY()))
                                            mnDragState = STATE_DRAGGED_X;
                                    return result;
                            }
                            if(ydisplacement > mScaledTouchSlop && ydisplacement > xdisplacement) {
                                    mnDragState = STATE_DRAGGED_Y;
                            }
                    }
                    break;
                   
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                    if(mnDragState == STATE_DRAGGED_X) {
                            int x = (int) ev.getX();
                            int y = (int) ev.getY();

                            // the position is kept for a drop that may still be animating
                            stopDragging(x, y, x-mnStartX, 0);
                            mnDragState = STATE_NONE;
                            break;
                    }
                    // A vertical scroll or a cancel never counts as a click. Any other release does.
                    if(mnDragState != STATE_DRAGGED_Y && ev.getAction() == MotionEvent.ACTION_UP) {
                            singleClickX((int) ev.getX(), (int) ev.getY());
                    }

                    mnDragState = STATE_NONE;
                    mnPosition = -1;
                    mnStartX = 0;
                    mnStartY = 0;
                    break;
            }
 
            // Every event not returned above also reaches ListView, including the release that
            // ends a drag.
            result = super.onTouchEvent(ev);

            return result;
	}

	private void doubleClick(int x, int y) {
		// pointToPosition yields INVALID_POSITION off any row, so no callback fires there.
		int pos = pointToPosition(x, y);
		if(mOnItemDoubleClickListener != null && pos != AdapterView.INVALID_POSITION)
			mOnItemDoubleClickListener.onItemDoubleClicked(pos);
	}
	
	private synchronized void singleClickX(int x, int y) {
        int pos = pointToPosition(x, y);
        
        if(pos == AdapterView.INVALID_POSITION) {
        }
        else {
            if(mOnXItemClickListener != null) {
                    mOnXItemClickListener.onItemClicked(pos);
            }
        }
	}
	
	private boolean startDragging(int x, int y, int xOffset, int yOffset) {
		// Three overloads run in a chain: this one finds the row and its geometry, the next takes
		// a bitmap, and the last attaches the overlay window.
		mnPosition = pointToPosition(x, y);

		if(mnPosition == AdapterView.INVALID_POSITION) 
			return false;

		Log.d(TAG, "pos ====" + mnPosition);
		
		// ListView holds only the visible rows, so the child index is the adapter position minus
		// the first visible position.
		View v = getChildAt(mnPosition - getFirstVisiblePosition());

		mDragPointX = x - v.getLeft();
		mDragPointY = y - v.getTop();

		// The caller passes raw screen coordinates as xOffset and yOffset, so these hold raw minus
		// local.
		mDragOffsetX = xOffset - x;
		mDragOffsetY = yOffset - y;

		startDragging(v, mnPosition, x, y);

		return true;
	}

	private void startDragging(View v, int itemNum, int x, int y) {
		mDragCurrentPosition = itemNum;
		mScrollType = ScrollType.NONE;
		v.setDrawingCacheEnabled(true);

		// A copy of the drawing cache is made into a new Bitmap, which the overlay then shows.
		Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
		startDragging(bm, x, y);
		
		if(mOnGestureListener != null)
			mOnGestureListener.onDragged(mDragCurrentPosition);
	}
	
	private void startDragging(Bitmap bm, int x, int y) {
		// Any earlier overlay is removed first, so at most one drag view is attached.
		stopDragging();

		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.x = x - mDragPointX + mDragOffsetX;
		mLayoutParams.y = y - mDragPointY + mDragOffsetY;

		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The overlay takes neither focus nor touches, so move and up events keep arriving at this
		// list.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = 0;

		ImageView v = new ImageView(mContext);
		v.setImageBitmap(bm);
		v.setPadding(0, 0, 0, 0);
 
		mDragView = v;

		mWindowManager.addView(mDragView, mLayoutParams);
	}

	private void stopDragging(int x, int y, int xOffset, int yOffset) {
		// The flag is set first so touches made during the fade bypass the gesture logic.
		mbDropping = true;
		
		if(mOnGestureListener != null)
			mOnGestureListener.onOver(mScrollType, false);
		// onOver(..., false) is always reported first. Only a right drag past half the width fades
		// out; every other case is removed and dropped immediately.
		if(mScrollType == ScrollType.RIGHT && mbOverred)
			mHandler.sendAnimView(1.0f);
		else {
			stopDragging();
			drop();
		}
	}
	
	private void stopDragging() {
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
	}
	
	private void drop() {
		if(mOnGestureListener != null)
			mOnGestureListener.onDrop(mScrollType, mbOverred, mnPosition);
		mbDropping = false;
	}
	
	/**
	 * Example with slop 16: dx 20 gives RIGHT, dx -20 gives LEFT, dx 5 gives NONE, and the
	 * listener hears only changes. With width 720, |dx| of 360 or more sets over, and dropping
	 * below 360 clears it.
	 */
	private void dragView(int x, int y, int dx, int dy) {
		int threshold = mScaledTouchSlop;
		
		dragView(x, y);
		if(dx > threshold) {
			if(mScrollType != ScrollType.RIGHT) {
				mScrollType = ScrollType.RIGHT;
				if(mOnGestureListener != null)
					mOnGestureListener.onScroll(mScrollType, 0f);
			}
		}
		else if(dx < -threshold) {
			if(mScrollType != ScrollType.LEFT) {
				mScrollType = ScrollType.LEFT;
				if(mOnGestureListener != null)
					mOnGestureListener.onScroll(mScrollType, 0.0f);
			}
		}
		else if(dx >= -threshold && dx <= threshold) {
			if(mScrollType != ScrollType.NONE) {
				mScrollType = ScrollType.NONE;
				if(mOnGestureListener != null)
					mOnGestureListener.onScroll(mScrollType, 0f);
			}
		}
		
		dx = Math.abs(dx);
		if(mbOverred && dx < mnWidth/2) {
			mbOverred = false;
			if(mOnGestureListener != null)
				mOnGestureListener.onOver(mScrollType, mbOverred);
		}
		else if(!mbOverred && dx >= mnWidth/2) {
			mbOverred = true;
			if(mOnGestureListener != null)
				mOnGestureListener.onOver(mScrollType, mbOverred);
		}
	}
	
	private void dragView(int x, int y) {
		if (mDragView != null) {
			mLayoutParams.alpha = 1.0f;
			// y is never updated, so the overlay stays on the row's own line.
			mLayoutParams.x = x - mDragPointX + mDragOffsetX;
			mWindowManager.updateViewLayout(mDragView, mLayoutParams);

		}
	}
	
	private void animView(float alpha) {
		if (mDragView != null) {
			mLayoutParams.alpha = alpha;
			mWindowManager.updateViewLayout(mDragView, mLayoutParams);
		}
	}
	
	/**
	 * Both constructors call this. The touch slop scales with screen density through
	 * ViewConfiguration.
	 */
	public void initView() {
		mHandler = new MHandler();
		mbDropping = false;
		mnDragState = STATE_NONE;
		Context ctx = getContext();
		mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		mScaledTouchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
		mDoubleClick = new DoubleClick();
	}

	public void setOnGestureListener(OnGestureListener listener) {
		mOnGestureListener = listener;
	}
	
	public void setOnItemDoubleClickListener(OnItemDoubleClickListener l) {
		mOnItemDoubleClickListener = l;
	}
	
	public void setOnItemClickedListener(OnItemClickListener l) {
		mOnXItemClickListener = l;
	}
}
