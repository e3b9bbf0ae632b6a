/*
 * Tears down a view tree: clears listeners, touch delegate, background, animation, description and
 * tag from a view and, depth-first, from each descendant, releases image and background bitmaps,
 * destroys WebViews, and finally empties every ViewGroup. Both public entry points swallow any
 * exception, so a failure stops the work silently and leaves the rest of the tree as it was.
 */
package com.weltelor.fpactivity.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUnbindHelper {

    public static void unbindReferences(View view) {
        try {
            if (view != null) {

                unbindViewReferences(view);

                if (view instanceof ViewGroup)
                    unbindViewGroupReferences((ViewGroup) view);
            }

        } catch (Exception e) {
        }
    }

    public static void unbindReferences(Activity act, int viewId) {
        try {
            // Looks the view up in the Activity's current content; an unknown id gives null and
            // nothing is done.
            View view = act.findViewById(viewId);

            if (view != null) {

                unbindViewReferences(view);

                if (view instanceof ViewGroup)
                    unbindViewGroupReferences((ViewGroup) view);
            }

        } catch (Exception e) {
        }
    }

    private static void unbindViewGroupReferences(ViewGroup viewGroup) {

        // Each child is unbound before descending into it, and removeAllViews runs only after the
        // loop, so child indices stay valid while iterating.
        int nrOfChildren = viewGroup.getChildCount();
        for (int i = 0; i < nrOfChildren; i++) {
            View view = viewGroup.getChildAt(i);

            unbindViewReferences(view);

            if (view instanceof ViewGroup)
                unbindViewGroupReferences((ViewGroup) view);
        }

        try {
            viewGroup.removeAllViews();
        } catch (Exception mayHappen) {
        }
    }

    private static void unbindViewReferences(View view) {

        try {
            view.setOnClickListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setOnKeyListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setOnLongClickListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setOnClickListener(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setTouchDelegate(null);
        } catch (Exception mayHappen) {
        }

        // Only the ImageView's own drawable is released here; its background is cleared later by
        // setBackgroundResource(0) without recycling.
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;

            Drawable d = iv.getDrawable();
            if (d != null) {
                try {
                    d.setCallback(null);
                } catch (Exception mayHappen) {
                }

                // recycle frees the bitmap's pixels, so any other view still sharing this Bitmap
                // can no longer draw it; unlike the listener resets this step has no try of its
                // own, so an exception here ends the whole unbind at the public catch.
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) d;
                    bmpDrawable.getBitmap()
                               .recycle();
                }

            }
        }
        else if (view instanceof WebView) {
            // After destroy the WebView must not be shown or used again.
            final WebView wv = (WebView) view;
            wv.destroyDrawingCache();
            wv.destroy();
        }
        else {

            Drawable d = view.getBackground();
            if (d != null) {
                try {
                    d.setCallback(null);
                } catch (Exception mayHappen) {
                }

                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) d;
                    bmpDrawable.getBitmap()
                               .recycle();
                }
            }

        }

        try {
            // Resource id 0 removes the background drawable.
            view.setBackgroundResource(0);
        } catch (Exception mayHappen) {
        }
        try {
            view.setAnimation(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setContentDescription(null);
        } catch (Exception mayHappen) {
        }
        try {
            view.setTag(null);
        } catch (Exception mayHappen) {
        }
    }
}
