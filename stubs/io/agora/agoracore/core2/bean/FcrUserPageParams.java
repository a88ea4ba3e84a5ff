// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a page of users to fetch: page (from 1), size, name filter and role filter.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrUserPageParams {
    private final int pageIndex;
    private final int pageSize;
    private final String searchName;
    private final FcrRoleFilter roleFilter;

    public FcrUserPageParams(int pageIndex, int pageSize, String searchName, FcrRoleFilter roleFilter) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.searchName = searchName;
        this.roleFilter = roleFilter;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSearchName() {
        return searchName;
    }

    public FcrRoleFilter getRoleFilter() {
        return roleFilter;
    }
}
