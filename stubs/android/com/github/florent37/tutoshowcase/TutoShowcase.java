// Stand-in for TutoShowcase (com.github.florent37:tutoshowcase, not served here): only the chain
// from(Activity).setContentView(layout).on(id).displaySwipableLeft().animated(b).show().
// The layout is inflated into a full-screen, translucent overlay added (hidden) to the activity's
// android.R.id.content; show() makes it visible; a tap on it removes it. No hand/gesture is drawn.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TutoShowcase {
    private final Activity activity;
    private final FrameLayout overlay;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        overlay.setVisibility(View.GONE);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setContentView(int layoutRes) {
        overlay.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutRes, overlay, true);
        return this;
    }

    /** The view is looked up activity-wide (the overlay's layout or the activity's own). */
    public ViewActions on(int viewId) {
        return new ViewActions(activity.findViewById(viewId));
    }

    public TutoShowcase show() {
        overlay.setVisibility(View.VISIBLE);
        overlay.bringToFront();
        return this;
    }

    /** Removes the overlay (also what a tap on it does). */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }

    public final class ViewActions {
        final View view;

        ViewActions(View view) {
            this.view = view;
        }

        /** The real library animates a hand swiping left over the view; this draws nothing. */
        public ActionViewActionsEditor displaySwipableLeft() {
            return new ActionViewActionsEditor();
        }
    }

    public final class ActionViewActionsEditor {
        ActionViewActionsEditor() {
        }

        public ActionViewActionsEditor animated(boolean animated) {
            return this;
        }

        public TutoShowcase show() {
            return TutoShowcase.this.show();
        }
    }
}
