/*
 * Stand-in for Anko's support-library helpers (org.jetbrains.anko.support.v4): Anko isn't served. The same
 * helpers as org.jetbrains.anko's, for a support-library fragment.
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.selector as contextSelector

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(requireActivity(), T::class.java, params)

fun Fragment.selector(title: CharSequence? = null, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) =
        requireActivity().contextSelector(title, items, onClick)
