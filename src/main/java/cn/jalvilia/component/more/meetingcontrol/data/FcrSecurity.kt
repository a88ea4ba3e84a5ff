/*
 * Immutable holder for room security switches and role-scoped permissions; every field defaults to
 * null, so an instance may carry any subset, and a null field means that setting is absent.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrSecurity (
    val waitingRoom : FcrEnable? = null,
    val joinWithMuteAudio: FcrEnable? = null,
    val joinWithCloseVideo: FcrEnable? = null,
    val joinBeforeHost: FcrEnable? = null,
    val lockedRoom: FcrEnable? = null,
    val startAudio: FcrSecurityWithRoles? = null,
    val startVideo: FcrSecurityWithRoles? = null,
    val changeName: FcrSecurityWithRoles? = null,
    val handsUp: FcrSecurityWithRoles? = null,
    val viewUserCount: FcrSecurityWithRoles? = null,
)
