// Stand-in for com.getkeepsafe.taptargetview.TapTargetSequence (TapTargetView), which no registry serves in
// a support-library build. A small working tour: a full-screen overlay on the activity's decor view draws
// a circle in the target's outer circle colour around each target with its title, one target at a time.
// A tap inside the circle (or performClick) moves on and reports onSequenceStep(target, true); a tap
// outside it cancels the tour when considerOuterCircleCanceled(true) is set and the target is cancelable,
// else it moves on with onSequenceStep(target, false). After the last target: onSequenceFinish().
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TapTargetSequence {

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    private final List<TapTarget> targets = new ArrayList<>();
    private Listener listener;
    private boolean considerOuterCircleCanceled;
    private Overlay overlay;
    private int index;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TapTargetSequence considerOuterCircleCanceled(boolean status) {
        this.considerOuterCircleCanceled = status;
        return this;
    }

    public void start() {
        index = 0;
        if (targets.isEmpty()) {
            finish();
            return;
        }
        overlay = new Overlay(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.show(targets.get(0));
    }

    private void next(boolean targetClicked) {
        TapTarget last = targets.get(index);
        if (listener != null) {
            listener.onSequenceStep(last, targetClicked);
        }
        index++;
        if (index < targets.size()) {
            overlay.show(targets.get(index));
        } else {
            removeOverlay();
            finish();
        }
    }

    private void cancel() {
        TapTarget last = targets.get(index);
        removeOverlay();
        if (listener != null) {
            listener.onSequenceCanceled(last);
        }
    }

    private void finish() {
        if (listener != null) {
            listener.onSequenceFinish();
        }
    }

    private void removeOverlay() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }

    private class Overlay extends FrameLayout {

        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextView titleView;
        private final float density;
        private TapTarget target;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            setBackgroundColor(0x99000000);
            density = context.getResources().getDisplayMetrics().density;
            targetPaint.setColor(Color.WHITE);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20);
            titleView.setGravity(Gravity.CENTER);
            int pad = (int) (24 * density);
            titleView.setPadding(pad, pad, pad, pad);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @SuppressWarnings("deprecation")
        void show(TapTarget target) {
            this.target = target;
            circlePaint.setColor(target.outerCircleColorRes != 0
                    ? getResources().getColor(target.outerCircleColorRes) : Color.DKGRAY);
            titleView.setText(target.title);
            titleView.setTypeface(target.titleTypeface);
            requestLayout();
            invalidate();
        }

        /** Target centre in this view's coordinates, and the radii of the target and outer circles. */
        private float[] geometry() {
            int[] own = new int[2];
            getLocationOnScreen(own);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float targetRadius = 0;
            View view = target.view;
            if (view != null) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                cx = at[0] - own[0] + view.getWidth() / 2f;
                cy = at[1] - own[1] + view.getHeight() / 2f;
                targetRadius = Math.max(view.getWidth(), view.getHeight()) / 2f + 8 * density;
            }
            float outerRadius = targetRadius + 160 * density;
            return new float[]{cx, cy, targetRadius, outerRadius};
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (target == null) {
                return;
            }
            // The title sits just below the target, inside the outer circle.
            float[] g = geometry();
            titleView.setTranslationY(g[1] + g[2] - titleView.getTop());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (target == null) {
                return;
            }
            float[] g = geometry();
            canvas.drawCircle(g[0], g[1], g[3], circlePaint);
            if (!target.transparentTarget) {
                canvas.drawCircle(g[0], g[1], g[2], targetPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            float[] g = geometry();
            float dx = event.getX() - g[0];
            float dy = event.getY() - g[1];
            // Any lift inside the outer circle counts as a tap on the target here, whereas
            // TapTargetView treats a tap on the target and a tap elsewhere in the outer circle as
            // separate events.
            if (dx * dx + dy * dy <= g[3] * g[3]) {
                performClick();
            } else if (considerOuterCircleCanceled && target.cancelable) {
                cancel();
            } else {
                next(false);
            }
            return true;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            next(true);
            return true;
        }
    }
}
