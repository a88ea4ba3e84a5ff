/*
 * Fetches the audio/video privilege operation view model when initView runs. The field stays null
 * until then.
 */
package cn.jalvilia.ui.room.component.privilegerequest

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationViewModel

class FcrPrivilegeRequestComponent(
    context: Context,
    attrs: AttributeSet
) : FcrBaseComponent(context, attrs) {

    private var audioVideoPrivilegeRequestController: FcrAudioVideoPrivilegeOperationViewModel? = null

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // ViewModelProvider returns the instance already held by this owner or creates one, so
        // components that use the same owner share it.
        audioVideoPrivilegeRequestController = ViewModelProvider(provider.viewModelStoreOwner)
            .get(FcrAudioVideoPrivilegeOperationViewModel::class.java)
    }
}
