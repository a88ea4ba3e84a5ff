/*
 * Shows a web widget as a titled panel inside a given container of an activity. show creates the
 * fragment, binds its room id and stores the widget name and URL as arguments. initView reads them
 * back, makes the close button pop the back stack, and starts the embedded web component with the
 * room provider. onDestroyView releases that component so its observers and WebView do not outlive
 * the view.
 */
package cn.jalvilia.component.widget.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.databinding.FcrWebWidgetDialogFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

class FcrUIWebWidgetDialogFragment : FcrBizBindingFragment<FcrWebWidgetDialogFragmentBinding>() {

    /**
     * Both start empty; a missing argument is also read back as empty, which leaves the title
     * blank and skips loading.
     */
    private var widgetName = ""
    private var widgetUrl = ""
    private var webWidgetComponent: FcrUIWebWidgetComponent? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrWebWidgetDialogFragmentBinding {
        return FcrWebWidgetDialogFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        widgetName = arguments?.getString(ARG_WIDGET_NAME).orEmpty()
        widgetUrl = arguments?.getString(ARG_URL).orEmpty()

        binding.tvWidgetTitle.text = widgetName
        binding.cvWidgetClose.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // initView must run before loadUrl, so the JS bridge is registered on the WebView ahead of
        // the first page.
        webWidgetComponent = binding.webWidgetView
        webWidgetComponent?.initView(roomProvider)

        if (widgetUrl.isNotEmpty()) {
            webWidgetComponent?.loadUrl(widgetUrl)
        }
    }

    override fun onDestroyView() {
        // Released before super, while the view hierarchy still exists; the field is cleared
        // because the fragment can outlive its view.
        webWidgetComponent?.release()
        webWidgetComponent = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_WIDGET_NAME = "arg_widget_name"
        private const val ARG_URL = "arg_url"

        fun show(
            context: FragmentActivity,
            containerViewId: Int,
            roomId: String,
            widgetName: String,
            url: String,
        ) {
            val fragment = FcrUIWebWidgetDialogFragment()
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            // requireArguments throws when no bundle is set, so this step relies on bindRoomId
            // having given the new fragment one; the name and URL are added to that same bundle.
            fragment.requireArguments().apply {
                putString(ARG_WIDGET_NAME, widgetName)
                putString(ARG_URL, url)
            }
            FcrFragmentHelper.show(context, containerViewId, fragment)
        }
    }
}
