package common.android.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animation for a drawer view: it grows from zero to its full height, or shrinks back to
 * zero. The top padding scales with the height, so a collapsed drawer takes no space at all.
 */
public final class MeanPriceDropView {

	private MeanPriceDropView() {
	}

	public static void animate(final View drawer, final boolean expand, final int targetHeight,
			final int paddingTop, int durationMs) {
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// When collapsing, the fraction runs from 1 to 0, so the drawer ends with both
				// height and top padding at 0.
				float fraction = expand ? interpolatedTime : 1f - interpolatedTime;
				ViewGroup.LayoutParams params = drawer.getLayoutParams();
				// Example: targetHeight 300 at interpolatedTime 0.5 gives a height of 150.
				params.height = (int) (targetHeight * fraction);
				drawer.setLayoutParams(params);
				drawer.setPadding(drawer.getPaddingLeft(), (int) (paddingTop * fraction),
						drawer.getPaddingRight(), drawer.getPaddingBottom());
			}

			@Override
			public boolean willChangeBounds() {
				// Tells the framework that the animation changes layout bounds.
				return true;
			}
		};
		animation.setDuration(durationMs);
		// Any running animation is cancelled, and the new one always starts from 0 or from full
		// height, not from where the last one stopped.
		drawer.clearAnimation();
		drawer.startAnimation(animation);
	}
}
