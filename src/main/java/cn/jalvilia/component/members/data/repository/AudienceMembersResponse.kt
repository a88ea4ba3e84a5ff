/*
 * Bundles audience members with a total count and a more-results flag; deprecated in favour of
 * searchUsers.
 */
package cn.jalvilia.component.members.data.repository

import cn.jalvilia.component.members.data.FcrUIMemberData

@Deprecated("Use searchUsers() instead", ReplaceWith("searchUsers(searchText, FcrUserRole.AUDIENCE, page, pageSize)"))
data class AudienceMembersResponse(
    val members: List<FcrUIMemberData>,
    val totalCount: Int,
    val hasMore: Boolean
)
