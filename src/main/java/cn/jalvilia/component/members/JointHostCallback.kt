/*
 * Callback whose success handler ignores the result and takes no action.
 */
package cn.jalvilia.component.members

import io.agora.core.common.obs.FcrCallback

class JointHostCallback : FcrCallback<Any> {
    override fun onSuccess(res: Any?) {
    }
}
