/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package cn.jalvilia.webinar.component.statusbar

class FcrWebinarPadStatusBar
