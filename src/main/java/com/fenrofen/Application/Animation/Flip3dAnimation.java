/*
 * Turns a view around its vertical axis from one angle to another. A Camera made in initialize
 * gives the Y rotation for each frame, and the matrix is then shifted so the turn happens about
 * the given center point.
 */
package com.fenrofen.Application.Animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    public Flip3dAnimation(float FromDegrees, float ToDegrees, float CenterX, float CenterY) {
        mFromDegrees = FromDegrees;
        mToDegrees = ToDegrees;
        mCenterX = CenterX;
        mCenterY = CenterY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created only here, so applyTransformation relies on initialize having run
        // first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float mInterpolatedTime, Transformation transformation) {
        final float FromDegrees = mFromDegrees;
        // The angle is interpolated linearly; for example, going from 0 to 90 degrees at time 0.5
        // gives 45.
        float degrees = FromDegrees + ((mToDegrees - FromDegrees) * mInterpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = transformation.getMatrix();

        // Save and restore reset the camera after each frame, so rotations do not add up from one
        // frame to the next.
        camera.save();

        camera.rotateY(degrees);

        camera.getMatrix(matrix);
        camera.restore();

        // These shifts move the pivot from the view's origin to (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
