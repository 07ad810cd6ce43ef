/*
 * Wraps a single nullable objectID that is set once from the constructor.
 */
package com.norvovia.app.data.model

class FavoriteEstablishmentPost constructor(objectID: String?) {

    val objectID: String? = objectID

}
