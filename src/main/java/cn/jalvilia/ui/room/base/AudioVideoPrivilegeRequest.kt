/*
 * Takes a total request count through a suspending invoke; the body does nothing with it.
 */
package cn.jalvilia.ui.room.base

internal class AudioVideoPrivilegeRequest() {
    suspend operator fun invoke(totalCount: Int) {

    }
}
