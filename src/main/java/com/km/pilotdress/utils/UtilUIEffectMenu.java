/*
 * Fills a horizontal menu layout with one inflated image item per drawable in the given array and
 * keeps those image views in a shared static list. Each click reports the item's index to an
 * EffectSelectListener, picking the body or hat callback by the array that built the menu.
 */
package com.km.pilotdress.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.pilotdress.R;
import com.km.pilotdress.beans.AppConstant;
import com.km.pilotdress.listener.EffectSelectListener;

import java.util.ArrayList;

public class UtilUIEffectMenu {

	/**
	 * Shared across all menus and cleared on every load, so it only holds the items of the most
	 * recently built menu, in array order.
	 */
	public static ArrayList<ImageView> mUniforms = new ArrayList<ImageView>();

	public static void loadEffectsShape(final Context context,
			final int[] drawableUniform,LinearLayout mLayout,
			final EffectSelectListener listener) {
		if (mLayout != null) {
			mLayout.removeAllViewsInLayout();
		}
		mUniforms.clear();
		for (int i = 0; i < drawableUniform.length; i++) {
			 
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_bottom_bar, null);
			final ImageView shapeImage = view
					.findViewById(R.id.imageView_bubbles);
			shapeImage.setImageResource(drawableUniform[i]);
			// The view id is the drawable resource id itself, so two items built from the same
			// drawable share an id.
			shapeImage.setId(drawableUniform[i]);
			// the tag holds the index of the item within the selector array
			shapeImage.setTag(i);
			shapeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrays are compared by reference, not content. Only the exact
					// AppConstant array instances trigger a callback, and a click from any other
					// array does nothing.
					if (drawableUniform == AppConstant.DRESS_BODY_SELECTOR_ARRAY) {
						listener.onEffectBodySelect((Integer)shapeImage.getTag());
					} else if (drawableUniform == AppConstant.DRESS_HAT_SELECTOR_ARRAY) {
						listener.onEffectHatSelect((Integer)shapeImage.getTag());
					}
				}
			});
			mUniforms.add(shapeImage);
			// Each item is a fresh inflation of layout_bottom_bar, added in array order, so the
			// index in the tag matches the child order.
			mLayout.addView(view);
		}
	}

}
