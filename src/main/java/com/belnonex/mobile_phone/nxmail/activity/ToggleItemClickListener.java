/*
 * Toggles the attachment viewer's bars on each item tap. While active, it disables the download
 * and back buttons and fades the title and bottom bars out over 500 ms. Otherwise it enables the
 * buttons and fades the bars back in. The active flag is flipped at the end of each branch.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AdapterView;

class ToggleItemClickListener implements AdapterView.OnItemClickListener
{
    ToggleItemClickListener(AccessoryShowActivity accessoryShowActivity)
    {
        activity = accessoryShowActivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position,
            long id)
    {
        if (activity.active)
        {
            // The buttons are disabled while hidden because a view at alpha 0 still takes taps.
            activity.downloadButton.setEnabled(false);
            activity.backButton.setEnabled(false);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                    activity.titleLayout, "alpha",
                    new float[] { 1.0F, 0.0F });
            animator1.setDuration(500L);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    activity.bottomLayout, "alpha", new float[] { 1.0F, 0.0F });
            animator2.setDuration(500L);
            // Both animators start together, so the two bars fade in step.
            animator1.start();
            animator2.start();
            activity.active = false;
        } else
        {
            activity.downloadButton.setEnabled(true);
            activity.backButton.setEnabled(true);
            // The fade-in starts from a fixed 0 rather than the current alpha.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                    activity.titleLayout, "alpha",
                    new float[] { 0.0F, 1.0F });
            animator1.setDuration(500L);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(
                    activity.bottomLayout, "alpha", new float[] { 0.0F, 1.0F });
            animator2.setDuration(500L);
            animator1.start();
            animator2.start();
            activity.active = true;
        }
    }

    final AccessoryShowActivity activity;
}
