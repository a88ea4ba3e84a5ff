/*
 * Displays a list of user names held in an activity-scoped view model. initView gets that model
 * from the hosting page and observes its list, rewriting the text view on every change.
 * fetchUserList pushes a fixed list of three names into the model, which fires that observer.
 * initView must run before fetchUserList, or the model is still null and the call does nothing.
 */
package cn.jalvilia.component.test1

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrUiTestUserListComponentBinding

class FcrTestUserListComponent : FcrBaseComponent {

    private var testModel: FcrTestUserListViewModel? = null
    private var binding: FcrUiTestUserListComponentBinding

    constructor(context: Context) : super(context) {
        binding = FcrUiTestUserListComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrUiTestUserListComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = FcrUiTestUserListComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // 观察组件数据
        testModel = ViewModelProvider(provider.activityPage as ViewModelStoreOwner)[FcrTestUserListViewModel::class.java]
        testModel?.let {
            it.userList?.observe(provider.activityPage as LifecycleOwner) { userList ->
                val stringBuilder = StringBuilder()
                // Each name gets its own line, so felix, lucy and tom render as three lines
                // followed by a trailing newline.
                userList.forEach { item ->
                    stringBuilder.append(item).append("\n")
                }
                binding.tvUserList.text = stringBuilder
            }
        }
    }


    fun fetchUserList() {
        val list = arrayListOf<String>()
        list.add("felix")
        list.add("lucy")
        list.add("tom")
        testModel?.setList(list)
    }

    override fun release() {
        super.release()
    }


}
