/*
 * Provides the shared behaviour for security rows that toggle one security action with a switch,
 * leaving only the server call to subclasses through callApi. Visibility depends on the local
 * user's permission for permissionAction and, when requiredAbility is set, on whether the room
 * supports that ability. bindView must run before a toggle is handled. It stores the application
 * context in boundContext, which onStateChanged forwards to callApi, and it wires the switch and
 * row clicks to onStateChanged. The switch flips at once and is flipped back when the callback
 * reports failure.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context
import android.view.View
import cn.jalvilia.component.more.security.adapter.SecurityItemViewHolder
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.core.common.error.AgoraRteError

/**
 * Base implementation for switch-type security items.
 * 
 * This class provides common functionality for switch items,
 * including view binding, click handling, and state management.
 */
abstract class FcrBaseSwitchSecurityItem(
    override val itemId: String,
    private val titleResId: Int,
    private val iconResId: Int = 0,
    override val securityAction: FcrSecurityAction,
    private val permissionAction: FcrPermissionAction,
    protected val targetRoles: Array<FcrTargetUserType> = arrayOf(FcrTargetUserType.PARTICIPANT),
    private val requiredAbility: FcrAbility? = null,
    private val roomId: String? = null
) : SecurityItem {
    
    override val itemType: SecurityItemType = SecurityItemType.SWITCH_ITEM
    
    protected var boundContext: Context? = null
    
    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        val permissionInfo = privilegeControl?.getLocalUserPermissionInfo(permissionAction)
        // A missing permission entry, or one whose enable flag is false, hides the row.
        if (permissionInfo == null || permissionInfo.enable == false) {
            return false
        }
        if (requiredAbility != null) {
            // An ability check needs a room, so without roomId the row stays hidden; a missing
            // room control or ability control also counts as unsupported.
            val rid = roomId ?: return false
            val roomControl = FcrRoomControlManager.getRoomControl(rid)
            return roomControl?.abilityControl?.isAbilitySupported(requiredAbility) == true
        }
        return true
    }
    
    override val isEnabled: Boolean = true
    
    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean {
        // The switch shows on only when the security info exists and its enable flag is true.
        return privilegeControl?.getSecurityInfo(securityAction)?.enable == true
    }
    
    override fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // Without privilege control nothing can be changed, so the caller gets error code -1 and
        // the switch reverts through the callback.
        if (privilegeControl == null) {
            callback.onFailure(AgoraRteError(-1, "privilegeControl is null"))
            return
        }
        
        callApi(newState, privilegeControl, callback, boundContext)
    }
    
    override fun bindView(holder: SecurityItemViewHolder, privilegeControl: FcrPrivilegeControl?) {
        // Storing the application context rather than the view's context avoids keeping a
        // reference to the row's activity.
        boundContext = holder.itemView.context.applicationContext
        
        // Set icon
        if (iconResId != 0) {
            holder.icon.setImageResource(iconResId)
            holder.icon.visibility = View.VISIBLE
        } else {
            holder.icon.visibility = View.GONE
        }
        
        // Set title from resource ID
        holder.title.setText(titleResId)
        
        // Set switch state
        holder.switchView.isChecked = getCurrentState(privilegeControl)
        
        // By the time this runs, the switch has already toggled itself, so isChecked is the
        // requested state. For example, clicking an off switch gives newState true, and a failure
        // sets it back to false.
        val onSwitchClick = {
            val newState = holder.switchView.isChecked
            
            val callback = object : SecurityItemCallback {
                override fun onSuccess(message: String?) {
                    message?.let { FcrToast.normal(it) }
                }
                
                override fun onFailure(error: AgoraRteError) {
                    // Revert switch state on failure
                    holder.switchView.isChecked = !newState
                    FcrToast.normal(error.message ?: "Error: ${error.code}")
                }
            }

            onStateChanged(newState, privilegeControl, callback)
        }
        
        // Click listener for switch
        holder.switchView.setOnClickListener { onSwitchClick() }
        
        // Click listener for item (toggle switch)
        holder.itemView.setOnClickListener {
            // performClick toggles the switch and fires its click listener, so tapping the row
            // behaves like tapping the switch.
            holder.switchView.performClick()
        }
    }
    
    /**
     * Call the actual API to update the security state.
     * 
     * @param enable The new state (true for enabled, false for disabled)
     * @param privilegeControl The privilege control instance
     * @param callback Callback to notify completion
     */
    protected abstract fun callApi(
        enable: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback,
        context: Context?
    )
    
    /**
     * Helper to safely get string resource.
     */
    protected fun getStringResource(context: Context?, resId: Int): String {
        // Returns an empty string when no context is available, for example before bindView has
        // run.
        return context?.getString(resId) ?: ""
    }
}
