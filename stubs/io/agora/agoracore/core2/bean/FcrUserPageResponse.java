// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a page of users and the total count.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.List;

public class FcrUserPageResponse {
    private final List<AgoraBaseUserInfo> userList;
    private final int total;

    public FcrUserPageResponse(List<AgoraBaseUserInfo> userList, int total) {
        this.userList = userList;
        this.total = total;
    }

    public List<AgoraBaseUserInfo> getUserList() {
        return userList;
    }

    public int getTotal() {
        return total;
    }
}
