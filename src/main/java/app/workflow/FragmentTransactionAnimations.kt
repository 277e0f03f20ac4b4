/*
 * Copies all four values of a FragmentAnimations into setCustomAnimations and returns the same
 * transaction, so calls can be chained.
 */
package app.workflow

import androidx.fragment.app.FragmentTransaction

fun FragmentTransaction.applyAnimations(animations: FragmentAnimations): FragmentTransaction {
    this.setCustomAnimations(
        animations.enterAnim,
        animations.exitAnim,
        animations.popEnterAnim,
        animations.popExitAnim
    )
    return this
}
