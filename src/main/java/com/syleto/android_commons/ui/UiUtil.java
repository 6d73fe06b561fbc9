/*
 * Static helpers for Android views: typed view lookup, reading colors and drawables from theme
 * attributes, dp-to-pixel conversion, showing and hiding the soft keyboard, and setting
 * backgrounds, foregrounds and text appearance across API levels. The only shared state is the id
 * counter behind generateViewId, which is used only below API 17. Version checks choose the
 * platform call where it exists and a fallback otherwise, and both drawable setters add the
 * drawable's own padding to the view's.
 */
package com.syleto.android_commons.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class holds general helpers for Views and UI.
 */
public class UiUtil {

	/**
	 * The cast is unchecked, so a view of another type fails with ClassCastException only where
	 * the caller assigns the result; the Activity and Dialog overloads behave the same.
	 */
	public static <T extends View> T findById(@NonNull View view, @IdRes int id) {
		//noinspection unchecked
		return (T) view.findViewById(id);
	}

	public static <T extends View> T findById(@NonNull Activity activity, @IdRes int id) {
		//noinspection unchecked
		return (T) activity.findViewById(id);
	}

	public static <T extends View> T findById(@NonNull Dialog dialog, @IdRes int id) {
		//noinspection unchecked
		return (T) dialog.findViewById(id);
	}

	@SuppressWarnings("ResourceType")
	public static int resolveColorFromAttribute(Context context,
															  int attr,
															  @ColorRes int defaultColor) {
		// Index 0 of the returned array refers to the single requested attribute, resolved against
		// the context's theme.
		TypedArray styleAttributes = context.obtainStyledAttributes(new int[] { attr });
		try {
			// The fallback is resolved eagerly even when the attribute is set, so defaultColor
			// must name a real color resource.
			return styleAttributes.getColor(0, ContextCompat.getColor(context, defaultColor));
		} finally {
			styleAttributes.recycle();
		}
	}

	public static Drawable resolveDrawableFromAttribute(Context context, int attr) {
		TypedArray styleAttributes = context.obtainStyledAttributes(new int[] { attr });
		try {
			return styleAttributes.getDrawable(0);
		} finally {
			styleAttributes.recycle();
		}
	}

	/**
	 * Starts at 1 and wraps back to 1, so 0 is never handed out.
	 */
	private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

	public static int generateViewId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// If another thread changes the counter between get and compareAndSet, the swap fails
			// and the loop retries with the fresh value, so concurrent callers receive distinct
			// ids until wraparound.
			for (;;) {
				final int result = nextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) {
					newValue = 1; // Roll over to 1, not 0.
				}
				// When the counter holds 0x00FFFFFF, that value is returned and the counter resets
				// to 1.
				if (nextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			@SuppressWarnings("NewApi") int viewId = View.generateViewId();
			return viewId;
		}
	}

	public static int getColor(Context context, @ColorRes int colorId) {
		return ContextCompat.getColor(context, colorId);
	}

	@Dimension(unit = Dimension.PX)
	public static int getDimensionPixelSize(Context context, @DimenRes int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	public static int dipToPixels(Context context, int dipValue) {
		// Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25, returned as 26.
		return Math.round(dipToPixels(context, (float) dipValue));
	}

	public static float dipToPixels(Context context, float dp) {
		Resources r = context.getResources();
		// The display metrics supply the density factor, so 10 dp on a density-2.0 screen is 20.0
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Close soft keyboard.
	 *
	 * @param view the view that was using the keyboard.
	 */
	public static void closeKeyboard(View view) {
		if (view == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) view.getContext()
														  .getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Open soft keyboard.
	 *
	 * @param view the view that will use the keyboard.
	 */
	public static void openKeyboard(View view) {
		if (view == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) view.getContext()
														  .getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method attaches to the focused view.
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int editModeDpToPixelNexus5XBase(@Dimension(unit = Dimension.DP) int dp) {
		// Fixed factor of 2 with no Context or display lookup: 16 dp gives 32 px.
		return 2 * dp;
	}

	public static void setBackgroundDrawable(View view, Drawable background) {
		Rect padding = new Rect();
		int[] paddings = new int[4];
		if (background != null) {
			background.getPadding(padding);
		}
		// Padding is read before the drawable is set, since setting it may reset the view's padding
		paddings[0] = view.getPaddingLeft() + padding.left;
		paddings[1] = view.getPaddingTop() + padding.top;
		paddings[2] = view.getPaddingRight() + padding.right;
		paddings[3] = view.getPaddingBottom() + padding.bottom;
		setBackgroundDrawableInternalApi16(view, background);
		// The view's current padding is the base, so each call adds the drawable's padding on top;
		// left 8 px plus a drawable left of 4 px becomes 12.
		view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setBackgroundDrawableInternalApi16(View view, Drawable background) {
		view.setBackground(background);
	}

	public static void setForegroundDrawable(View view, Drawable foreground) {
		Rect padding = new Rect();
		int[] paddings = new int[4];
		if (foreground != null) {
			foreground.getPadding(padding);
		}
		paddings[0] = view.getPaddingLeft() + padding.left;
		paddings[1] = view.getPaddingTop() + padding.top;
		paddings[2] = view.getPaddingRight() + padding.right;
		paddings[3] = view.getPaddingBottom() + padding.bottom;
		// FrameLayout offers setForeground on every level; other views gain it only at API 23.
		if (view instanceof FrameLayout) {
			((FrameLayout) view).setForeground(foreground);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			view.setForeground(foreground);
		} else {
			// No foreground support before API 23 outside FrameLayout: fall back to the background
			setBackgroundDrawableInternalApi16(view, foreground);
		}
		view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}

	public static void setTextAppearance(TextView view, @StyleRes int resId) {
		// Older levels use the two-argument form, which takes the view's own Context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setTextAppearanceInternalApi23(view, resId);
		} else {
			setTextAppearanceInternal(view, resId);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void setTextAppearanceInternalApi23(TextView view, @StyleRes int resId) {
		view.setTextAppearance(resId);
	}

	@SuppressWarnings("deprecation")
	private static void setTextAppearanceInternal(TextView view, @StyleRes int resId) {
		view.setTextAppearance(view.getContext(), resId);
	}

}
