/*
 * Stand-in for the SDK's logger: the shared AbstractLogX instance.
 */
package io.agora.core.common.log

object LogX : AbstractLogX()
