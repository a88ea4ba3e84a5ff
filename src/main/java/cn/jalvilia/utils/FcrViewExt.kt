/*
 * Small view helpers used across the room UI: show (VISIBLE), hide (INVISIBLE) and gone (GONE),
 * animated show and hide, an image tint from a colour resource, a root that swallows clicks so
 * they do not reach the views behind it, a wider touch area, and checks of whether a touch falls
 * inside given views.
 */
package cn.jalvilia.utils

import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Makes the view visible and plays the animation on it.
 */
fun View.animateShow(@AnimRes animRes: Int) {
    visibility = View.VISIBLE
    startAnimation(AnimationUtils.loadAnimation(context, animRes))
}

/**
 * Plays the animation, then sets the view GONE; a view that is already GONE stays as it is.
 */
fun View.animateHide(@AnimRes animRes: Int) {
    if (visibility == View.GONE) return
    val animation = AnimationUtils.loadAnimation(context, animRes)
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            visibility = View.GONE
        }
    })
    startAnimation(animation)
}

fun ImageView.setTintColor(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

/**
 * Consumes clicks on this view, so a tap on an empty part of a bar does not reach what lies below.
 */
fun View.interceptClick() {
    setOnClickListener { }
}

/**
 * Widens the touch area of this view by the given pixels on every side, through its parent.
 */
fun View.enlargeViewClickArea(extraPx: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-extraPx, -extraPx)
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Whether the touch lies within the view's bounds on screen; a view that is not shown never
 * contains it.
 */
fun isTouchInsideView(view: View, ev: MotionEvent): Boolean {
    if (!view.isShown) return false
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val x = ev.rawX
    val y = ev.rawY
    return x >= location[0] && x <= location[0] + view.width && y >= location[1] && y <= location[1] + view.height
}

/**
 * Whether the touch lies inside any of the views.
 */
fun MotionEvent.isTouchInsideAllViews(views: Array<View>): Boolean = views.any { isTouchInsideView(it, this) }
