/*
 * Shows the virtual background choices in a RecyclerView, with one of four holder layouts per item
 * type. getItemViewType turns each item's ViewType into its int value, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then casts the holder back and loads an image, a
 * GIF or a looping muted video from the item's path. Selection is only drawn: each holder reads
 * the DataClass isSelected flag into a background drawable, and the adapter itself never changes
 * that flag.
 */
package cn.jalvilia.component.beauty.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrVirtualBackgroundItemGifLayoutBinding
import cn.jalvilia.ui.databinding.FcrVirtualBackgroundItemImageLayoutBinding
import cn.jalvilia.ui.databinding.FcrVirtualBackgroundItemNoneLayoutBinding
import cn.jalvilia.ui.databinding.FcrVirtualBackgroundItemVideoLayoutBinding
import java.io.File

/**
 * 虚拟背景
 */
class FcrUIVirtualBackgroundAdapter(private val dataList: List<DataClass>, private val context: Context
) : RecyclerView.Adapter<FcrUIVirtualBackgroundAdapter.ViewHolder>() {
    /**
     * Called with the tapped item view and the position the item had when it was last bound; while
     * it is null, taps do nothing.
     */
    var onItemClickListener: ((View, Int) -> Unit)? = null

    /**
     * One list entry: previewResource is read only by the GIF holder, realResource only by the
     * image and video holders, and isSelected only controls the highlight background.
     */
    data class DataClass(
        var viewType: ViewType,
        var previewResource: String,
        var realResource: String,
        var isSelected: Boolean = false
    )

    /**
     * value is the int handed to RecyclerView as the view type, so the values must stay distinct;
     * onCreateViewHolder matches these same ints again.
     */
    enum class ViewType(val value: Int) {
        IMAGE_BUILD_IN(0),
        VIDEO_BUILD_IN(1),
        IMAGE_CONFIG(2),
        VIDEO_CONFIG(3),
        NONE(4),
        GLOBAL_LOCK(5)
    }

    /**
     * bindData loads content, updateSelectState only swaps the highlight, and onRecycled releases
     * what bindData started.
     */
    abstract class ViewHolder(itemViewBinding: ViewBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        abstract fun bindData(data: DataClass)
        abstract fun updateSelectState(data: DataClass)

        abstract fun onRecycled()

    }

    inner class VideoViewHolder(private val itemViewBinding: FcrVirtualBackgroundItemVideoLayoutBinding) :
        ViewHolder(itemViewBinding) {

        override fun bindData(data: DataClass) {
            loadVideoForPath(itemViewBinding.preVideoView, data.realResource)
        }

        override fun updateSelectState(data: DataClass) {
            // Selected items get the selected drawable; unselected ones get null, so a reused
            // holder does not keep a stale highlight.
            itemViewBinding.imageViewBg.background = if (data.isSelected) {
                ResourcesCompat.getDrawable(
                    itemViewBinding.root.resources,
                    R.drawable.fcr_virtual_background_selected,
                    null
                )
            } else {
                null
            }
        }

        override fun onRecycled() {
            // Stops the looping preview that loadVideoForPath started, so a recycled holder does
            // not keep playing.
            itemViewBinding.preVideoView.stopPlayback()
        }
    }

    inner class NoneViewHolder(private val itemViewBinding: FcrVirtualBackgroundItemNoneLayoutBinding) :
        ViewHolder(itemViewBinding) {

        /**
         * Nothing to load; NONE and GLOBAL_LOCK items show only the layout and the selection
         * highlight.
         */
        override fun bindData(data: DataClass) {
        }

        override fun updateSelectState(data: DataClass) {
            itemViewBinding.imageViewBg.background = if (data.isSelected) {
                ResourcesCompat.getDrawable(
                    itemViewBinding.root.resources,
                    R.drawable.fcr_virtual_background_selected,
                    null
                )
            } else {
                null
            }
        }

        override fun onRecycled() {
        }
    }

    inner class ImageViewHolder(private val itemViewBinding: FcrVirtualBackgroundItemImageLayoutBinding) :
        ViewHolder(itemViewBinding) {

        override fun bindData(data: DataClass) {
            loadImageForPath(itemViewBinding.imageView, data.realResource)
        }

        override fun updateSelectState(data: DataClass) {
            itemViewBinding.imageViewBg.background = if (data.isSelected) {
                ResourcesCompat.getDrawable(
                    itemViewBinding.root.resources,
                    R.drawable.fcr_virtual_background_selected,
                    null
                )
            } else {
                null
            }
        }

        override fun onRecycled() {
        }
    }

    inner class GifVideoViewHolder(private val itemViewBinding: FcrVirtualBackgroundItemGifLayoutBinding) :
        ViewHolder(itemViewBinding) {

        override fun bindData(data: DataClass) {
            // Built-in videos are previewed from previewResource through Glide in an ImageView,
            // not played in a VideoView.
            loadGifForPath(itemViewBinding.gifImageView, data.previewResource)
        }

        override fun updateSelectState(data: DataClass) {
            itemViewBinding.imageViewBg.background = if (data.isSelected) {
                ResourcesCompat.getDrawable(
                    itemViewBinding.root.resources,
                    R.drawable.fcr_virtual_background_selected,
                    null
                )
            } else {
                null
            }
        }

        override fun onRecycled() {
        }
    }

    companion object {
        private const val TAG = "FcrUIVirtualBackgroundAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Must mirror getItemViewType and the casts in onBindViewHolder; for example, an
        // IMAGE_CONFIG item reports 2, gets an ImageViewHolder here, and is cast back to
        // ImageViewHolder when bound.
        return if (viewType == ViewType.IMAGE_BUILD_IN.value || viewType == ViewType.IMAGE_CONFIG.value) {
            val itemImageBinding = FcrVirtualBackgroundItemImageLayoutBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            ImageViewHolder(itemImageBinding)
        } else if (viewType == ViewType.VIDEO_BUILD_IN.value) {
            val itemGifBinding = FcrVirtualBackgroundItemGifLayoutBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            GifVideoViewHolder(itemGifBinding)
        } else if (viewType == ViewType.VIDEO_CONFIG.value) {
            val itemVideoBinding = FcrVirtualBackgroundItemVideoLayoutBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            VideoViewHolder(itemVideoBinding)
        } else if (viewType == ViewType.NONE.value || viewType == ViewType.GLOBAL_LOCK.value) {
            val itemVideoBinding = FcrVirtualBackgroundItemNoneLayoutBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            NoneViewHolder(itemVideoBinding)
        } else {
            // Only an int not produced by any ViewType.value reaches this branch.
            throw IllegalArgumentException("viewType is illegal")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation forwards to the two-argument onBindViewHolder, so content is
        // reloaded on every bind, with or without payloads, and the highlight is refreshed after
        // it.
        super.onBindViewHolder(holder, position, payloads)
        holder.updateSelectState(dataList[position])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Holder cleanup runs before the base call.
        holder.onRecycled()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is replaced on each bind and captures position now, so it reports the
        // position from the latest bind.
        holder.itemView.setOnClickListener { view ->
            onItemClickListener?.invoke(view, position)
        }
        val data = dataList[position]
        // These casts hold only while onCreateViewHolder maps each value to the same holder class;
        // any mismatch throws ClassCastException.
        when (data.viewType) {
            ViewType.IMAGE_BUILD_IN, ViewType.IMAGE_CONFIG -> {
                (holder as ImageViewHolder).bindData(data)
            }

            ViewType.VIDEO_BUILD_IN -> {
                (holder as GifVideoViewHolder).bindData(data)
            }

            ViewType.VIDEO_CONFIG -> {
                (holder as VideoViewHolder).bindData(data)
            }

            ViewType.NONE, ViewType.GLOBAL_LOCK -> {
                (holder as NoneViewHolder).bindData(data)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        val data = dataList[position]
        // This when is an expression over the enum and must be exhaustive, so a new ViewType will
        // not compile until it is mapped here.
        return when (data.viewType) {
            ViewType.IMAGE_BUILD_IN -> ViewType.IMAGE_BUILD_IN.value
            ViewType.VIDEO_BUILD_IN -> ViewType.VIDEO_BUILD_IN.value
            ViewType.IMAGE_CONFIG -> ViewType.IMAGE_CONFIG.value
            ViewType.VIDEO_CONFIG -> ViewType.VIDEO_CONFIG.value
            ViewType.NONE -> ViewType.NONE.value
            ViewType.GLOBAL_LOCK -> ViewType.GLOBAL_LOCK.value
        }
    }


    private fun loadImageForPath(imageView: ImageView, mImagePath: String) {
        // A blank path clears the view, so a reused holder does not show the previous item's
        // image.
        if (mImagePath.isBlank()) {
            imageView.setImageDrawable(null)
            return
        }
        // The path is treated as a local file path and wrapped as a file Uri for Glide.
        val imageUri: Uri = Uri.fromFile(File(mImagePath))
        Glide.with(imageView).load(imageUri).into(imageView)
    }

    private fun loadGifForPath(imageView: ImageView, mImagePath: String) {
        if (mImagePath.isBlank()) {
            imageView.setImageDrawable(null)
            return
        }
        // Unlike loadImageForPath, the string goes to Glide as is, without being wrapped as a file
        // Uri.
        Glide.with(imageView).load(mImagePath).into(imageView)
    }

    private fun loadVideoForPath(preVideoView: VideoView, videoPath: String) {
        // With no path, any running playback is stopped and no listeners are set.
        if (videoPath.isBlank()) {
            preVideoView.stopPlayback()
            return
        }
        // Uri.parse expects a URI string; playback is started now and started again once the
        // player is prepared.
        preVideoView.setVideoURI(Uri.parse(videoPath))
        preVideoView.start()
        preVideoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.setVolume(0f, 0f) // 设置静音
            mediaPlayer.isLooping = true
            preVideoView.start()
        }

        // Restarts playback whenever a run finishes, in addition to isLooping.
        preVideoView.setOnCompletionListener {
            preVideoView.start()
        }
        // Returning true marks every playback error as handled, so VideoView shows no error dialog
        // of its own.
        preVideoView.setOnErrorListener { _, _, _ -> true }
    }
}
