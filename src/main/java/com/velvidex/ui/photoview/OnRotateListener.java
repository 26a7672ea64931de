package com.velvidex.ui.photoview;

/**
 * Notified with a rotation angle and the focus point it turns around.
 */
interface OnRotateListener {

    /**
     * Callback when the rotation happens.
     *
     * @param angle Rotation angle
     * @param focusX focus x coordinate
     * @param focusY focus y coordinate
     */
    void onRotate(float angle, float focusX, float focusY);
}
