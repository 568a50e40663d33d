/*
 * Offers static helpers that turn a view 180 degrees about its centre over 300 ms and turn it
 * back. The end angle is kept, so the view stays turned until the reverse animation runs. The
 * overloads without a listener pass null, and a null target is ignored.
 */
package net.quadeno.listview.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 列表动画工具：旋转180度及逆向旋转180度.
 */
public class DynamicListAnimationUtils {

    // 旋转180度
    public static void rotationAnimation(View target) {
        rotationAnimation(target, null);
    }

    public static void rotationAnimation(View target,
                                         Animation.AnimationListener animListener) {
        if (target != null) {
            // Pivot values of 0.5 relative to the view itself put the rotation centre at the
            // view's middle.
            RotateAnimation rotateAnim = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(300);
            // Without fillAfter the view would snap back to 0 degrees when the animation ends.
            rotateAnim.setFillAfter(true);
            if (animListener != null) {
                rotateAnim.setAnimationListener(animListener);
            }
            target.startAnimation(rotateAnim);
        }
    }

    // 逆向旋转180度
    public static void reverseRotationAnimation(View target) {
        reverseRotationAnimation(target, null);
    }

    public static void reverseRotationAnimation(View target,
                                                Animation.AnimationListener animListener) {
        if (target != null) {
            // Always starts from 180 degrees without reading the view's current angle, so it
            // matches only a view left turned by rotationAnimation.
            RotateAnimation rotateAnim = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(300);
            rotateAnim.setFillAfter(true);
            if (animListener != null) {
                rotateAnim.setAnimationListener(animListener);
            }
            target.startAnimation(rotateAnim);
        }
    }

}
