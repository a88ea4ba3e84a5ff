package cn.jalvilia.component.more

import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class MuteAllCallbackTwo : FcrCallback<HttpBaseRes<Any>> {
    override fun onSuccess(res: HttpBaseRes<Any>?) {
    }

}
