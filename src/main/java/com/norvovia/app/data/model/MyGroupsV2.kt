/*
 * Same response shape as MyGroups, but it holds GroupsItemV2 entries and is not Parcelable.
 */
package com.norvovia.app.data.model

data class MyGroupsV2(

    val groups: List<GroupsItemV2?>? = null,
    val id: String? = null,
    val error: Boolean? = null,
    val message: String? = null
)
