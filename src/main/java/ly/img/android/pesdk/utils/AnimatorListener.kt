package ly.img.android.pesdk.utils

import android.animation.Animator

/**
 * An [Animator.AnimatorListener] made of optional blocks; [onFinish] runs after the animation
 * ended or was canceled.
 */
class AnimatorListener(
    private val onStart: (() -> Unit)? = null,
    private val onEnd: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
    private val onRepeat: (() -> Unit)? = null,
    private val onFinish: (() -> Unit)? = null
) : Animator.AnimatorListener {
    private var canceled = false

    override fun onAnimationStart(animation: Animator) {
        canceled = false
        onStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        // An end after a cancel was already finished by the cancel.
        if (!canceled) {
            onEnd?.invoke()
            onFinish?.invoke()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        canceled = true
        onCancel?.invoke()
        onFinish?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) {
        onRepeat?.invoke()
    }
}
