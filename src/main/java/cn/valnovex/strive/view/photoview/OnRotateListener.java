/*
 * Callback that reports a rotation angle around a focus point.
 */
package cn.valnovex.strive.view.photoview;

/**
 * 图片旋转的回调接口
 */
interface OnRotateListener {

    void onRotate(float deg, float focusX, float focusY);

}
