/*
 * Routes touches from host views to registered target views by screen position, across several
 * fingers and slides between targets. Each pointer is hit-tested in screen coordinates against
 * hold targets, which click and show pressed as soon as a finger lands or slides onto them, and
 * tap targets, which press on down and click on up, with an optional delayed long click.
 * pressedViews, lastPositions and longPressTasks hold per-pointer state keyed by pointer id; a
 * down records the position later moves need, and up or cancel clears it.
 */
package com.jalvilix.android.common.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.common.collection.ArrayQueue;

public class TouchDispatcher implements View.OnTouchListener {
    /**
     * On down, holdTargets are tested before tapTargets and each search stops at its first match,
     * so registration order decides which overlapping view wins.
     */
    ArrayQueue tapTargets = new ArrayQueue(View.class, 150);
    ArrayQueue holdTargets = new ArrayQueue(View.class, 300);
    /**
     * Per pointer id: the tap target that finger pressed, its last screen position, and its
     * pending long-press task.
     */
    SparseArray pressedViews = new SparseArray(10);
    SparseArray lastPositions = new SparseArray(10);
    SparseArray longPressTasks = new SparseArray(10);
    /**
     * Bound to the looper of the thread that builds the dispatcher; long-press tasks run there.
     */
    Handler handler = new Handler();
    int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * Returns this dispatcher so the caller can install it as the view's touch listener in one
     * expression.
     */
    public TouchDispatcher addHoldTarget(View view) {
        holdTargets.add(view);
        return this;
    }

    public void removeHoldTarget(View view) {
        holdTargets.remove(view);
    }

    public TouchDispatcher addTapTarget(View view) {
        tapTargets.add(view);
        return this;
    }

    public void removeTapTarget(View view) {
        tapTargets.remove(view);
    }

    /**
     * Sends the view a one-pointer copy of the source event, offset to the view's own screen
     * origin: a touch at screen (300, 500) on a view at (250, 400) arrives as (50, 100). The copy
     * is recycled right after onTouchEvent returns.
     */
    void dispatchEventToView(View view, float[] globalPan, int action, MotionEvent srcEvent) {
        int[] viewPosition = new int[2];
        view.getLocationOnScreen(viewPosition);

        float dx = globalPan[0] - viewPosition[0];
        float dy = globalPan[1] - viewPosition[1];

        MotionEvent event = MotionEvent.obtain(srcEvent.getDownTime(), srcEvent.getEventTime(), action, dx, dy, srcEvent.getMetaState());
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses a tap target for this pointer: SelfTouchable views get the event themselves, others
     * are marked pressed and, if long-clickable, get a long-press task. A disabled view is skipped
     * but true is still returned, so the search in handlePointerDown stops at the first containing
     * tap target either way.
     */
    boolean handleDown(View view, float[] globalPan, int action, int pointer, MotionEvent event) {
        if (view.isEnabled()) {
            if (view instanceof SelfTouchable) {
                dispatchEventToView(view, globalPan, action, event);
                pressedViews.put(pointer, view);
            } else {
                view.setPressed(true);
                if (view.isLongClickable()) {
                    scheduleLongPress(view, pointer);
                }
                pressedViews.put(pointer, view);
            }
        }
        return true;
    }

    /**
     * Tracks a pressed tap target while its finger moves. Returns true while the view is visible,
     * even on the move that leaves its rect; that move unpresses and forgets the view, so the next
     * move finds nothing pressed, returns false and lets hold targets react. An invisible view is
     * released and false returned at once.
     */
    boolean handleMove(float[] globalPan, float[] lastPoint, int pointer) {
        View view = (View) pressedViews.get(pointer);

        if (view != null) {
            if (view instanceof SelfTouchable) {
                return true;
            } else {
                Rect currentRect = new Rect();
                if (view.getGlobalVisibleRect(currentRect)) {
                    int left = currentRect.left;
                    int right = currentRect.right;
                    int top = currentRect.top;
                    int bottom = currentRect.bottom;

                    // Only the crossing from inside to outside acts; a finger still inside, or
                    // already outside, changes nothing.
                    if (lastPoint[0] >= left && lastPoint[0] <= right && lastPoint[1] >= top && lastPoint[1] <= bottom) {
                        // last point was inside bounds
                        if (!(globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom)) {
                            // but now we moved outside bounds
                            if (view.isLongClickable()) {
                                cancelLongPress(pointer);
                            }
                            view.setPressed(false);
                            pressedViews.remove(pointer);
                        }
                    }
                    return true;
                } else {
                    if (view.isLongClickable()) {
                        cancelLongPress(pointer);
                    }
                    view.setPressed(false);
                    pressedViews.remove(pointer);
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Clicks the pressed tap target if it is still pressed, cancelling its long press first so
     * both cannot fire. Returns false when no tap target is held for this pointer, for instance
     * after its long press already ran and removed the entry.
     */
    boolean handleUp(float[] globalPan, int action, int pointer, MotionEvent event) {
        View view = (View) pressedViews.get(pointer);
        if (view != null) {
            if (view instanceof SelfTouchable) {
                dispatchEventToView(view, globalPan, action, event);
                pressedViews.remove(pointer);
                return true;
            } else {
                if (view.isPressed()) {
                    if (view.isLongClickable()) {
                        cancelLongPress(pointer);
                    }
                    view.performClick();
                    view.setPressed(false);
                }
                pressedViews.remove(pointer);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles every pointer of every event and returns true, so the host view keeps the whole
     * gesture.
     */
    @Override
    public boolean onTouch(View self, MotionEvent event) {
        int[] xy = new int[2];
        // Event coordinates are relative to self; adding its screen origin puts all hit tests in
        // screen space.
        self.getLocationOnScreen(xy);
        int action    = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;

        int actionPointer = -1;
        // Only pointer down and up events name one acting pointer; for those the loop below
        // ignores the other pointers.
        if (maskedAction == MotionEvent.ACTION_POINTER_DOWN || maskedAction == MotionEvent.ACTION_POINTER_UP) {
            // Shifting out the action bits leaves the pointer index, which is mapped to a stable
            // pointer id.
            int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            actionPointer = event.getPointerId(pointerIndex);
        }

        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            int pointer = event.getPointerId(i);
            float[] globalPan = {xy[0] + event.getX(i), xy[1] + event.getY(i)};

            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN      : {
                    handlePointerDown(pointer, maskedAction, globalPan, event, self);
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN : {
                    // like ACTION_DOWN, but when the event doesn't originate from the first finger (pointer index 0 or pointer ID 0)
                    if (pointer == actionPointer) {
                        // Passed as ACTION_DOWN so SelfTouchable views see a plain single-pointer
                        // down event.
                        handlePointerDown(pointer, MotionEvent.ACTION_DOWN, globalPan, event, self);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE   : {
                    float[] lastPoint = (float[]) lastPositions.get(pointer);
                    // Moves of a pointer with no recorded down, or after its up, are ignored.
                    if (lastPoint != null) {
                        boolean consumed = false;

                        View pressed = (View) pressedViews.get(pointer);

                        // A SelfTouchable view keeps its finger for the whole gesture, so hold
                        // targets are not tested.
                        if (pressed != null && pressed instanceof SelfTouchable) {
                            dispatchEventToView(pressed, globalPan, maskedAction, event);
                            consumed = true;
                        }

                        if (!consumed) {
                            consumed = handleMove(globalPan, lastPoint, pointer);
                        }

                        // No tap target holds this finger, so the move may press, click or release
                        // hold targets.
                        if (!consumed) {
                            boolean foundHit = false;
                            int targetCount = holdTargets.size;
                            View[] targets = (View[]) holdTargets.items;
                            for (int j = 0; j < targetCount; j++) {
                                View target = targets[j];
                                Rect currentRect = new Rect();
                                if (target.getGlobalVisibleRect(currentRect) && target.isShown()) {
                                    int left   = currentRect.left;
                                    int right  = currentRect.right;
                                    int top    = currentRect.top;
                                    int bottom = currentRect.bottom;

                                    if (globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom) {

                                        // A further target containing the point, such as an
                                        // overlapping one, is released so only the first stays
                                        // pressed.
                                        if (foundHit) {
                                            if (target.isEnabled() && target.isPressed()) {
                                                target.setPressed(false);
                                                if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                            }
                                        } else {
                                            // Sliding onto a target clicks it once; it stays
                                            // pressed until the finger leaves or lifts.
                                            if (target.isEnabled() && !target.isPressed()) {
                                                target.performClick();
                                                target.setPressed(true);
                                            }
                                            foundHit = true;
                                        }
                                    } else if (globalPan[0] > right && lastPoint[0] < left && globalPan[1] >= top && globalPan[1] <= bottom) {
                                        // swiped across the view from left to right
                                        if (target.isEnabled()) {
                                            // A fast move can skip a view between two events: with
                                            // a view spanning x 100 to 150, a move from 90 to 160
                                            // at a y inside it clicks the view and releases it at
                                            // once.
                                            target.performClick();
                                        }
                                        if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                    } else if (globalPan[0] < left && lastPoint[0] > right && globalPan[1] >= top && globalPan[1] <= bottom) {
                                        // swiped across the view from right to left
                                        if (target.isEnabled()) {
                                            target.performClick();
                                        }
                                        if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                    } else if (globalPan[1] > bottom && lastPoint[1] < top && globalPan[0] >= left && globalPan[0] <= right) {
                                        // swiped across the view from top to bottom
                                        if (target.isEnabled()) {
                                            target.performClick();
                                        }
                                        if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                    } else if (globalPan[1] < top && lastPoint[1] > bottom && globalPan[0] >= left && globalPan[0] <= right) {
                                        // swiped across the view from bottom to top
                                        if (target.isEnabled()) {
                                            target.performClick();
                                        }
                                        if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                    } else
                                    if (lastPoint[0] >= left && lastPoint[0] <= right && lastPoint[1] >= top && lastPoint[1] <= bottom) {
                                        // moved out of the view
                                        if (!(globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom)) {
                                            // Leaving a pressed target releases it, and
                                            // ReleaseAware targets are told of the release.
                                            if (target.isEnabled() && target.isPressed()) {
                                                target.setPressed(false);
                                                if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Stores this move's position so the next move can detect leaving or
                        // jumping over a target.
                        lastPositions.put(pointer, globalPan);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP     : {
                    handlePointerUp(pointer, maskedAction, globalPan, event);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP : {
                    if (pointer == actionPointer) {
                        handlePointerUp(pointer, MotionEvent.ACTION_UP, globalPan, event);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL : {
                    cancelPointer(pointer, maskedAction, globalPan, event);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Releases the finger: a held tap target is clicked by handleUp; otherwise the first hold
     * target under the finger is unpressed if pressed. The search stops at that first containing
     * hold target even when it was not pressed. The pointer's last position is dropped in every
     * case.
     */
    void handlePointerUp(int pointer, int action, float[] globalPan, MotionEvent event) {
        // iterate up handlers
        boolean consumed = handleUp(globalPan, action, pointer, event);
        if (!consumed) {
            int targetCount = holdTargets.size;
            View[] targets = (View[]) holdTargets.items;
            for (int j = 0; j < targetCount; j++) {
                View target = targets[j];
                Rect currentRect = new Rect();
                if (target.getGlobalVisibleRect(currentRect) && target.isShown()) {
                    int left   = currentRect.left;
                    int right  = currentRect.right;
                    int top    = currentRect.top;
                    int bottom = currentRect.bottom;

                    if (globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom) {
                        if (target.isEnabled() && target.isPressed()) {
                            target.setPressed(false);
                            if (target instanceof ReleaseAware) ((ReleaseAware) target).dispatchRelease();
                        }
                        break;
                    }
                }
            }
        }
        lastPositions.remove(pointer);
    }

    /**
     * Starts a pointer: the first hold target under the finger is clicked and pressed at once, and
     * only if none contains the point are tap targets tried. The position is recorded even when
     * nothing was hit, so later moves of this pointer are tracked.
     */
    void handlePointerDown(int pointer, int action, float[] globalPan, MotionEvent event, View self) {
        boolean foundHit = false;
        int targetCount = holdTargets.size;
        View[] targets = (View[]) holdTargets.items;
        for (int j = 0; j < targetCount; j++) {
            View target = targets[j];
            Rect currentRect = new Rect();
            if (target.getGlobalVisibleRect(currentRect) && target.isShown()) {
                int left   = currentRect.left;
                int right  = currentRect.right;
                int top    = currentRect.top;
                int bottom = currentRect.bottom;

                if (globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom) {
                    if (target.isEnabled() && !target.isPressed()) {
                        target.performClick();
                        target.setPressed(true);
                    }
                    foundHit = true;
                    break;
                }
            }
        }

        if (!foundHit) {
            int c = tapTargets.size;
            View[] tt = (View[]) tapTargets.items;
            for (int j = 0; j < c; j++) {
                View target = tt[j];
                Rect currentRect = new Rect();

                if (target.getGlobalVisibleRect(currentRect) && target.isShown()) {
                    int left   = currentRect.left;
                    int right  = currentRect.right;
                    int top    = currentRect.top;
                    int bottom = currentRect.bottom;

                    if (globalPan[0] >= left && globalPan[0] <= right && globalPan[1] >= top && globalPan[1] <= bottom) {
                        boolean consumed = handleDown(target, globalPan, action, pointer, event);
                        if (consumed) {
                            break;
                        }
                    }
                }
            }
        }

        lastPositions.put(pointer, globalPan);
    }

    /**
     * Ends the pointer's gesture without a click: a pressed tap view is released, otherwise the
     * hold target under the finger is released.
     */
    private void cancelPointer(int pointer, int action, float[] globalPan, MotionEvent event) {
        View view = (View) pressedViews.get(pointer);
        if (view != null) {
            if (view instanceof SelfTouchable) {
                dispatchEventToView(view, globalPan, action, event);
            } else {
                // Harmless when no long press was scheduled for this pointer.
                cancelLongPress(pointer);
                view.setPressed(false);
            }
            pressedViews.remove(pointer);
            lastPositions.remove(pointer);
        } else {
            // With no tap target held, the cancel goes through the up path, which can only release
            // a hold target because handleUp finds nothing.
            handlePointerUp(pointer, action, globalPan, event);
        }
    }

    /**
     * Replaces any task stored for this pointer and posts the new one to run after
     * longPressTimeout on the handler's thread.
     */
    void scheduleLongPress(View view, int pointer) {
        LongPressTask task = new LongPressTask(this, view, pointer);
        longPressTasks.put(pointer, task);
        handler.postDelayed(task, longPressTimeout);
    }

    /**
     * Removes both the map entry and the posted runnable; a pointer with no pending task is left
     * as is.
     */
    void cancelLongPress(int pointer) {
        Runnable task = (Runnable) longPressTasks.get(pointer);
        if (task != null) {
            longPressTasks.remove(pointer);
            handler.removeCallbacks(task);
        }
    }
}
