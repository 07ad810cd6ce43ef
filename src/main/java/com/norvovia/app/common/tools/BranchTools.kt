/*
 * Builds Branch link objects for sharing an establishment, a group, a match or the app itself,
 * plus the link properties used with them. Each builder sets a title, marks the content as
 * publicly indexable, and stores the identifying values as custom metadata under fixed keys. The
 * class holds no state and has an empty injectable constructor, so every instance behaves the
 * same.
 */
package com.norvovia.app.common.tools

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import javax.inject.Inject

class BranchTools @Inject constructor(){

    fun getBranchUniversalObjectForEstablishment(establishmentID: String,
                                                 establishmentName: String): BranchUniversalObject {
        // The establishment link carries only its ID, with no referral code or picture hash.
        val metaData = ContentMetadata()
        metaData.addCustomMetadata("establishmentID", establishmentID)
        return BranchUniversalObject()
                .setTitle(establishmentName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(metaData)
    }

    fun getBranchUniversalObjectForGroup(groupID: String,
                                         referralCode: String,
                                         groupName: String,
                                         picHash: String): BranchUniversalObject {
        // These key names must match the ones the side reading the link's metadata looks up.
        val metaData = ContentMetadata()
        metaData.addCustomMetadata("groupID", groupID)
        metaData.addCustomMetadata("referralCode", referralCode)
        metaData.addCustomMetadata("pictureHash", picHash)
        return BranchUniversalObject()
                .setTitle(groupName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(metaData)
    }

    fun getBranchUniversalObjectForMatch(matchID: String,
                                         referralCode: String,
                                         matchName: String, picHash:
                                         String): BranchUniversalObject {
        val metaData = ContentMetadata()
        // Same three keys as the group link, with matchID in place of groupID.
        metaData.addCustomMetadata("matchID", matchID)
        metaData.addCustomMetadata("referralCode", referralCode)
        metaData.addCustomMetadata("pictureHash", picHash)

        return BranchUniversalObject()
                .setTitle(matchName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(metaData)
    }

    /**
     * The app-wide share link has a fixed title and no metadata.
     */
    fun getBranchUniversalObjectForShare(): BranchUniversalObject {
        return BranchUniversalObject()
                .setTitle("Appito")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
    }

    /**
     * Every link built with these properties gets the same channel and feature tags, whatever the
     * caller shares it through.
     */
    fun getLinkProperties(): LinkProperties {
        return LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing")
    }


}
