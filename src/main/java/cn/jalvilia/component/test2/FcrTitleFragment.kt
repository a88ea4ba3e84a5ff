/*
 * Shows a title fetched on demand. A button click asks FcrTitleViewModel to fetch it, and the
 * observed title LiveData writes each result into a text view as "title=<value>".
 */
package cn.jalvilia.component.test2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.common.FcrBaseBindingFragment
import cn.jalvilia.ui.databinding.FragmentTitleBinding

class FcrTitleFragment : FcrBaseBindingFragment<FragmentTitleBinding>() {

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTitleBinding {
        return FragmentTitleBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance and
        // its title survive configuration changes.
        val titleViewModel = ViewModelProvider(this)[FcrTitleViewModel::class.java]
        binding.btnGetTitle.setOnClickListener {
            titleViewModel.fetchTitle()
        }
        titleViewModel.title.observe(viewLifecycleOwner) {
            binding.tvTitle.text = "title=$it"
        }
    }
}
