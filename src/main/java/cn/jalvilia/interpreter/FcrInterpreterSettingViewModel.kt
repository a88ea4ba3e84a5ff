/*
 * Backs an interpreter settings screen by holding an editable list of interpreter rows that is
 * filled from FcrInterpreterRepository and shown through live events. The view model reacts to
 * repository callbacks and room user join or leave events by updating that list. Each change is
 * announced by an empty-string signal on interpreters, and observers then re-read modules. After
 * each change it recomputes a shared state object that drives screen visibility, and a flag that
 * enables the start or stop action. setControl must be called before any other method, because
 * every path reads the repository it creates.
 */
package cn.jalvilia.interpreter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.jalvilia.interpreter.repository.FcrInterpreterRepository
import cn.jalvilia.interpreter.repository.FcrOnInterpreterListener
import cn.jalvilia.interpreter.repository.vo.FcrInterpreterSettingStateVO
import cn.jalvilia.interpreter.repository.vo.FcrInterpreterVO
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrSingleLiveEvent

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FcrInterpreterSettingViewModel : ViewModel() {

  /**
   * Assigned only in setControl; fetchData, add-free paths such as startOrStop or save, and
   * onCleared all throw UninitializedPropertyAccessException if it has not been set yet.
   */
  private lateinit var mFcrInterpreterRepository: FcrInterpreterRepository

  /**
   * One mutable list is shared by fetchData, the user observer, add, delete, editor and save, and
   * modules exposes this same instance rather than a copy.
   */
  internal val _modules = ArrayList<FcrInterpreterVO>()
  val modules: List<FcrInterpreterVO>
    get() = _modules

  /**
   * The string value carries no data; emitting "" only tells observers to re-read modules.
   */
  internal val _interpreters: FcrSingleLiveEvent<String> = FcrSingleLiveEvent<String>()
  val interpreters: LiveData<String> = _interpreters

  private val _startOrStopEnable: FcrSingleLiveEvent<Boolean> = FcrSingleLiveEvent<Boolean>()
  val startOrStopEnable: FcrSingleLiveEvent<Boolean> = _startOrStopEnable


  val states: LiveData<FcrInterpreterSettingStateVO> get() = _states
  private val _states: FcrSingleLiveEvent<FcrInterpreterSettingStateVO> = FcrSingleLiveEvent<FcrInterpreterSettingStateVO> ()
  /**
   * A single instance is mutated and re-emitted on every notifyStatesChanged, so observers always
   * receive the same object.
   */
  private val stateVO = FcrInterpreterSettingStateVO()

  var isEditorMode = false
    private set

  /**
   * Read live from the repository on each access, so it can change between two reads within one
   * notify pass.
   */
  private val isInterpreterOpened: Boolean
    get() = mFcrInterpreterRepository.isInterpreterEnable()

  private val _top: FcrSingleLiveEvent<Boolean> = FcrSingleLiveEvent<Boolean>()
  val top: LiveData<Boolean> = _top

  val message = FcrSingleLiveEvent<String>()

  companion object {
    // Caps the row count: add does nothing at 10 rows, and interpreterAddEnable turns false once
    // the list holds 10.
    private const val INTERPRETER_MAX_SIZE = 10
  }

  /**
   * Creates the repository, attaches the interpreter listener and then registers userObserver with
   * the room's user control, so online flags start updating only after this call.
   */
  fun setControl(roomControl: FcrBaseRoomControl<*>, interpreterControl: FcrInterpreterControl) {
    mFcrInterpreterRepository = FcrInterpreterRepository(roomControl, interpreterControl)
    mFcrInterpreterRepository.setOnInterpreterListener(object : FcrOnInterpreterListener {

      override fun onInterpreterOnline(interpreterUser: FcrInterpreterUserInfo) {
        super.onInterpreterOnline(interpreterUser)
      }

      override fun onInterpreterOffline(interpreterUser: FcrInterpreterUserInfo) {
        super.onInterpreterOffline(interpreterUser)
      }

      override fun onInterpreterLanguageUpdated(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?
      ) {
        super.onInterpreterLanguageUpdated(interpreterUser, operatorUser)
      }

      override fun onInterpreterDistributed(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?
      ) {
        super.onInterpreterDistributed(interpreterUser, operatorUser)
      }

      // The toast is shown only when interpretation is enabled and the local user made the change.
      // Any state update, whoever caused it, leaves editor mode and reloads the list.
      override fun onInterpreterStateUpdated(state: FcrInterpreterState, operatorUser: AgoraBaseUserInfo?) {
        if (state.enable) {
          if (mFcrInterpreterRepository.roomControl.userControl?.localUser?.userId == operatorUser?.userId) {
            FcrToast.normal(R.string.fmt_interpretation_mobile_setting_controller_toast_label_setting_update)
          }
        }

        // 更新后返回非编辑页面
        isEditorMode = false
        fetchData()
      }

      override fun onInterpreterRoomListUpdated(rooms: List<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?) {
        super.onInterpreterRoomListUpdated(rooms, operatorUser)
      }

      /**
       * 传译列表被更新
       */
      override fun onInterpreterListUpdated(operatorUser: AgoraBaseUserInfo?) {

        // Unlike the state callback, this toast does not depend on the enabled flag.
        if (mFcrInterpreterRepository.roomControl.userControl?.localUser?.userId == operatorUser?.userId) {
          FcrToast.normal(R.string.fmt_interpretation_mobile_setting_controller_toast_label_setting_update)
        }

        // 更新后返回非编辑页面
        isEditorMode = false
        fetchData()
      }

      /**
       * 本地用户被移出传译列表
       */
      override fun onLocalNotInterpreter(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?,
      ) {
        super.onLocalNotInterpreter(interpreterUser, operatorUser)
      }
    })
    mFcrInterpreterRepository.roomControl.userControl?.addObserver(userObserver)
  }

  /**
   * Flips isOnline on rows whose userId matches a joined or left user. Ids with no row are
   * ignored, and one signal is emitted per batch of events.
   */
  private val userObserver: FcrUserObserver = object : FcrUserObserver {

    override fun onRemoteUsersJoined(roomId: String, events: MutableList<FcrUserJoinedEvent>) {

      for (event in events) {
        _modules.firstOrNull { it.userId == event.userInfo.userId }?.let {
          it.isOnline = true
        }
      }

      _interpreters.value = ""
    }

    override fun onRemoteUsersLeft(roomId: String, events: MutableList<FcrUserLeftEvent>) {

      for (event in events) {
        _modules.firstOrNull { it.userId == event.userInfo.userId }?.let {
          it.isOnline = false
        }
      }

      _interpreters.value = ""
    }
  }

  /**
   * Maps repository users to rows on Dispatchers.Default, then replaces the list inside collect,
   * which runs in viewModelScope. The enable flag is recomputed before the screen state.
   */
  fun fetchData() {
    viewModelScope.launch {
      mFcrInterpreterRepository.interpreters
        .map {
          it.map {
            asFcrInterpreterVO(it)
          }
        }
        .flowOn(Dispatchers.Default)
        .collect {
          _modules.clear()
          _modules.addAll(it)

          // 列表为空时，默认添加一个空的传译项
          if (_modules.isEmpty()) {
            _modules.add(newFcrInterpreterVO())
          }

          _interpreters.value = ""
          notifyStartOrEndEnableChanged()
          notifyStatesChanged()
        }
    }
  }

  /**
   * Online status comes from the repository. The avatar falls back to "" when the user control or
   * the user is missing.
   */
  private fun asFcrInterpreterVO(userInfo: FcrInterpreterUserInfo): FcrInterpreterVO {
    return FcrInterpreterVO(
      userInfo.userId,
      userInfo.userName,
      userInfo.sourceLanguage,
      userInfo.targetLanguage,
      isEditor = false,
      isOnline = mFcrInterpreterRepository.isOnline(userInfo.userId),
      avatar = mFcrInterpreterRepository.roomControl.userControl?.getUser(userInfo.userId)?.avatar ?: ""
    )
  }

  /**
   * For example, with interpretation opened and not editing, the title and start-stop button show,
   * the edit icon shows and the add label hides. In editor mode, the add label and save label show
   * while start-stop hides.
   */
  private fun notifyStatesChanged() {
    stateVO.titleIsInvisible = isEditorMode
    stateVO.editorImgIsVisible = isInterpreterOpened && !isEditorMode
    stateVO.addLabelIsVisible = !isInterpreterOpened || isEditorMode
    stateVO.saveLabelIsVisible = isEditorMode
    stateVO.startOrStopIsVisible = !isEditorMode
    stateVO.isInterpreterOpened = isInterpreterOpened
    // With 9 rows this is true and with 10 it is false, which matches the guard in add.
    stateVO.interpreterAddEnable = _modules.size < INTERPRETER_MAX_SIZE
    stateVO.interpreterMaxSize = INTERPRETER_MAX_SIZE
    _states.value = stateVO
  }

  /**
   * A blank row starts in editor mode with no user or languages. It is marked online so it is not
   * shown as offline, and it fails checkInterpreters until it is filled in.
   */
  private fun newFcrInterpreterVO(): FcrInterpreterVO {
    return FcrInterpreterVO(
      userId = "",
      username = "",
      sourceLanguage = null,
      targetLanguage = null,
      isEditor = true,
      isOnline = true,
      avatar = ""
    )
  }

  /**
   * Emits top, waits 16 ms, inserts the blank row at index 0, and then emits top again so the list
   * can scroll to the new first row.
   */
  fun add() {
    if (_modules.size >= INTERPRETER_MAX_SIZE) return

    viewModelScope.launch {
      _top.value = true
      delay(16)
      if (_modules.size >= INTERPRETER_MAX_SIZE) return@launch
      _modules.add(0, newFcrInterpreterVO())
      _interpreters.value = ""
      _top.value = true
      notifyStatesChanged()
      notifyStartOrEndEnableChanged()
    }
  }

  /**
   * When interpretation is on this disables it and refreshes the screen state. Otherwise it opens
   * interpretation with the current rows through save. Failures surface as message.
   */
  fun startOrStop() {
    if (isInterpreterOpened) {
      mFcrInterpreterRepository.disableInterpretation(object : FcrCallback<Void> {
        override fun onSuccess(res: Void?) {
          notifyStatesChanged()
        }

        override fun onFailure(error: AgoraRteError) {
          message.value = error.message
        }
      })
    } else {
      save()
    }
  }

  /**
   * The id must match an existing row, because indexOfFirst returns -1 otherwise and removeAt(-1)
   * throws IndexOutOfBoundsException.
   */
  fun delete(id: String) {
    val index = _modules.indexOfFirst { it.id == id }
    _modules.removeAt(index)
    _interpreters.value = ""

    notifyStatesChanged()
    notifyStartOrEndEnableChanged()
  }

  fun notifyStartOrEndEnableChanged() {
    _startOrStopEnable.value = checkInterpreters()
  }

  /**
   * Returns false for an empty list or for any row lacking a userId or either language. For
   * example, one complete row plus one blank row from add gives false.
   */
  fun checkInterpreters(): Boolean {
    if (_modules.isEmpty()) return false
    for (it in _modules) {
      if (it.userId.isEmpty() || it.sourceLanguage == null || it.targetLanguage == null) {
        return false
      }
    }
    return true
  }

  /**
   * Marks every row editable so each one renders with its edit controls.
   */
  fun editor() {
    isEditorMode = true
    _modules.forEach {
      it.isEditor = isEditorMode
    }
    _interpreters.value = ""
    notifyStatesChanged()
  }

  /**
   * Runs after a successful save and clears the edit flag on every row.
   */
  private fun backEditor() {
    isEditorMode = false
    _modules.forEach {
      it.isEditor = isEditorMode
    }
    _interpreters.value = ""
    notifyStatesChanged()
  }

  /**
   * Sends the whole current list, including edited rows, to the repository. The list stays in
   * editor mode if the call fails.
   */
  fun save() {
    mFcrInterpreterRepository.open(_modules, object : FcrCallback<Void> {
      override fun onSuccess(res: Void?) {
        backEditor()
      }

      override fun onFailure(error: AgoraRteError) {
        message.value = error.message
      }
    })
  }

  /**
   * Removes the user observer before releasing the repository, because the observer is reached
   * through the repository's room control.
   */
  override fun onCleared() {
    super.onCleared()
    mFcrInterpreterRepository.roomControl.userControl?.removeObserver(userObserver)
    mFcrInterpreterRepository.release()
  }
}
