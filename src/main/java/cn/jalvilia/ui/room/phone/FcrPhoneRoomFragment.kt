/*
 * Phone main room fragment of the earlier room screen (FcrBaseRoomFragment): supplies the audio
 * tips text and its tag. FcrMainRoomFragment creates it on phones.
 */
package cn.jalvilia.ui.room.phone

import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrBaseRoomFragment

class FcrPhoneRoomFragment : FcrBaseRoomFragment() {

    companion object {
        const val TAG = "FcrPhoneRoomFragment"
    }

    override val audioTipsDialogSecondText: String
        get() = resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)

    override val fcrFragmentTag: String
        get() = TAG
}
