/*
 * Tracks the local user's request to unmute audio in one room and, for hosts and co-hosts, how
 * many audio and video requests from other users are pending. On construction it registers an
 * observer with the room's application control. That observer handles accepted, rejected and
 * cancelled events for the local user's START_AUDIO application by moving the request status and
 * the prompt flag, and it recounts pending requests whenever a user list changes. UI code calls
 * the request, cancel, confirm and reset methods and reads every result through read-only
 * StateFlow views. The observer stays registered until onCleared removes it.
 */
package cn.jalvilia.ui.room.presenter.privilegereoperation.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.presenter.privilegereoperation.FcrAudioVideoPrivilegeOperation
import cn.jalvilia.ui.room.presenter.privilegereoperation.bean.FcrAudioVideoPrivilegeRequestStatus
import cn.jalvilia.utils.getLocalUser
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.core2.bean.FcrApplication
import io.agora.agoracore.core2.bean.FcrApplicationCancelledReason
import io.agora.agoracore.core2.bean.FcrApplicationParams
import io.agora.agoracore.core2.bean.FcrApplicationResponse
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import java.util.concurrent.Semaphore

import kotlin.math.max

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Bound to a single room: every lookup of room control, local user and application user lists goes
 * through roomId.
 */
class FcrAudioVideoPrivilegeOperationViewModel(private val roomId: String) : ViewModel(),
    FcrAudioVideoPrivilegeOperation {
    companion object {
        private const val TAG = "FcrAudioVideoPrivilegeRequestViewModel"
    }

    /**
     * Looked up once in init; if the room has no control at that moment it stays null, so requests
     * only log, cancels do nothing and all counts read zero.
     */
    private val applicationControl: FcrApplicationControl?

    internal val _audioRequestStateFlow: MutableStateFlow<FcrAudioVideoPrivilegeRequestStatus>
    /**
     * Sum of the audio and video counts, always written by refreshRequestCount together with the
     * two counts below it.
     */
    private val _totalRequestCountFlow = MutableStateFlow(0)
    private val _videoRequestCountFlow = MutableStateFlow(0)
    private val _audioRequestCountFlow = MutableStateFlow(0)
    /**
     * Whether the audio request prompt should show; set true on acceptance and false after a
     * successful request, rejection, cancellation, confirmation or reset.
     */
    internal val _showAudioVideoRequestFlow = MutableStateFlow(false)
    /**
     * Stays false except for the brief moment inside confirmUnmute, so collectors treat true as a
     * one-shot confirmation signal.
     */
    private val _confirmUnmuteFlow = MutableStateFlow(false)

    /**
     * A single permit guards requestAudioPrivilege: it is taken before startApplicationByRole and
     * returned in whichever callback fires.
     */
    private val requestSemaphore = Semaphore(1)

    /**
     * Receives events for every user and key; the accept, reject and cancel handlers act only when
     * the key is START_AUDIO and the local user's id is among senderIds.
     */
    private val applicationObserver = object : FcrApplicationObserver {

        override fun onApplicationAccepted(roomId: String, response: FcrApplicationResponse) {
            super.onApplicationAccepted(roomId, response)
            viewModelScope.launch {
                // ACCEPTED together with a visible prompt lets the user confirm unmuting;
                // confirmUnmute later returns the status to NORMAL.
                if (response.applicationKey == FcrSecurityAction.START_AUDIO.key && response.senderIds.contains(getLocalUserId(roomId))){
                    LogX.i(TAG,"onApplicationAccepted roomId:$roomId response:$response LocalUserId:${getLocalUserId(roomId)}")
                    _audioRequestStateFlow.tryEmit(FcrAudioVideoPrivilegeRequestStatus.ACCEPTED)
                    _showAudioVideoRequestFlow.value = true
                }
            }
        }

        override fun onApplicationRejected(roomId: String, response: FcrApplicationResponse) {
            super.onApplicationRejected(roomId, response)
            viewModelScope.launch {
                // A rejection shows the alarm toast, hides the prompt and drops the status back to
                // NORMAL, so the user can request again.
                if (response.applicationKey == FcrSecurityAction.START_AUDIO.key && response.senderIds.contains( getLocalUserId(roomId))){
                    LogX.i(TAG, "onApplicationRejected roomId:${roomId} response:${response}")
                    FcrToast.alarm(R.string.fmt_webinar_host_disabled_self_unmute)
                    _showAudioVideoRequestFlow.value = false
                    _audioRequestStateFlow.tryEmit(FcrAudioVideoPrivilegeRequestStatus.NORMAL)
                }
            }
        }

        override fun onApplicationCancelled(
            roomId: String,
            response: FcrApplicationResponse,
            reason: FcrApplicationCancelledReason
        ) {
            super.onApplicationCancelled(roomId, response, reason)
            // Unlike the two handlers above, this runs directly on the callback thread; tryEmit on
            // a MutableStateFlow always succeeds, so both flows update immediately.
            if (response.applicationKey == FcrSecurityAction.START_AUDIO.key && response.senderIds.contains( getLocalUserId(roomId))){
                LogX.i(TAG, "onApplicationCancelled roomId:${roomId} response:${response}")
                FcrToast.alarm(R.string.fmt_webinar_host_disabled_self_unmute)
                _showAudioVideoRequestFlow.tryEmit(false)
                _audioRequestStateFlow.tryEmit(FcrAudioVideoPrivilegeRequestStatus.NORMAL)
            }
        }

        override fun onApplicationUserListAdded(
            roomId: String,
            applicationKey: String,
            userIds: List<String>,
        ) {
            // Any addition or removal on any application key triggers a full recount instead of an
            // incremental change, so counts always mirror the control's current lists.
            super.onApplicationUserListAdded(roomId, applicationKey, userIds)
            refreshRequestCount()
        }

        override fun onApplicationUserListRemoved(
            roomId: String,
            applicationKey: String,
            userIds: List<String>,
        ) {
            super.onApplicationUserListRemoved(roomId, applicationKey, userIds)
            // Removal uses the same full recount, so a request that leaves the list lowers the
            // counts on the next refresh.
            refreshRequestCount()
        }


        override fun onApplicationReceived(roomId: String, application: FcrApplication) {
            super.onApplicationReceived(roomId, application)
        }

    }

    init {
        applicationControl = FcrRoomControlManager.getRoomControl(roomId)?.applicationControl
        applicationControl?.addObserver(applicationObserver)

        // The starting value comes from the control's current START_AUDIO list, so a request
        // already pending when this view model is created appears as REQUESTING.
        _audioRequestStateFlow = MutableStateFlow(initAudioRequestState())
            .also{
                // This logging collector runs for the lifetime of viewModelScope and logs every
                // status change.
                it.onEach {
                    LogX.i(TAG,"_audioRequestStateFlow:${it }   viewmodel hash:${this.viewModelScope.hashCode()}")
                } .launchIn(viewModelScope)
            }
        refreshRequestCount()

    }

    private fun initAudioRequestState(): FcrAudioVideoPrivilegeRequestStatus{
        val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""
        // Example: if the START_AUDIO list holds users A and B and the local user is B, the result
        // is REQUESTING; if it holds only A, or the control is null, the result is NORMAL.
        val requestUser = applicationControl?.getApplicationUserList(FcrSecurityAction.START_AUDIO.key)?.find {
            it.userId == localUserId
        }
        return if (requestUser == null) FcrAudioVideoPrivilegeRequestStatus.NORMAL else FcrAudioVideoPrivilegeRequestStatus.REQUESTING
    }

    override fun init() {
        // no-op
    }

    /**
     * Counts users on the list for applicationKey whose id differs from the local user's. Example:
     * a START_VIDEO list of H, A and B with local user H gives 2; a null list gives 0.
     */
    private fun getRequestCountExcludingLocalUser(applicationKey: String): Int {
        val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
        val userList = applicationControl?.getApplicationUserList(applicationKey)
        val count = userList?.count { it.userId != localUserId } ?: 0
        return max(count, 0)
    }

    /**
     * Hosts and co-hosts get real counts, while any other role or an unknown local user resets all
     * three counts to zero. Example: 3 audio and 1 video requests give a total of 4.
     */
    private fun refreshRequestCount() {
        viewModelScope.launch {
            val localUser = getLocalUser(roomId)
            val audioCount: Int
            val videoCount: Int
            if (localUser?.role == AgoraRteRole.HOST) {
                audioCount = getRequestCountExcludingLocalUser(FcrSecurityAction.START_AUDIO.key)
                videoCount = getRequestCountExcludingLocalUser(FcrSecurityAction.START_VIDEO.key)
            } else if (getLocalUser(roomId)?.role == AgoraRteRole.COHOST) {
                audioCount = getRequestCountExcludingLocalUser(FcrSecurityAction.START_AUDIO.key)
                videoCount = getRequestCountExcludingLocalUser(FcrSecurityAction.START_VIDEO.key)
            } else {
                audioCount = 0
                videoCount = 0
            }
            _audioRequestCountFlow.value = audioCount
            _videoRequestCountFlow.value = videoCount
            _totalRequestCountFlow.value = audioCount + videoCount
            LogX.i(TAG, "refreshRequestCount audioCount:$audioCount, videoCount:$videoCount, total:${audioCount + videoCount}")
        }
    }

    /**
     * Each getter returns a new read-only view over the same underlying flow, so callers cannot
     * write to the counts.
     */
    override val privilegeTotalRequestStateFlow: StateFlow<Int>
        get() = _totalRequestCountFlow.asStateFlow()

    override val privilegeVideoRequestStateFlow: StateFlow<Int>
        get() = _videoRequestCountFlow.asStateFlow()

    override val privilegeAudioRequestStateFlow: StateFlow<Int>
        get() = _audioRequestCountFlow.asStateFlow()

    override val showAudioVideoRequestFlow: StateFlow<Boolean>
        get() = _showAudioVideoRequestFlow.asStateFlow()

    /**
     * Called both by the UI and internally after a successful request, which hides the prompt.
     */
    override fun setShowAudioVideoRequest(show: Boolean) {
        _showAudioVideoRequestFlow.value = show
        LogX.i(TAG,"${_showAudioVideoRequestFlow.value}")
    }

    /**
     * When no permit is free or the control is null, this only logs. Otherwise the status becomes
     * REQUESTING only after the control reports success.
     */
    override fun requestAudioPrivilege() {
        // Only one audio request may be in flight at a time
        if (requestSemaphore.availablePermits() >= 1  && applicationControl != null) {
            requestSemaphore.acquire()
            val params = FcrApplicationParams(FcrSecurityAction.START_AUDIO.key)
            // The application is addressed to users of the HOST and CO_HOST types, the same roles
            // that refreshRequestCount counts for.
            val targetUserTypeList = arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST)
            applicationControl?.startApplicationByRole(params, targetUserTypeList, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    // The permit is returned before the UI update so that a new request can start
                    // as soon as this one completes.
                    requestSemaphore.release()
                    viewModelScope.launch {
                        _audioRequestStateFlow.value = FcrAudioVideoPrivilegeRequestStatus.REQUESTING
                        setShowAudioVideoRequest(false)
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    // On failure the permit is returned and the request status keeps its previous
                    // value.
                    requestSemaphore.release()
                    LogX.e(TAG, "requestAudioPrivilege error: ${error}")
                    viewModelScope.launch {
                    }
                }
            })
        } else {
            LogX.i(TAG,"requestAudioPrivilege is requesting:${requestSemaphore.availablePermits()}  applicationControl is null :${applicationControl == null}, do not request again")
        }
    }

    override val audioPrivilegeRequestStateFlow: StateFlow<FcrAudioVideoPrivilegeRequestStatus>
        get() = _audioRequestStateFlow.asStateFlow()

    /**
     * Cancels the local START_AUDIO application. The prompt and status reset to hidden and NORMAL
     * only after the control reports success; on failure they stay as they were.
     */
    override fun cancelAudioPrivilegeRequest(){
        applicationControl?.cancelApplication(FcrSecurityAction.START_AUDIO.key, null, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                LogX.i(TAG,"cancelApplication onSuccess")
                viewModelScope.launch {
                    _showAudioVideoRequestFlow.value = false
                    _audioRequestStateFlow.value = FcrAudioVideoPrivilegeRequestStatus.NORMAL
                }
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                LogX.e(TAG,"cancelAudioPrivilegeRequest error: ${error.message}")
            }
        })
    }

    override val confirmUnmuteFlow: StateFlow<Boolean>
        get() = _confirmUnmuteFlow.asStateFlow()

    /**
     * Hides the prompt, raises the confirmation signal and ends the request cycle by setting the
     * status to NORMAL.
     */
    override fun confirmUnmute() {
        LogX.i(TAG,"confirmUnmute")
        viewModelScope.launch {
            _showAudioVideoRequestFlow.value = false
            _confirmUnmuteFlow.value = true
            _audioRequestStateFlow.value = FcrAudioVideoPrivilegeRequestStatus.NORMAL
            // Suspending briefly gives collectors a chance to observe true before the signal drops
            // back to false.
            delay(1)
            _confirmUnmuteFlow.tryEmit(false)
        }
    }

    /**
     * Changes only the local flows; no call is made to applicationControl.
     */
    override fun resetAudioVideoPrivilegeRequest() {
        viewModelScope.launch {
            _showAudioVideoRequestFlow.value = false
            _audioRequestStateFlow.value = FcrAudioVideoPrivilegeRequestStatus.NORMAL
        }
    }

    private fun release() {
        applicationControl?.removeObserver(applicationObserver)
    }

    /**
     * Removing the observer here stops control callbacks from launching work into the cancelled
     * viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        release()
    }
}
