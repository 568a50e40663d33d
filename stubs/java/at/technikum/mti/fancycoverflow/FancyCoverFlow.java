/*
 * Stands in for FancyCoverFlow (at.technikum.mti.fancycoverflow), which no registry serves.
 * Written from the project's calls: a Gallery that shows the covers away from the middle smaller,
 * scaled about the point at scaleDownGravity of their height, and turned by up to maxRotation
 * degrees; spacing, selection, unselected alpha and clicks are the Gallery's.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    /** How much smaller a cover one cover width away from the middle is drawn. */
    private static final float SCALE_DOWN = 0.25f;

    private final Camera camera = new Camera();
    private int maxRotation = 75;
    private float scaleDownGravity = 1f;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        t.setTransformationType(Transformation.TYPE_BOTH);
        int width = Math.max(1, child.getWidth());
        float effect = (getWidth() / 2f - (child.getLeft() + width / 2f)) / width;
        effect = Math.max(-1f, Math.min(1f, effect));
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(effect * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
            matrix.postTranslate(width / 2f, child.getHeight() / 2f);
        }
        float scale = 1f - SCALE_DOWN * Math.abs(effect);
        matrix.postScale(scale, scale, width / 2f, child.getHeight() * scaleDownGravity);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
