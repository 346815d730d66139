/*
 * Drives a ProgressBar's values rather than transforming the view. Each frame sets the target
 * scaled by the interpolated time, so a target of 80 reads 40 halfway. The secondary value is
 * animated the same way only when the three-argument constructor was used.
 */
package shared.app.common.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Fills a progress bar from zero up to the given progress (and, if given, secondary progress).
 */
public class ProgressAnimation extends Animation {
	private final ProgressBar progressBar;
	private final int progress;
	private final int secondaryProgress;
	private final boolean hasSecondary;

	public ProgressAnimation(ProgressBar progressBar, int progress) {
		this.progressBar = progressBar;
		this.progress = progress;
		this.secondaryProgress = 0;
		this.hasSecondary = false;
	}

	public ProgressAnimation(ProgressBar progressBar, int progress, int secondaryProgress) {
		this.progressBar = progressBar;
		this.progress = progress;
		this.secondaryProgress = secondaryProgress;
		this.hasSecondary = true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		progressBar.setProgress((int) (progress * interpolatedTime));
		if (hasSecondary) {
			progressBar.setSecondaryProgress((int) (secondaryProgress * interpolatedTime));
		}
	}
}
