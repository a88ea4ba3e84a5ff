/*
 * Ordered lifecycle states; each number passed in is a plain constructor parameter and is not
 * stored.
 */
package cn.jalvilia.scene

enum class FcrLifecycleState(value: Int) {
    create(1),
    start(2),
    resume(3),
    pause(4),
    stop(5),
    destroy(6)
}
