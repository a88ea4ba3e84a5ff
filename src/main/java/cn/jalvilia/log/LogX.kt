/*
 * Gives LogX a companion object that extends AbstractLogX, so inherited members are called
 * directly on LogX.
 */
package cn.jalvilia.log

import io.agora.core.common.log.AbstractLogX

class LogX {
    companion object : AbstractLogX()
}
