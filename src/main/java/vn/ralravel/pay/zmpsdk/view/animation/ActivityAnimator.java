/*
 * Replaces the next activity transition with a platform fade; call it right after startActivity or
 * finish.
 */
package vn.ralravel.pay.zmpsdk.view.animation;

import android.app.Activity;

public class ActivityAnimator {
	public void fadeAnimation(Activity pActivity) {
		pActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
